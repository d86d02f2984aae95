/*
 * Hooks into BPMN parsing of end events: after the standard parsing, each end event this handler
 * parses gets one more execution listener, which runs the injected listener bean when execution
 * leaves the end event, once the transaction has committed.
 */
package com.elteto.lcp.activiti.custom;

import com.elteto.lcp.activiti.listeners.EndEventEndStatusListener;

import org.activiti.bpmn.model.ActivitiListener;
import org.activiti.bpmn.model.EndEvent;
import org.activiti.bpmn.model.ImplementationType;
import org.activiti.engine.impl.bpmn.parser.BpmnParse;
import org.activiti.engine.impl.bpmn.parser.handler.EndEventParseHandler;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * EndEvent节点，自定义结束事件监听器
 */
public class CustomEndEventParseHandler extends EndEventParseHandler {

    @Autowired
    private EndEventEndStatusListener endEventEndStatusListener;

    /**
     * Runs the standard parse first, then appends the new listener to the model element's
     * execution listener list.
     */
    protected void executeParse(BpmnParse bpmnParse, EndEvent endEvent) {
        super.executeParse(bpmnParse, endEvent);

        ActivitiListener endEventEnd = new ActivitiListener();
        endEventEnd.setEvent("end");
        endEventEnd.setImplementationType(ImplementationType.IMPLEMENTATION_TYPE_INSTANCE);
        endEventEnd.setOnTransaction("committed");
        endEventEnd.setInstance(endEventEndStatusListener);
        endEvent.getExecutionListeners().add(endEventEnd);
    }

}
