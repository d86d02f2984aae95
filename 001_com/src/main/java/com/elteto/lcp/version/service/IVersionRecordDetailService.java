/*
 * Service contract for version record detail rows, adding nothing beyond the generic extension
 * base service and ProxySelf.
 */
package com.elteto.lcp.version.service;

import com.elteto.lcp.common.service.IExtensionBaseService;
import com.elteto.lcp.version.dto.VersionRecordDetail;
import com.zennomex.hap.core.ProxySelf;

public interface IVersionRecordDetailService extends IExtensionBaseService<VersionRecordDetail>, ProxySelf<IVersionRecordDetailService> {


}
