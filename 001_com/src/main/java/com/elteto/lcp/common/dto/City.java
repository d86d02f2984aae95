/*
 * Persistent city record mapped to the lcp_city table, holding code, name, province, grade and
 * pinyin fields, plus a grade name that is not mapped to a column and a hot-city marker.
 * Validation annotations cap the length of each text column and require code, name and province to
 * be present. The accessors store and return values unchanged and apply no checks of their own.
 */
package com.elteto.lcp.common.dto;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.annotation.ExtensionNotEmpty;
import com.zennomex.hap.mybatis.annotation.ExtensionAttribute;
import com.zennomex.hap.system.dto.BaseDTO;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

@ExtensionAttribute(disable = true)
@ExtensionBaseEnabled(disable = false)
@Table(name = "lcp_city")
public class City extends BaseDTO {
    /**
     * Public constants holding bean property names as plain strings.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_CITY_CODE = "cityCode";
    public static final String FIELD_CITY_NAME = "cityName";
    public static final String FIELD_PROVICE_NAME = "proviceName";
    public static final String FIELD_GRADE = "grade";
    public static final String FIELD_FIRST_LETTER = "firstLetter";
    public static final String FIELD_PINYIN = "pinyin";
    public static final String FIELD_FIRST_PINYIN = "firstPinyin";

    /**
     * The id is written to JSON as a string via ToStringSerializer, so clients that parse numbers
     * as doubles keep every digit of ids above 2^53.
     */
    @Id
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;
    @NotEmpty
    @Length(max = 100)
    @ExtensionNotEmpty(alias = "城市编码")
    private String cityCode;
    @NotEmpty
    @Length(max = 100)
    @ExtensionNotEmpty(alias = "城市名称")
    private String cityName;
    @NotEmpty
    @Length(max = 100)
    @ExtensionNotEmpty(alias = "城市所属省份")
    private String provinceName;
    @Length(max = 20)
    @ExtensionNotEmpty(alias = "城市等级")
    private String grade;
    @Transient
    private String gradeName;
    @Length(max = 1)
    private String firstLetter;
    @Length(max = 100)
    private String pinyin;
    @Length(max = 100)
    private String firstPinyin;
    /**
     * Integer rather than int, so an unset hot-city marker reads back as null, not 0.
     */
    private Integer hotCity;

    /**
     * 设置id属性
     *
     * @param id 传入id属性
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 获取id属性
     *
     * @return id
     */
    public Long getId() {
        return id;
    }

    /**
     * 设置cityCode属性
     *
     * @param cityCode 传入cityCode属性
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * 获取cityCode属性
     *
     * @return cityCode
     */
    public String getCityCode() {
        return cityCode;
    }

    /**
     * 设置cityName属性
     *
     * @param cityName 传入cityName属性
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * 获取cityName属性
     *
     * @return cityName
     */
    public String getCityName() {
        return cityName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getGrade() {
        return grade;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setFirstPinyin(String firstPinyin) {
        this.firstPinyin = firstPinyin;
    }

    public String getFirstPinyin() {
        return firstPinyin;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public Integer getHotCity() {
        return hotCity;
    }

    public void setHotCity(Integer hotCity) {
        this.hotCity = hotCity;
    }
}
