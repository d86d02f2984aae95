/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.activiti.dto;

/**
 * A node (user task) of a process model.
 */
public class ActivitiNode {

    private String nodeId;

    private String name;

    public ActivitiNode() {
    }

    public ActivitiNode(String nodeId, String name) {
        this.nodeId = nodeId;
        this.name = name;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
