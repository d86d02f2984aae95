/* Replacement of the missing platform library: only the members the project calls. */
package com.zennomex.hap.function.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.List;

/**
 * A node of the menu tree built from functions; menus sort by score.
 */
public class MenuItem implements Comparable<MenuItem> {

    private Long id;
    private String text;
    private String icon;
    private String url;
    private String functionCode;
    private boolean leaf;
    private boolean auth;
    private Long score;
    private List<MenuItem> children;
    @JsonIgnore
    @JSONField(serialize = false)
    private MenuItem parent;

    @Override
    public int compareTo(MenuItem other) {
        long mine = score == null ? 0L : score;
        long theirs = other.score == null ? 0L : other.score;
        return Long.compare(mine, theirs);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public Long getScore() {
        return score;
    }

    public void setScore(Long score) {
        this.score = score;
    }

    public List<MenuItem> getChildren() {
        return children;
    }

    public void setChildren(List<MenuItem> children) {
        this.children = children;
    }

    public MenuItem getParent() {
        return parent;
    }

    public void setParent(MenuItem parent) {
        this.parent = parent;
    }
}
