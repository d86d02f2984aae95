/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.system.service;

import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.system.dto.Code;
import com.zennomex.hap.system.dto.CodeValue;

import java.util.List;

public interface ICodeService extends IBaseService<Code> {

    /** Enabled values of the code list, in order. */
    List<CodeValue> getCodeValuesByCode(IRequest request, String code);

    /** Values of the list condition.code, only the one with condition.value when that is given. */
    List<CodeValue> getCodeValueByCode(IRequest request, CodeValue condition);

    /** The value strings of the code list; null when no code list has that name. */
    List<String> getCodeValueList(IRequest request, String code);

    /** The code list named codeName (with its values). */
    Code getValue(IRequest request, String codeName);
}
