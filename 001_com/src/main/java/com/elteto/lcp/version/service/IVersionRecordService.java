/*
 * Service contract for version records, adding nothing beyond the generic extension base service
 * and ProxySelf.
 */
package com.elteto.lcp.version.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.version.dto.VersionRecord;
import com.zennomex.hap.core.ProxySelf;

public interface IVersionRecordService extends IExtensionBaseService<VersionRecord>, ProxySelf<IVersionRecordService> {


}
