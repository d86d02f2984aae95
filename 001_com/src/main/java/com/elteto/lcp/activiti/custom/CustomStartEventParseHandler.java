/*
 * Hooks into BPMN parsing of start events: after the standard parsing, each start event this
 * handler parses gets one extra execution listener that calls the injected listener bean when
 * execution leaves the start event, that is, when the process moves past its start.
 */
package com.elteto.lcp.activiti.custom;

import com.elteto.lcp.activiti.listeners.StartEventEndStatusListener;
import com.zennomex.hap.activiti.core.IActivitiConstants;

import org.activiti.bpmn.model.ActivitiListener;
import org.activiti.bpmn.model.ImplementationType;
import org.activiti.bpmn.model.StartEvent;
import org.activiti.engine.impl.bpmn.parser.BpmnParse;
import org.activiti.engine.impl.bpmn.parser.handler.StartEventParseHandler;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * StartEvent节点，自定义结束事件监听器
 */
public class CustomStartEventParseHandler extends StartEventParseHandler implements IActivitiConstants{

    @Autowired
    private StartEventEndStatusListener startEventEndStatusListener;

    protected void executeParse(BpmnParse bpmnParse, StartEvent startEvent) {
        super.executeParse(bpmnParse, startEvent);

        ActivitiListener startEventEnd = new ActivitiListener();
        startEventEnd.setEvent("end");
        startEventEnd.setImplementationType(ImplementationType.IMPLEMENTATION_TYPE_INSTANCE);
        // Transaction-dependent: the listener runs only after the surrounding transaction commits,
        // not inside it.
        startEventEnd.setOnTransaction("committed");
        startEventEnd.setInstance(startEventEndStatusListener);
        startEvent.getExecutionListeners().add(startEventEnd);
    }
}
