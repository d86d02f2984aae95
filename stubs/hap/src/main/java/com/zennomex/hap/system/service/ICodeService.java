/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service;

import java.util.List;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.Code;
import com.zennomex.hap.system.dto.CodeValue;

/**
 * Code lists (borrowed minimal version: the members the workflow calls).
 */
public interface ICodeService {

    Code getValue(IRequest request, String code);

    List<CodeValue> getCodeValueByCode(IRequest request, CodeValue condition);

    List<CodeValue> getCodeValuesByCode(IRequest request, String code);
}
