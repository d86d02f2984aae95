/*
 * Exposes configuration properties to FreeMarker templates as a read-only hash: each key is looked
 * up through ApolloConfigHelper with an empty-string fallback argument and wrapped as a string
 * scalar, and isEmpty always reports false.
 */
package com.elteto.lcp.freemarker;

import com.elteto.lcp.apollo.ApolloConfigHelper;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

public class ApolloHashModel implements TemplateHashModel {
    @Override
    public TemplateModel get(String s) throws TemplateModelException {
        return new SimpleScalar(ApolloConfigHelper.getProperty(s,""));
    }

    @Override
    public boolean isEmpty() throws TemplateModelException {
        return false;
    }
}
