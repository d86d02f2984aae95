/*
 * Persistence DTO for lcp_business_menu rows, each holding a code, a name and a sort number, plus
 * two lists of systems and items that are filled in memory and never stored with the row.
 */
package com.elteto.lcp.ws.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import java.util.List;

/**
 * 移动端业务菜单：按编码分组的一组系统与功能入口
 */
@ExtensionAttribute(disable = true)
@Table(name = "lcp_business_menu")
public class BusinessMenu extends BaseDTO {

    /**
     * Written to JSON as a string so that 64-bit ids stay exact in clients.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    /**
     * Items refer to their menu by this code through BusinessMenuItem.businessMenuCode, not by id.
     */
    private String code;
    private String name;
    /**
     * Boxed, so it may be null; any sorting on it has to handle that case.
     */
    private Long sortNum;
    /**
     * Transient, like menuItemList below: both are left out of the table mapping, so saving a menu
     * does not save its systems or its items.
     */
    @Transient
    private List<BusinessMenuSystem> menuSystemList;
    @Transient
    private List<BusinessMenuItem> menuItemList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getSortNum() {
        return sortNum;
    }

    public void setSortNum(Long sortNum) {
        this.sortNum = sortNum;
    }

    public List<BusinessMenuSystem> getMenuSystemList() {
        return menuSystemList;
    }

    public void setMenuSystemList(List<BusinessMenuSystem> menuSystemList) {
        this.menuSystemList = menuSystemList;
    }

    public List<BusinessMenuItem> getMenuItemList() {
        return menuItemList;
    }

    public void setMenuItemList(List<BusinessMenuItem> menuItemList) {
        this.menuItemList = menuItemList;
    }
}
