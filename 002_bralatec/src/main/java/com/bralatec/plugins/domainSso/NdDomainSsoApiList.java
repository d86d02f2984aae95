/*
 * Declares the mail-group search endpoint used by NdDomainSsoService.
 */
package com.bralatec.plugins.domainSso;

import com.bralatec.common.ApiItem;

public class NdDomainSsoApiList {

    //搜索邮件组
    public static ApiItem SearchMailGroup = new ApiItem("get", "/DomainSso/mail-group/search",true);
}
