/*
 * Holds one API call's target, headers, query parameters and form data, and builds its URI and
 * signature from them. sign adds S-Date (and S-Content-Md5 for JSON) to Headers, joins the
 * uppercase method, the S- header values and the path with query using "$", and HMAC-SHA1-signs
 * the result. signFileDownloadPolicy instead writes Policy and Signature into QueryParams. Query
 * parameters are part of both signatures, so they must be final before signing, and getUri must
 * run after signFileDownloadPolicy for both parameters to reach the URL.
 */
package com.bralatec.common.request;

import com.alibaba.fastjson.JSON;
import com.bralatec.ApiBaseInfo;
import com.bralatec.common.ApiItem;
import com.bralatec.common.helper.JsonHelper;
import com.bralatec.common.security.Hash;
import com.bralatec.core.modes.file.param.SignaturePolicy;
import com.bralatec.utils.NdStringUtil;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.message.BasicNameValuePair;

public class ApiRequest {
    /**
     * The content type is copied from baseInfo once here; the three maps start empty for the
     * caller to fill.
     */
    public ApiRequest(ApiItem apiItem, ApiBaseInfo baseInfo){
        this.Api = apiItem;
        this.BaseInfo = baseInfo;
        this.ContentType = baseInfo.ContentType;
        this.Headers = new HashMap<String, String>();
        this.QueryParams = new HashMap<String, String>();
        this.FormData = new HashMap<String, String>();
    }

    public ApiItem Api;

    public ApiBaseInfo BaseInfo;

    public Map<String, String> Headers;

    public Map<String, String> QueryParams;

    public Map<String, String> FormData;

    public String ContentType;

    public URIBuilder getUri() throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder();

        String scheme = "http";
        if (Api.getClientOptions().isUseHttps()){
            scheme = "https";
        }
        uriBuilder.setScheme(scheme);
        uriBuilder.setHost(Api.getClientOptions().getEndpoint());
        StringBuilder pathSb = new StringBuilder();
        if (!NdStringUtil.IsNullOrEmpty(Api.ClientOptions.ProjectPath))
        {
            pathSb.append("/");
            pathSb.append(Api.getClientOptions().getProjectPath());
        }
        if (!NdStringUtil.IsNullOrEmpty(Api.getClientOptions().getScriptFileRoot()))
        {
            pathSb.append("/");
            pathSb.append(Api.getClientOptions().getScriptFileRoot());
        }
        // Appended with no separator, so any slash before the API path has to come from the path
        // itself.
        pathSb.append(Api.getPath());
        uriBuilder.setPath(pathSb.toString());

