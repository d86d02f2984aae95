/*
 * Describes an action as a code, display name, url and type, and supplies constants for the known
 * codes, names and types. It is a plain object, not a BaseDTO or table mapping, so it has no key
 * and no validation.
 */
package com.elteto.lcp.activiti.dto;

public class WflOperation {

    /**
     * Each CODE_ constant pairs with the NAME_ constant in the same position; NAME_DEAL, for
     * example, is the Chinese label for CODE_DEAL.
     */
    public static final String CODE_DEAL = "deal";
    public static final String CODE_DETAIL = "detail";
    public static final String CODE_RECALL = "recall";
    public static final String CODE_URGE = "urge";
	public static final String CODE_PRINT = "print";
	public static final String CODE_START_AGAIN = "start_again";
	
	public static final String NAME_DEAL = "办理";
    public static final String NAME_DETAIL = "查看";
    public static final String NAME_RECALL = "撤回";
    public static final String NAME_URGE = "催办";
	public static final String NAME_PRINT = "打印审批单";
	public static final String NAME_START_AGAIN = "再次发起";
	
	public static final String TYPE_AJAX = "ajax";
	public static final String TYPE_PAGE = "page";

    private String code;
    private String name;
    private String url;
    /**
     * type is a free String; nothing restricts it to TYPE_AJAX or TYPE_PAGE.
     */
    private String type;

    public WflOperation() {
    }

    /**
     * Assigns code, name, url and type in that order without checks. Because all four are Strings,
     * swapping two arguments still compiles.
     */
    public WflOperation(String code, String name, String url, String type) {
        this.code = code;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
