package com.elteto.lcp.upload.dto;

import java.io.Serializable;

/**
 * 关联附件.
 */
public class AssociationFile implements Serializable {

    private static final long serialVersionUID = 1L;

}
