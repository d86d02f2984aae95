/*
 * Maps one row of hr_common_group as a plain bean with getters and setters only. The validation
 * annotations require name and type to be non-empty and cap name at 20 characters; employeeCode
 * and content carry no constraints.
 */
package com.zennomex.hap.hr.pojo.entity;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;
import com.zennomex.hap.system.dto.BaseDTO;
import javax.persistence.Id;
import javax.persistence.Table;


/**
 * An employee's named group of units or employees (table hr_common_group); type is a ComGroupTypeEnum name.
 */
@Table(name = "hr_common_group")
public class CommonGroup extends BaseDTO {

    /**
     * This is the primary key column, the one used by key-based reads, updates and deletes.
     */
    @Id
    private Long id;
    @NotEmpty
    @Length(max = 20)
    private String name;
    @NotEmpty
    private String type;
    private String employeeCode;
    /**
     * The content is an unconstrained string, and nothing here parses or checks it.
     */
    private String content;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
