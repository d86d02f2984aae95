/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.core.web;

import freemarker.template.SimpleHash;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.servlet.view.freemarker.FreeMarkerView;

/**
 * The FreeMarker view as a bean, so that code can build the template model (request, session, application
 * attributes and JSP taglibs) for templates it renders itself.
 */
@Component
public class DefaultFreeMarkerView extends FreeMarkerView {

    @Override
    protected boolean isUrlRequired() {
        return false;
    }

    @Override
    public SimpleHash buildTemplateModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) {
        return super.buildTemplateModel(model, request, response);
    }
}
