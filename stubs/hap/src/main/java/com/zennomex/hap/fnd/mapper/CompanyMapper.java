/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.fnd.mapper;

import com.zennomex.hap.fnd.dto.Company;
import com.zennomex.hap.mybatis.common.Mapper;

/**
 * Companies (borrowed minimal version).
 */
public interface CompanyMapper extends Mapper<Company> {
}
