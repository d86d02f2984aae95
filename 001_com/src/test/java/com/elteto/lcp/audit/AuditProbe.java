package com.elteto.lcp.audit;

import com.elteto.lcp.audit.annotation.AuditExplain;
import com.elteto.lcp.audit.annotation.AuditExplainEnabled;
import com.elteto.lcp.audit.annotation.MathTimeFormat;
import com.elteto.lcp.common.dto.ExtensionBaseDto;

import java.math.BigDecimal;

import javax.persistence.Id;
import javax.persistence.Table;

/** An audited entity for the audit test (no entity of the app is marked for audit); its tables are made by the test. */
@Table(name = "lcp_audit_probe")
@AuditExplainEnabled(tableDescribe = "probe")
public class AuditProbe extends ExtensionBaseDto {

    @Id
    private Long id;
    @AuditExplain("名称")
    private String name;
    @AuditExplain("金额")
    @MathTimeFormat(2)
    private BigDecimal amount;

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

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
