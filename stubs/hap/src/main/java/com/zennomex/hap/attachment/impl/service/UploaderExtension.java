/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.attachment.impl.service;

import com.zennomex.hap.attachment.Uploader;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

/**
 * An uploader that also copies the multipart request's form fields into a bean (its writable properties of the same
 * name), since those fields are not request parameters when the body is read here.
 */
public class UploaderExtension extends Uploader {

    public void getParams(Object dto) {
        BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(dto);
        params.forEach((name, value) -> {
            if (bean.isWritableProperty(name)) {
                bean.setPropertyValue(name, value);
            }
        });
    }
}
