/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.CodeValue;

import java.util.List;

public interface ICodeService {
    List<CodeValue> getCodeValuesByCode(IRequest request, String code);
}
