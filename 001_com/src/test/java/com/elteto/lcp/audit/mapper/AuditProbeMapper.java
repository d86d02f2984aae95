package com.elteto.lcp.audit.mapper;

import com.elteto.lcp.audit.AuditProbe;
import com.zennomex.hap.mybatis.common.Mapper;

/**
 * Test mapper: registers the audited test entity with the generic mapper, as an audited entity's own mapper does.
 */
public interface AuditProbeMapper extends Mapper<AuditProbe> {
}
