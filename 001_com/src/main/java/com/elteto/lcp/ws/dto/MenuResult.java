/*
 * Serializable result for one system's menu, carrying its list of menu items, the system name, a
 * sort value and a host string.
 */
package com.elteto.lcp.ws.dto;

import java.io.Serializable;
import com.zennomex.hap.function.dto.MenuItem;

import java.util.List;

/**
 * 当前用户某系统的菜单：菜单树、系统名称、排序与主机
 */
public class MenuResult implements Serializable {

    /**
     * Fixed serialization id, so the stored form stays the same across rebuilds.
     */
    private static final long serialVersionUID = 1L;

    private List<MenuItem> menuItemList;
    private String systemName;
    /**
     * Orders one result among others; boxed, so it may be null.
     */
    private Long sort;
    private String host;

    public List<MenuItem> getMenuItemList() {
        return menuItemList;
    }

    public void setMenuItemList(List<MenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public Long getSort() {
        return sort;
    }

    public void setSort(Long sort) {
        this.sort = sort;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
