/*
 * Lists stored API call records page by page and replays a stored call by rebuilding its HTTP
 * request from the record. A URL without an http prefix counts as a call into this system. It gets
 * the configured web root, a token obtained with the first RESTful OAuth client, and a header that
 * stops a new record being written. Other URLs are replayed through the Spring bean of the class
 * that logged them, so that bean's own token handling applies. Each replay carries a retryId
 * header, which RestfulServiceImpl turns into a description prefix.
 */
package com.elteto.lcp.restful.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.ContentType;
import cn.hutool.http.HttpRequest;

import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.restful.dto.AccessToken;
import com.elteto.lcp.restful.dto.ApiServiceRecord;
import com.elteto.lcp.restful.mapper.ApiServiceRecordMapper;
import com.elteto.lcp.restful.service.IApiOauthService;
import com.elteto.lcp.restful.service.IApiServiceRecordService;
import com.elteto.lcp.restful.service.IRestfulService;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.security.oauth.dto.Oauth2ClientDetails;
import com.zennomex.hap.security.oauth.service.IOauth2ClientDetailsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.ContextLoader;

@Service
@Transactional(rollbackFor = Exception.class)
public class ApiServiceRecordServiceImpl extends ExtensionBaseServiceImpl<ApiServiceRecord> implements IApiServiceRecordService {

    @Autowired
    private ApiServiceRecordMapper apiServiceRecordMapper;
    @Value("${sys.webroot.url:}")
    private String webRoot;
    @Autowired
    private IApiOauthService apiOauthService;
    @Autowired
    @Qualifier("restfulServiceImpl")
    private IRestfulService restfulService;
    @Autowired
    private IOauth2ClientDetailsService clientDetailsService;

    @Override
    public List<ApiServiceRecord> selectRecordList(IRequest request, ApiServiceRecord record, int page, int pageSize) {
        // The condition's interval is scaled by 1000 before querying, e.g. 3 becomes 3000, the
        // unit of the millisecond durations RestfulServiceImpl stores; the caller's record object
        // is changed in place.
        if (record.getTimeInterval() != null) {record.setTimeInterval(record.getTimeInterval() * 1000L);}
        // PageHelper paging applies to the next query run on this thread, so this call must stay
        // directly before the mapper call.
        PageHelper.startPage(page, pageSize);
        return apiServiceRecordMapper.selectRecordList(record);
    }

    @Override
    public void retry(Long recordId) throws Exception {
        // A null id, or an id with no matching record, returns without sending anything; otherwise
        // the first match is used.
        if (recordId == null) {return;}
        ApiServiceRecord condition = new ApiServiceRecord();
        condition.setId(recordId);
        List<ApiServiceRecord> serviceRecordList = apiServiceRecordMapper.selectRecordList(condition);
        if (serviceRecordList.isEmpty()) {return;}
        ApiServiceRecord serviceRecord = serviceRecordList.get(0);

        String serviceUrl = serviceRecord.getServiceUrl();

        boolean currentSystemApi = false;

        // A stored path such as one starting with a slash is joined to sys.webroot.url and marked
        // as a call into this system.
        if (!serviceUrl.startsWith("http")) {
            serviceUrl = webRoot + serviceUrl;
            currentSystemApi = true;
        }

        HttpRequest httpRequest;
        // The method is compared ignoring case; any stored method other than POST is replayed as
        // GET.
        if ("POST".equalsIgnoreCase(serviceRecord.getHttpMethod())) {
            httpRequest = HttpRequest.post(serviceUrl);
        } else {
            httpRequest = HttpRequest.get(serviceUrl);
        }
        // The stored body is sent back as it is, and the retryId header makes the new record's
        // description start with this record id.
        httpRequest.body(serviceRecord.getRequestJson());
        httpRequest.header("retryId", String.valueOf(recordId));

        if (!currentSystemApi) {
            // An external call is replayed through the bean that logged it, so that bean adds its
            // own token; that bean is found by its name (the logged class's simple name).
            IRestfulService authRestfulService = (IRestfulService) ContextLoader.getCurrentWebApplicationContext().getBean(StrUtil.lowerFirst(Class.forName(serviceRecord.getServiceClass()).getSimpleName()));
            authRestfulService.sendRequest(httpRequest);
        } else {
            // The false flag makes RestfulServiceImpl skip inserting a record for this outgoing
            // call, and the body is sent as JSON.
            httpRequest.header("lcp_restful_record", "false");
            httpRequest.contentType(ContentType.JSON.getValue());

            // Paths containing /api/public/ are sent without a token, the same rule
            // AuthRestfulServiceImpl applies.
            if (!serviceUrl.contains("/api/public/")) {
                List<Oauth2ClientDetails> clientDetailsList = clientDetailsService.selectRestfulClientDetail();
                // With no RESTful client configured the retry throws; otherwise the first client's
                // id and secret get a token for user admin, sent in the token header.
                if (CollUtil.isEmpty(clientDetailsList)) {
                    throw new Exception("系统未配置RESTFull客户端ID或秘钥");
                }
                Oauth2ClientDetails clientDetails = clientDetailsList.get(0);
                AccessToken accessToken = apiOauthService.getAccessToken(clientDetails.getClientId(), clientDetails.getClientSecret(), "admin");
                httpRequest.header("token", accessToken.getToken());
            }

            // The plain restfulServiceImpl bean adds no token of its own, so the header set above
            // is the only one sent.
            restfulService.sendRequest(httpRequest);
        }
    }
}
