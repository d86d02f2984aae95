package com.zennomex.hap.hr.enums;

/**
 * 功能描述：常用群组type枚举
 *
 */

public enum ComGroupTypeEnum {
    // 取值范围(部门,人员,部门和人员)
    UNIT, EMPLOYEE, UNITANDEMPLOYEE;
}
