/*
 * Holds the label, PC and app links, request type and HTTP method for one action button, and
 * validates them with checkData. The no-argument and two-argument constructors keep the field
 * defaults, while the five-argument one replaces every field. checkData stops at the first broken
 * rule and throws CommonException. Messages for blank fields share a common prefix; messages for
 * unlisted values do not.
 */
package com.elteto.lcp.notify.vo;

import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.common.exception.CommonException;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class PcClientData implements Serializable{


    /**
     * Default label. Passing null or blank here through the five-argument constructor makes
     * checkData fail on its first check.
     */
    private String buttonName = "查看详情";

    private String pcUrl;

    private String appUrl;

    /**
     * The defaults "html" and "get" are among the values checkData accepts, so an object built
     * with either of the shorter constructors passes those checks.
     */
    private String requestType = "html";

    private String method = "get";


    public PcClientData() {
    }

    public PcClientData(String pcUrl, String appUrl) {
        this.pcUrl = pcUrl;
        this.appUrl = appUrl;
    }

    public PcClientData(String buttonName, String pcUrl, String appUrl, String requestType, String method) {
        this.buttonName = buttonName;
        this.pcUrl = pcUrl;
        this.appUrl = appUrl;
        this.requestType = requestType;
        this.method = method;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * check data.
     *
     * @throws CommonException
     */
    public void checkData() throws CommonException{

        StringBuilder sb = new StringBuilder();

        // This prefix is used only by the blank-field messages; the invalid-value messages at the
        // type and method checks build their own text.
        sb.append("pcClientDatas参数中，");
        if (StrUtil.isBlank(buttonName)) {
            sb.append("buttonName不能为空");
            throw new CommonException(sb.toString());
        }

        // Fails only when both links are blank, so one link is enough: pcUrl "" with appUrl "/m/1"
        // passes.
        if (StrUtil.isBlank(pcUrl) && StrUtil.isBlank(appUrl)) {
            sb.append("pcUrl和appUrl不能同时为空");
            throw new CommonException(sb.toString());
        }

        if (StrUtil.isBlank(requestType)) {
            sb.append("requestType不能为空");
            throw new CommonException(sb.toString());
        }
        List<String> typeList = Lists.newArrayList("html", "ajax");
        // contains uses equals, so matching is exact and case-sensitive: "HTML" or " html" is
        // rejected. The blank check above runs first, so a null requestType is reported as blank
        // rather than invalid.
        if (!typeList.contains(requestType)) {
            throw new CommonException("请求方式 " + requestType + " 无效！");
        }

        if (StrUtil.isBlank(method)) {
            sb.append("method不能为空");
            throw new CommonException(sb.toString());
        }
        List<String> typeList1 = Lists.newArrayList("post", "get");
        // Same exact match as the request type: "GET" fails, and only lowercase "post" or "get"
        // pass.
        if (!typeList1.contains(method)) {
            throw new CommonException("请求method " + method + " 无效！");
        }
    }
}