        if ((Api.getClientOptions().isUseHttps() && Api.getClientOptions().getPort() != 443)
                || (!Api.getClientOptions().isUseHttps() && Api.getClientOptions().getPort() != 80))
        {
            uriBuilder.setPort(Api.getClientOptions().getPort());
        }


        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (QueryParams.size() > 0)
        {
            for(Map.Entry<String, String> entry : QueryParams.entrySet()){
                paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        // QueryParams is a HashMap, so parameters follow hash order, not insertion order.
        uriBuilder.addParameters(paramsList);
        return uriBuilder;
    }

    /**
     * Same as getUri, except the script file root is left out of the path.
     */
    public URIBuilder getUriRel() throws URISyntaxException {
        URIBuilder uriBuilder = new URIBuilder();

        String scheme = "http";
        if (Api.getClientOptions().isUseHttps()){
            scheme = "https";
        }
        uriBuilder.setScheme(scheme);
        uriBuilder.setHost(Api.getClientOptions().getEndpoint());
        StringBuilder pathSb = new StringBuilder();
        if (!NdStringUtil.IsNullOrEmpty(Api.ClientOptions.ProjectPath))
        {
            pathSb.append("/");
            pathSb.append(Api.getClientOptions().getProjectPath());
        }
        pathSb.append(Api.getPath());
        uriBuilder.setPath(pathSb.toString());

        if ((Api.getClientOptions().isUseHttps() && Api.getClientOptions().getPort() != 443)
                || (!Api.getClientOptions().isUseHttps() && Api.getClientOptions().getPort() != 80))
        {
            uriBuilder.setPort(Api.getClientOptions().getPort());
        }


        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        if (QueryParams.size() > 0)
        {
            for(Map.Entry<String, String> entry : QueryParams.entrySet()){
                paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        uriBuilder.addParameters(paramsList);
        return uriBuilder;
    }

    public String sign(){
        // GMT with the US locale, so day and month names are English whatever the default locale
        // is.
        SimpleDateFormat sdf3 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        sdf3.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateStr = sdf3.format(new Date());
        Headers.put("S-Date", dateStr);

        // Exact string match, so a content type that carries a charset parameter gets no content
        // hash.
        if("application/json".equals(ContentType)){
            String body = JsonHelper.Serialize(this.FormData);
            String contentMd5 = Hash.Md5(body);
            Headers.put("S-Content-Md5", contentMd5);
        }


        List<String> preSignStrList = new ArrayList<String>();
        // The signed string is the method, then the S- header values sorted by header name, then
        // the path with its raw query, all joined by "$". Example: GET with only S-Date d and
        // query a=1 gives "GET$d$/path?a=1".
        preSignStrList.add(Api.Method.toUpperCase());

        fetchHeaders(preSignStrList);
        String queryString = "";
        if (QueryParams.size() > 0)
        {
            URIBuilder uriBuilder = new URIBuilder();
            for(Map.Entry<String, String> entry : QueryParams.entrySet()){
                uriBuilder.addParameter(entry.getKey(), entry.getValue());
            }

            try {
                queryString =  uriBuilder.build().getRawQuery();
            } catch (URISyntaxException e) {
                // If the build fails, queryString stays empty and the path is signed without a
                // query.
                e.printStackTrace();
            }
        }
        if (!NdStringUtil.IsNullOrEmpty(queryString))
        {
            preSignStrList.add(Api.Path + "?" + queryString);
        }
        else
        {
            preSignStrList.add(Api.Path);
        }

        String preSignStr = String.join("$", preSignStrList);

        // The HMAC key is the user secret key followed directly by the app secret.
        String key = BaseInfo.UserSecretKey + BaseInfo.AppSecret;

        String signature = NdStringUtil.GetHmacSha1Hex(preSignStr, key);

        // Returned as accessKey:hexSignature.
        String hd = BaseInfo.UserAccessKey + ":" + signature;
        return hd;
    }


    /**
     * A null policy is replaced by one built from the user access key, app key, client UUID and
     * the current GMT time. The policy is JSON-encoded, base64-encoded and stored as the Policy
     * query parameter. The path and all query parameter values, ordered by name, are then joined
     * with "$" and signed with the same key as sign, and the hex result becomes the Signature
     * parameter.
     */
    public void signFileDownloadPolicy(SignaturePolicy policy)
    {
        if (policy == null)
        {
            policy = new SignaturePolicy(BaseInfo.getUserAccessKey(), BaseInfo.getAppKey(), BaseInfo.getClientUUID(), NdStringUtil.getGMTStr());
        }

        String policyStr = JSON.toJSONString(policy);

        String policyStrToBase64 = NdStringUtil.strToBase64(policyStr);
        QueryParams.put("Policy", policyStrToBase64);

        List<String> headerKeyList = new ArrayList<String>();
        // Policy is already in QueryParams here, so its value is always part of the signed string.
        for(Map.Entry<String, String> entry : QueryParams.entrySet()){
            headerKeyList.add(entry.getKey());
        }
        List<String> preSign = new ArrayList<String>();
        preSign.add(Api.Path);
        if (headerKeyList.size() > 0)
        {
            // A null comparator means natural String order, which is case-sensitive: uppercase
            // names sort before lowercase ones.
            Collections.sort(headerKeyList, null);
            for(String key : headerKeyList){
                String val = QueryParams.getOrDefault(key, "");
                preSign.add(val);
            }
        }
        String P = String.join("$", preSign);

        String K = BaseInfo.getUserSecretKey() + BaseInfo.getAppSecret();
        String signature = NdStringUtil.GetHmacSha1Hex(P, K);
        QueryParams.put("Signature", signature);
    }


    /**
     * Appends the values, not the names, of headers whose name starts with "S-", sorted by name.
     * The prefix check is case-sensitive, so a header named "s-date" is ignored.
     */
    private void fetchHeaders(List<String> preSign){
        if (Headers.size() <= 0)
        {
            return ;
        }

        List<String> headerKeyList = new ArrayList<String>();
        for(Map.Entry<String, String> entry : Headers.entrySet()){
            if (entry.getKey().indexOf("S-") == 0){
                headerKeyList.add(entry.getKey());
            }
        }

        if (headerKeyList.size() > 0)
        {
            Collections.sort(headerKeyList, null);
            for(String key : headerKeyList){
                String val = Headers.getOrDefault(key, "");
                preSign.add(val);
            }
        }
    }
}
