/*
 * Serializable subclass of the BPMN model's FormValue whose second constructor sets the id and
 * name in one call.
 */
package com.elteto.lcp.activiti.dto;

import java.io.Serializable;

import org.activiti.bpmn.model.FormValue;

@SuppressWarnings("serial")
public class WflFormValue extends FormValue implements Serializable{
    
    private static final long serialVersionUID = 1L;


    public WflFormValue() {
    }
    
    public WflFormValue(String id, String name) {
        super();
        super.setId(id);
        super.setName(name);
    }

    
}
