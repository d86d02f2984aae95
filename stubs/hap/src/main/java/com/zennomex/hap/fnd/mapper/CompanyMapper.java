/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.fnd.mapper;

import com.zennomex.hap.fnd.dto.Company;
import com.zennomex.hap.mybatis.common.Mapper;

import java.util.List;

public interface CompanyMapper extends Mapper<Company> {

    /** Every company with the number of employees whose primary assignment is in it (empNums). */
    List<Company> selectEmpNums();
}
