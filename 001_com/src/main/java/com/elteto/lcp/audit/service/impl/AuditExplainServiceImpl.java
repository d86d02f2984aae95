/*
 * Records audit trails of entity inserts, updates and deletes, and reads them back. For a write,
 * insertAudit takes the head and line table names from the map, generates one snowflake head id
 * and builds Audit line rows. Each line pairs a field annotated with AuditExplain with its value
 * from the stored record and, for updates, from the DTO. insertAuditData then writes one head row
 * and a batch of lines. Values pass through mathFormat so numbers and dates are stored and
 * compared as uniform text. The read methods find each class's head and line tables from its
 * AuditExplainEnabled or Table annotation and query them, sometimes through UNION SQL built over
 * several classes.
 */
package com.elteto.lcp.audit.service.impl;

import cn.hutool.core.date.DateUtil;

import com.elteto.lcp.audit.annotation.AuditExplain;
import com.elteto.lcp.audit.annotation.AuditExplainEnabled;
import com.elteto.lcp.audit.annotation.MathTimeFormat;
import com.elteto.lcp.audit.dto.Audit;
import com.elteto.lcp.audit.exception.AuditRuntimeException;
import com.elteto.lcp.audit.mapper.AuditExplainMapper;
import com.elteto.lcp.audit.service.IAuditExplainService;
import com.elteto.lcp.common.annotation.ExtensionBaseEnabled;
import com.elteto.lcp.common.dto.ExtensionBaseDto;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.upload.exception.CommonException;
import com.github.pagehelper.PageHelper;
import com.zennomex.hap.core.IRequest;
import com.zennomex.hap.mybatis.entity.EntityField;
import com.zennomex.hap.system.dto.BaseDTO;
import com.zennomex.hap.system.dto.DTOClassInfo;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.Table;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.stereotype.Service;

/**
 * 日志工具类的业务层 实现类
 */
@Service
public class AuditExplainServiceImpl implements IAuditExplainService {

    /**
     * Used only by insertAudit, to log failures it swallows.
     */
    private Logger logger = LoggerFactory.getLogger(AuditExplainServiceImpl.class);

    /**
     * Runs all SQL. The update and delete flows rely on selectOperateRecord and selectMaxNumber
     * reading the keys these methods put into the shared updateMap.
     */
    @Autowired
    private AuditExplainMapper auditExplainMapper;

    /**
     * Supplies snowflake ids for the head id and for every line id.
     */
    @Autowired
    private IDistributedPrimaryKeyService idistributedPrimaryKeyService;


     /**
     * 方法描述: 给调用的接口提供一个查询操作记录的方法
     * @param map
     * @return java.util.List<java.util.Map<java.lang.String,java.lang.Object>
     */
    @Override
    public List<Map<String, Object>> selectOperateRecord(Map<String, Object> map) {
        // Passes the map through unchanged. The flows here read only the first returned row.
        return auditExplainMapper.selectOperateRecord(map);
    }


    /**
     * 按操作类型（INSERT/UPDATE/DELETE）记录操作日志
     * @param updateMap
     * @param baseDto
     */
    @Override
    public void insertAudit(Map<String, Object> updateMap, BaseDTO baseDto) {
        // Any exception, including a missing or comma-less _AUDIT_TABLE_NAME, is logged and
        // swallowed, so auditing never fails the caller's operation.
        try {
            String auditName = (String) updateMap.get("_AUDIT_TABLE_NAME");
            // The value must be "head,line"; for example "t_order_audit_head,t_order_audit_line"
            // yields headTable and lineTable. With no comma, split[1] throws and the catch drops
            // the audit.
            String[] split = auditName.split(",");
            updateMap.put("headTable", split[0]);
            updateMap.put("lineTable", split[1]);
            String auditTranType = (String) updateMap.get("audit_transaction_type");
            // An insert is always recorded as version 1. Only update and delete look up the
            // previous maximum version.
            Long beginNumber = 1L;
            Long thisNumber;
            List<Audit> list;
            // One id per call, used both as the head row id and as headId on every line.
            long nextId = idistributedPrimaryKeyService.generateSnowId();
            // Transaction types other than INSERT, UPDATE or DELETE (case-insensitive) write
            // nothing.
            if ("INSERT".equalsIgnoreCase(auditTranType)) {
                list = insertTypeLine(updateMap, baseDto, nextId);
                if (null != list && !list.isEmpty()) {
                    // No head row is written when no annotated field produced a line.
                    insertAuditData(updateMap,nextId,beginNumber,list,split[1]);
                }
            } else if ("UPDATE".equalsIgnoreCase(auditTranType)) {
                // Saves the full where clause and narrows it to the part before the first " AND ",
                // so the max-version lookup matches on that leading condition. It is then
                // restored, so the record lookup uses the full clause again.
                Object object = updateMap.get("_WHERE_CLAUSE");
                updateMapPutwhere(object, updateMap);
                // A stored maximum of 3 gives 4; no rows or a null maximum gives 1.
                thisNumber = getThisNumber(updateMap, beginNumber);
                updateMap.put("_WHERE_CLAUSE", object);
                // This may switch audit_transaction_type in updateMap to LOGIC before the head
                // insert, so the head row records a logical delete instead.
                list = updateTypeLine(updateMap, baseDto, nextId);
                if (null != list && !list.isEmpty()) {
                    insertAuditData(updateMap,nextId,thisNumber,list,split[1]);
                }
            } else if ("DELETE".equalsIgnoreCase(auditTranType)) {
                // Same narrowing and restore of the where clause as the update branch.
                Object object = updateMap.get("_WHERE_CLAUSE");
                updateMapPutwhere(object, updateMap);
                thisNumber = getThisNumber(updateMap, beginNumber);
                updateMap.put("_WHERE_CLAUSE", object);
                // Delete lines carry only the before value.
                list = deleteTypeLine(updateMap, baseDto, nextId);
                if (null != list && !list.isEmpty()) {
                    insertAuditData(updateMap,nextId,thisNumber,list,split[1]);
                }
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
        }
    }

  /**
  * 方法描述：插入操作日志头表及行表数据
  * @param updateMap
  * @param nextId
  * @param thisNumber
  * @param list
  * @param lineName
  * @return void
  */
    public void insertAuditData(Map<String, Object> updateMap, Long nextId, Long thisNumber, List<Audit> list, String lineName) {
        // The head insert reads its id and version from the same map.
        updateMap.put("head_id", nextId);
        updateMap.put("audit_version_number", thisNumber);
        Object releationId = updateMap.get("relationId");
        // A relationId in the map selects the head insert that also stores the relation; otherwise
        // the plain insert runs.
        if (null == releationId) {
            auditExplainMapper.auditInsert(updateMap);
        } else {
            auditExplainMapper.auditReleationInsert(updateMap);
        }
        // The batch insert needs both the lines and the target line table name.
        Map<String, Object> lineMap = new HashMap<>(16);
        lineMap.put("list", list);
        lineMap.put("lineTable", lineName);
        auditExplainMapper.insertBatchLine(lineMap);
    }


    /**
    * 方法描述：截取Where条件中第一个AND之前的部分
    * @param object
    * @param updateMap
    * @return void
    */
    public void updateMapPutwhere(Object object, Map<String, Object> updateMap) {
        // A null clause leaves the map untouched.
        if (null != object) {
            int indexOf = object.toString().indexOf(" AND ");
            // The clause is cut only when " AND " starts after index 1. For example, "id = 5 AND
            // version = 2" becomes "id = 5", while a clause without " AND " stays whole.
            if (indexOf > 1) {
                String substring = object.toString().substring(0, indexOf);
                updateMap.put("_WHERE_CLAUSE", substring);
            }
        }
    }

    /**
     * 删除操作获取行数据
     *
     * @param updateMap
     * @param baseDto
     * @param headId
     * @return
     */
    public List<Audit> deleteTypeLine(Map<String, Object> updateMap, BaseDTO baseDto, Long headId) {
        // Builds before-value lines from the first row the current where clause selects. A null or
        // empty result yields an empty list and no audit.
        Audit audit;
        List<Audit> list = new ArrayList<>();
        List<Map<String, Object>> record = selectOperateRecord(updateMap);
        if (null != record && !record.isEmpty()) {
            audit = null;
            // Field metadata of the DTO's class; only fields carrying AuditExplain become lines.
            Map<String, EntityField> columnNames = DTOClassInfo.getEntityFields(baseDto.getClass());
            Map<String, Object> recordRow = record.get(0);
            // A case-insensitive view, so the mapped column name matches the result key whatever
            // case the driver returns.
            CaseInsensitiveMap map = new CaseInsensitiveMap(recordRow);
            for (Map.Entry<String, EntityField> columnEntry : columnNames.entrySet()) {
                AuditExplain annotation = columnEntry.getValue().getAnnotation(AuditExplain.class);
                if (null == annotation) {
                    continue;
                } else {
                    audit = new Audit();
                    audit.setLineId(idistributedPrimaryKeyService.generateSnowId());
                    audit.setHeadId(headId);
                    String columnExplain = annotation.value();
                    audit.setAuditFieldName(columnEntry.getValue().getName());
                    audit.setAuditColumn(columnExplain);
                    String columnName = DTOClassInfo.getColumnName(columnEntry.getValue());
                    Object object = map.get(columnName);
                    object=mathFormat(columnEntry,object);
                    // Null values and values whose text is longer than 10880 characters are
                    // skipped, so no line is kept for them.
                    if(null==object||object.toString().length()>10880){
                        continue;
                    }
                    audit.setUpdateBefore(object.toString());
                    list.add(audit);
                }
            }

            // Adds lines for the extension columns when the class enables them.
            pubColumn(baseDto, map, headId, columnNames, list);
            return list;
        }
        return list;
    }

    /**
     * 记录公共附属类属性
     */
    public void pubColumn(BaseDTO baseDto, CaseInsensitiveMap map, Long headId, Map<String, EntityField> columnNames, List<Audit> list) {
        // Only classes carrying ExtensionBaseEnabled with disable false get the extra lines.
        ExtensionBaseEnabled baseEnabled = baseDto.getClass().getAnnotation(ExtensionBaseEnabled.class);
        if (null != baseEnabled && !baseEnabled.disable()) {
            // Skipped when the DTO's own field map already has the name, so the field is not
            // recorded twice.
            if (null == columnNames.get("isDelete")) {
                extensionPropertyDelete("isDelete", list, map, headId);
            }
            if (null == columnNames.get("createdOrg")) {
                extensionPropertyDelete("createdOrg", list, map, headId);
            }
        }

    }

    /**
     * 根据Key获取属性字段，附属类的属性取值方式不同
     *
     * @param baseDto
     * @param columnEntry
     * @param audit
     * @param columnExplain
     * @return
     * @throws NoSuchFieldException
     */
    public Field getFiled(BaseDTO baseDto, Map.Entry<String, EntityField> columnEntry, Audit audit, String columnExplain) throws NoSuchFieldException {
        // isDelete and createdOrg are searched first among the DTO class's own declared fields,
        // then on ExtensionBaseDto. Any other key must be declared directly on the DTO class, or
        // NoSuchFieldException is thrown.
        Field f = null;
        if ("isDelete".equals(columnEntry.getValue().getName()) || "createdOrg".equals(columnEntry.getValue().getName())) {
            Field[] fields = baseDto.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getName().equals(columnEntry.getKey())) {
                    f = field;
                }
            }
            if (null == f) {
                f = ExtensionBaseDto.class.getDeclaredField(columnEntry.getKey());
                audit.setAuditColumn(columnExplain);
            }
        } else {
            f = baseDto.getClass().getDeclaredField(columnEntry.getKey());
        }
        return f;
    }

    /**
     * 获取行数据的属性
     */
    public Object getColumns(Audit audit, BaseDTO baseDto, Map.Entry<String, EntityField> columnEntry, Long headId) {
        //获取属性
        AuditExplain annotation = columnEntry.getValue().getAnnotation(AuditExplain.class);
        // Fields without AuditExplain return null, which callers handle like a null value.
        if (null == annotation) {
            //没有注解记录，直接返回，不记录操作日志
            return null;
        }
        String columnExplain = annotation.value();
        // Fills in the line's label, head id and field name as a side effect, so callers receive a
        // partly built Audit.
        audit.setAuditColumn(columnExplain);
        audit.setHeadId(headId);
        audit.setAuditFieldName(columnEntry.getValue().getName());
        Field f;
        try {
            f = this.getFiled(baseDto, columnEntry, audit, columnExplain);
            // Needed to read fields declared private.
            f.setAccessible(true);
            Object object = f.get(baseDto);
            object=mathFormat(columnEntry,object);
            // Returned in mathFormat's form, so it compares with stored values formatted the same
            // way.
            return object;
        } catch (Exception e) {
            //抛出异常：行数据获取属性字段失败->
            throw new AuditRuntimeException(columnExplain+e.getMessage());
        }
    }

    /**
     * 获取跟新前数据
     */
    public List<Map<String, Object>> getDataBeforeUpdate(Map<String, Object> updateMap) {
        //查询前，版本号+1
        Integer objectVersionNumber = Integer.valueOf(updateMap.get("objectVersionNumber") == null ? "0" : updateMap.get("objectVersionNumber").toString()) + 1;
        // For example, a map value of 2 becomes 3 and a missing value becomes 1. The new value
        // stays in updateMap for the query; non-numeric text throws NumberFormatException.
        updateMap.put("objectVersionNumber", objectVersionNumber);
        //获取更新前的属性字段值,获取更新前的记录
        return selectOperateRecord(updateMap);
    }

    /**
     * 更新时获取行数据，逻辑删除单独记录
     */
    public List<Audit> getListUpdate(List<Audit> list, BaseDTO baseDto, Long headId, Map<String, Object> updateMap, List<Map<String, Object>> record) {
        String auditTransactionType;
        // The cast requires the DTO to extend ExtensionBaseDto; otherwise ClassCastException
        // reaches insertAudit's catch and no audit is written.
        ExtensionBaseDto entity = (ExtensionBaseDto) baseDto;
        Map<String, EntityField> columnNames = DTOClassInfo.getEntityFields(baseDto.getClass());
        Boolean isDelete = false;
        //遍历实体对象；获取当前操作字段值，isDelete为Y时视为逻辑删除
        for (Map.Entry<String, EntityField> columnEntry : columnNames.entrySet()) {
            Audit audit = new Audit();
            audit.setLineId(idistributedPrimaryKeyService.generateSnowId());
            Object object = getColumns(audit, baseDto, columnEntry, headId);
            audit.setUpdateAfter(object == null ? null : object.toString());
            // A current isDelete of "Y" counts as a logical delete. Only that line is kept, with
            // before "N" and after "Y", the type becomes LOGIC, and the scan stops so no other
            // field is compared. Audits built for earlier fields are discarded but still used up a
            // snowflake id.
            if ("isDelete".equals(columnEntry.getValue().getName()) && "Y".equals(object)) {
                audit.setUpdateBefore("N");
                list.add(audit);
                auditTransactionType = "LOGIC";
                updateMap.put("audit_transaction_type", auditTransactionType);
                isDelete = true;
                break;
            }
        }
        //不是逻辑删除时，逐字段比较更新前后值
        if (Boolean.FALSE.equals(isDelete)) {
            // Not a logical delete, so the full field-by-field diff against the stored row runs.
            list = getList(list, entity, headId, columnNames, record);
        }
        return list;
    }

    /**
     * 比较更新前后的值，记录有变化的字段
     */
    public List<Audit> getList(List<Audit> list, ExtensionBaseDto entity, Long headId, Map<String, EntityField> columnNames, List<Map<String, Object>> record) {
        //新值
        for (Map.Entry<String, EntityField> columnEntry : columnNames.entrySet()) {
            // Every field gets a new Audit and line id, even one that is skipped later.
            Audit audit = new Audit();
            audit.setLineId(idistributedPrimaryKeyService.generateSnowId());
            // Reads the DTO's current value; it is null for unannotated fields.
            Object currentObj = getColumns(audit, entity, columnEntry, headId);
            String headColumnName;
            String lineColumnName;
            AuditExplain annotation = columnEntry.getValue().getAnnotation(AuditExplain.class);
            audit.setUpdateAfter(currentObj == null ? null : String.valueOf(currentObj));
            //字段对应的列名
            headColumnName = DTOClassInfo.getColumnName(columnEntry.getValue());
            //更新前对应的值
            CaseInsensitiveMap map = new CaseInsensitiveMap(record.get(0));
            // The stored value from the first pre-update row, formatted like the current value.
            // With the default scale of 2, a database 1.5 and a DTO 1.50 both become "1.50" and
            // count as equal.
            Object headValue = map.get(headColumnName);
            headValue=mathFormat(columnEntry,headValue);
            //比对两个值，字段的值相同跳过该次循环,都为null 时视为相同跳过，直接进入下一次循环
            if (null == headValue || currentObj == null || !headValue.toString().equals(currentObj.toString())) {
                // Both null counts as unchanged.
                if (null == headValue && currentObj == null) {
                    continue;
                }
                // A change to null is recorded only when getOpenAuditNull is true. Unannotated
                // fields never produce a line.
                if ((!entity.getOpenAuditNull() && currentObj == null) || null == annotation) {
                    continue;
                }
                // Null when the stored value was null, so a newly set field logs before as null
                // and after as its value.
                lineColumnName = headValue == null ? null : headValue.toString();
                audit.setUpdateBefore(lineColumnName);
                list.add(audit);
            }
        }
        return list;
    }

    /**
     * 更新行数据
     */
    public List<Audit> updateTypeLine(Map<String, Object> updateMap, BaseDTO baseDto, Long headId) {
        // With no pre-update row the list stays empty and insertAudit writes nothing.
        List<Audit> list = new ArrayList<>();
        // Note: this also increments objectVersionNumber inside updateMap.
        List<Map<String, Object>> record = getDataBeforeUpdate(updateMap);
        if (null != record && !record.isEmpty()) {
            list = getListUpdate(list, baseDto, headId, updateMap, record);
            return list;
        }
        return list;
    }

    /**
     * 获取最大版本号并加上基数
     *
     * @param updateMap
     * @param baseNumber
     * @return
     */
    public Long getThisNumber(Map<String, Object> updateMap, Long baseNumber) {
        // For example, a stored maximum audit_version_number of 7 with base 1 gives 8. Non-integer
        // text makes Long.valueOf throw.
        String thisNumber = "0";
        // The query reads the narrowed _WHERE_CLAUSE set by insertAudit.
        List<Map<String, Object>> maxNumberList = auditExplainMapper.selectMaxNumber(updateMap);
        if (null != maxNumberList && !maxNumberList.isEmpty()) {
            Object o = maxNumberList.get(0).get("audit_version_number");
            thisNumber = null == o ? "0" : o.toString();
        }
        return Long.valueOf(thisNumber) + baseNumber;
    }

    /**
     * 插入行t数据
     *
     * @param updateMap
     * @param baseDto
     * @param headId
     * @return
     */
    public List<Audit> insertTypeLine(Map<String, Object> updateMap, BaseDTO baseDto, Long headId) {
        Audit audit;
        List<Audit> list = new ArrayList<>();
        audit = null;
        //获取操作记录
        List<Map<String, Object>> record = selectOperateRecord(updateMap);
        // The first row is read without an emptiness check. An empty result throws
        // IndexOutOfBoundsException, which insertAudit logs, so no audit is written.
        Map<String, Object> recordRow = record.get(0);
        CaseInsensitiveMap map = new CaseInsensitiveMap(recordRow);
        //获取注解公共字段
        Map<String, EntityField> columnNames = DTOClassInfo.getEntityFields(baseDto.getClass());
        for (Map.Entry<String, EntityField> columnEntry : columnNames.entrySet()) {
            AuditExplain annotation = columnEntry.getValue().getAnnotation(AuditExplain.class);
            if (null == annotation) {
                continue;
            } else {
                audit = new Audit();
                audit.setHeadId(headId);
                audit.setLineId(idistributedPrimaryKeyService.generateSnowId());
                String value = annotation.value();
                audit.setAuditColumn(value);
                audit.setAuditFieldName(columnEntry.getValue().getName());
                String columnName = DTOClassInfo.getColumnName(columnEntry.getValue());
                Object object = map.get(columnName);
                object=mathFormat(columnEntry,object);
                // Same skip rule as deletes, but the value is stored as the after value.
                if(null==object||object.toString().length()>10880){
                    continue;
                }
                audit.setUpdateAfter(object.toString());
                list.add(audit);
            }
        }
        // Unlike the delete path, extensionProperty keeps null values.
        ExtensionBaseEnabled baseEnabled = baseDto.getClass().getAnnotation(ExtensionBaseEnabled.class);
        if (null != baseEnabled && !baseEnabled.disable()) {
            if (null == columnNames.get("isDelete")) {
                extensionProperty("isDelete", list, map, headId);
            }
            if (null == columnNames.get("createdOrg")) {
                extensionProperty("createdOrg", list, map, headId);
            }
        }
        return list;
    }

    /**
     * 记录ExtensionBaseDto附属类属性
     */
    public void extensionPropertyDelete(String fieldName, List<Audit> list, CaseInsensitiveMap map, Long headId) {
        Field[] fields;
        AuditExplain auditExplain;
        // Scans ExtensionBaseDto's own declared fields for the one named fieldName that carries
        // AuditExplain.
        fields = ExtensionBaseDto.class.getDeclaredFields();
        for (Field field : fields) {
            auditExplain = field.getAnnotation(AuditExplain.class);
            if (null == auditExplain || !field.getName().equals(fieldName)) {
                continue;
            } else {
                String value = auditExplain.value();
                Audit auditLine = new Audit();
                auditLine.setLineId(idistributedPrimaryKeyService.generateSnowId());
                auditLine.setHeadId(headId);
                auditLine.setAuditColumn(value);
                auditLine.setAuditFieldName(field.getName());
                // Looked up by field name, not column name, through the case-insensitive map; for
                // example "isDelete" matches a result key ISDELETE.
                Object fieldValue = map.get(fieldName);
                // Null values and values longer than 10880 characters produce no line.
                if(null==fieldValue||fieldValue.toString().length()>10880){
                    continue;
                }
                //设置更新前内容
                auditLine.setUpdateBefore(fieldValue.toString());
                list.add(auditLine);
            }
        }
    }

    /**
     * 记录ExtensionBaseDto附属类属性
     */
    public void extensionProperty(String fieldName, List<Audit> list, CaseInsensitiveMap map, Long headId) {
        Field[] fields;
        AuditExplain auditExplain;
        fields = ExtensionBaseDto.class.getDeclaredFields();
        for (Field field : fields) {
            auditExplain = field.getAnnotation(AuditExplain.class);
            if (null == auditExplain || !field.getName().equals(fieldName)) {
                continue;
            } else {
                String value = auditExplain.value();
                Audit auditLine = new Audit();
                auditLine.setHeadId(headId);
                auditLine.setLineId(idistributedPrimaryKeyService.generateSnowId());
                auditLine.setAuditColumn(value);
                auditLine.setAuditFieldName(field.getName());
                // Null values still produce a line with a null after value, and no length limit
                // applies.
                Object fieldValue = map.get(fieldName);
                //设置更新后内容
                auditLine.setUpdateAfter(fieldValue == null ? null : fieldValue.toString());
                list.add(auditLine);
            }
        }
    }

    /**
    * 方法描述：格式化数字精度及日期
    * @param columnEntry
    * @param object
    * @return
    */
    public Object mathFormat(Map.Entry<String, EntityField> columnEntry,Object object) {
        // Chooses the format by the field's declared Java type. Values of other types come back
        // unchanged as their original objects.
        String typeName = columnEntry.getValue().getJavaType().getName();
        // Defaults when MathTimeFormat is absent: scale 2 with ROUND_UP, so 3.141 becomes "3.15".
        int scale = 2;
        int roundingMode = BigDecimal.ROUND_UP;
        Object descibleType = object;
        // Null passes through, so callers see null rather than an exception.
        if(null==descibleType) {
            return descibleType;
        }
        if(typeName.equals("java.math.BigDecimal")){
            MathTimeFormat math = columnEntry.getValue().getAnnotation(MathTimeFormat.class);
            if (null != math) {
                //加了该注解：Math 精度转义一下
                scale = math.value();
                roundingMode = math.formatType();
            }
            // Parsed from toString, so any numeric type from the database works. Non-numeric text
            // throws NumberFormatException.
            BigDecimal bigDecimal = new BigDecimal(descibleType.toString());
            BigDecimal scaledBigDecimal = bigDecimal.setScale(scale, roundingMode);
            descibleType = scaledBigDecimal.toString();
        }else if(typeName.equals("java.lang.Double")){
            // Parsing and printing again normalizes the text, so a stored "2" and a field value
            // 2.0 both become "2.0".
            double doubleValue = Double.parseDouble(descibleType.toString());
            descibleType=String.valueOf(doubleValue);
        }else if(typeName.equals("java.lang.Float")){
            Float  floatValue = Float.valueOf(descibleType.toString());
            descibleType=String.valueOf(floatValue);
        }else if(typeName.equals("java.util.Date")){
            String formatDateType="";
            DateTimeFormat annotation = columnEntry.getValue().getAnnotation(DateTimeFormat.class);
            if(null!=annotation){
                formatDateType=annotation.pattern();
            }else{
                formatDateType="yyyy-MM-dd HH:mm:ss";
            }
            // The value must be a java.util.Date instance (java.sql.Timestamp qualifies), or the
            // cast throws ClassCastException.
            descibleType = DateUtil.format((Date) descibleType, formatDateType);
        }
        return descibleType;
    }

    @Override
    public List<Audit> getAllLineByHead(Audit audit) {
        try {
            // className must name a class with both Table and AuditExplainEnabled. A missing
            // annotation throws NullPointerException, which is wrapped with every other failure
            // into CommonException.
            Class<?> clazz = Class.forName(audit.getClassName());
            String tableName = getTableName(clazz);
            AuditExplainEnabled annotation = clazz.getAnnotation(AuditExplainEnabled.class);
            // An empty auditTableName falls back to the derived
            // "<table>_audit_head,<table>_audit_line" pair.
            String auditTableName = StringUtils.defaultIfEmpty(annotation.auditTableName(), getAuditTableName(tableName));
            String[] split = auditTableName.split(",");
            Map<String, Object> map = new HashMap<>(16);
            map.put("tableline", split[1]);
            map.put("tableHead", split[0]);
            map.put("headId", audit.getHeadId());
            // The query reads the keys tableHead, tableline and headId.
            return auditExplainMapper.getAllLineByHead(map);
        } catch (Exception e) {
            throw new CommonException(e.getMessage());
        }

    }

    @Override
    public Map<String, Object> showData(Audit audit) {
        try {
            Class<?> clazz = Class.forName(audit.getClassName());
            String tableName = getTableName(clazz);
            AuditExplainEnabled annotation = clazz.getAnnotation(AuditExplainEnabled.class);
            String auditTableName = StringUtils.defaultIfEmpty(annotation.auditTableName(), getAuditTableName(tableName));
            String[] split = auditTableName.split(",");
            Map<String, Object> lineQuery = new HashMap<>(16);
            lineQuery.put("tableHead", split[0]);
            lineQuery.put("tableline", split[1]);
            lineQuery.put("headId", audit.getHeadId());
            List<Audit> audits = auditExplainMapper.getAllLineByHead(lineQuery);
            Map<String, Object> data = new HashMap<>(16);
            // Rebuilds a field-to-value map from one head's lines. INSERT and UPDATE lines give
            // the after value, LOGIC and DELETE lines the before value, and a later line for the
            // same field overwrites an earlier one.
            for (Audit auditLine : audits) {
                if ("INSERT".equalsIgnoreCase(auditLine.getAuditTransactionType()) || "UPDATE".equalsIgnoreCase(auditLine.getAuditTransactionType())) {
                    data.put(auditLine.getAuditFieldName(), auditLine.getUpdateAfter());
                }
                if ("LOGIC".equalsIgnoreCase(auditLine.getAuditTransactionType()) || "DELETE".equalsIgnoreCase(auditLine.getAuditTransactionType())) {
                    data.put(auditLine.getAuditFieldName(), auditLine.getUpdateBefore());
                }
            }
            return data;
        } catch (Exception e) {
            throw new CommonException(e.getMessage());
        }

    }

    @Override
    public List<Audit> selectHeadByBusId(Audit audit, IRequest iRequest, int page, int pageSize) {
        try {
            Class<?> clazz = Class.forName(audit.getClassName());
            Map<String, Object> map = new HashMap<>(16);
            // The business key column is the column of the first id field. A class without id
            // fields throws, which is wrapped into CommonException.
            EntityField[] entityFields = DTOClassInfo.getIdFields(clazz);
            String columnName = DTOClassInfo.getColumnName(entityFields[0]);
            map.put("businessValue", audit.getBaseKey());
            map.put("baseKey", columnName);
            String tableName = getTableName(clazz);
            AuditExplainEnabled annotation = clazz.getAnnotation(AuditExplainEnabled.class);
            String auditTableName = StringUtils.defaultIfEmpty(annotation.auditTableName(), getAuditTableName(tableName));
            String[] split = auditTableName.split(",");
            map.put("tableHead", split[0]);
            // PageHelper applies paging to the next mapper query, so startPage must come directly
            // before selectHeadByBusId.
            PageHelper.startPage(page, pageSize);
            List<Audit> headList = auditExplainMapper.selectHeadByBusId(map);
            return headList;
        } catch (Exception e) {
            throw new CommonException(e.getMessage());
        }
    }

    public String getAuditTableName(String tableName){
        // For example, "t_order" gives "t_order_audit_head,t_order_audit_line", the head,line form
        // that callers split on the comma.
        StringBuilder auditBuilder = new StringBuilder();
        auditBuilder.append(tableName);
        auditBuilder.append("_audit_head");
        auditBuilder.append(",");
        auditBuilder.append(tableName);
        auditBuilder.append("_audit_line");
        return auditBuilder.toString();
    }

    @Override
    public String getTableName(Class<?> clazz) {
        // A class without the javax.persistence Table annotation makes tbl null and throws
        // NullPointerException.
        Table tbl = clazz.getAnnotation(Table.class);
        return tbl.name();
    }

    private String numericLiteral(Object value) {
        // Null renders as the text "null".
        if (null == value) {
            return String.valueOf(value);
        }
        // Trims, parses as a long and prints again, so " 0042 " becomes "42". Non-integer text
        // throws NumberFormatException, which callers wrap into CommonException.
        return String.valueOf(Long.parseLong(value.toString().trim()));
    }

    private List<String> getLetters() {
        // Returns "A" through "Z", used as SQL table aliases, one per class. A 27th class makes
        // get(i) throw.
        List<String> names = new ArrayList<String>();
        char c = 'A';
        for (int i = 0; i < 26; i++) {
            String name = String.valueOf((char) (c + i));
            names.add(name);
        }
        return names;
    }

    @Override
    public List<Audit> slectReleation(Audit audit,int page,int pageSize) {
        try {
            // One SQL string is built: an inner UNION selects relation id, user, explanation and
            // creation date from each class's head table. Grouping by relation shows each relation
            // once with its latest creation date, and the result is joined to users and employees
            // for a name, newest first.
            StringBuilder relationBuild = new StringBuilder();
            // ids and classNames are parallel. ids[i] holds semicolon-separated ids for
            // classNames[i]; for example ids "1;2,5" with two classes gives IN (1,2) and IN (5).
            String[] ids = audit.getIds().split(",");
            String[] classNames = audit.getClassName().split(",");
            List<String> letters = getLetters();
            relationBuild.append(" SELECT rel.* ,\n" +
                    "  e.name  empName FROM ( SELECT  au.releationId,au.userName,au.className,au.manualExplain,MAX(au.creationDate)  creationdDate  FROM (");
            for (int i = 0; i < classNames.length; i++) {
                if (i != 0) {
                    relationBuild.append(" UNION ");
                }
                Class<?> clazz = Class.forName(classNames[i]);
                EntityField[] entityFields = DTOClassInfo.getIdFields(clazz);
                String columnName = DTOClassInfo.getColumnName(entityFields[0]);
                String tableName = getTableName(clazz);
                AuditExplainEnabled annotation = clazz.getAnnotation(AuditExplainEnabled.class);
                String auditTableName = StringUtils.defaultIfEmpty(annotation.auditTableName(), getAuditTableName(tableName));
                relationBuild.append("select  " + letters.get(i) + ".relation_id releationId,");
                relationBuild.append(letters.get(i) + ".created_by_user userName,");
                relationBuild.append(letters.get(i) + ".manual_explain manualExplain,");
                relationBuild.append(letters.get(i) + ".creation_date creationDate");
                // Every branch labels its rows with the whole comma-joined className argument, not
                // classNames[i].
                relationBuild.append(",'" + audit.getClassName() + "'  className");
                relationBuild.append(" from " + auditTableName.split(",")[0] + " " + letters.get(i));
                relationBuild.append(" WHERE " + letters.get(i) + "." + columnName + " in (");
                if (ids.length > i) {
                    String[] idAll = ids[i].split(";");
                    for (int j = 0; j < idAll.length; j++) {
                        if (j == idAll.length - 1) {
                            relationBuild.append(numericLiteral(idAll[j]));
                        } else {
                            relationBuild.append(numericLiteral(idAll[j]) + ",");
                        }
                    }
                } else {
                    // A class without a matching id segment gets IN (''), giving an empty list
                    // inside the IN clause.
                    relationBuild.append("''");
                }
                relationBuild.append("  )");
            }
            relationBuild.append(" ) au  GROUP BY au.releationId,au.userName, au.manualExplain,au.className  ) rel  LEFT JOIN sys_user u \n" +
                    "    ON rel.userName = u.USER_NAME \n" +
                    "  LEFT JOIN HR_EMPLOYEE e \n" +
                    "    ON u.EMPLOYEE_CODE = e.EMPLOYEE_CODE ORDER BY rel.creationdDate DESC");
            // Paging must be set directly before the mapper call it applies to.
            PageHelper.startPage(page, pageSize);
            Map<String, Object> map = new HashMap<>(16);
            map.put("sqlRelation", relationBuild.toString());
            return auditExplainMapper.getCommonReleation(map);
        } catch (Exception e) {
            throw new CommonException(e.getMessage());
        }
    }

    @Override
    public List<Audit> selectHeadByheadId(Audit audit, int page, int pageSize) {
        try {
            // Two queries run. The first collects head ids for the relation id from each class's
            // head table; the second reads full head details for those ids, grouped by class.
            List<String> letters = getLetters();
            String[] classNames = audit.getClassName().split(",");
            StringBuilder headBuild = new StringBuilder();
            Map<String, Object> map = new HashMap<>(16);
            for (int i = 0; i < classNames.length; i++) {
                if (i != 0) {
                    headBuild.append(" UNION ");
                }
                Class<?> clazz = Class.forName(classNames[i]);
                String tableName = getTableName(clazz);
                AuditExplainEnabled annotation = clazz.getAnnotation(AuditExplainEnabled.class);
                String auditTableName = StringUtils.defaultIfEmpty(annotation.auditTableName(), getAuditTableName(tableName));
                headBuild.append("SELECT'" + classNames[i] + "' className, ");
                headBuild.append(letters.get(i) + ".head_id   headId");
                headBuild.append("  from " + auditTableName.split(",")[0] + " " + letters.get(i));
                // The relation id is rendered through numericLiteral, so a null id becomes
                // "relation_id=null".
                headBuild.append(" WHERE " + letters.get(i) + ".relation_id=" + numericLiteral(audit.getReleationId()));
            }
            map.put("headIdByReleationId", headBuild.toString());
            List<Audit> auditList = auditExplainMapper.getCommonHeadReleationId(map);
            // Grouped by the className the first query returns. The grouped map's iteration order
            // is not tied to the argument order, so sequenceSort restores that order.
            Map<String, List<Audit>> listMap = auditList.stream().collect(Collectors.groupingBy(Audit::getClassName));
            // With no heads found, the detail query is skipped.
            if (listMap.isEmpty()) {
                return new ArrayList<>();
            }
            StringBuilder headInfoBuld = new StringBuilder();
            int i = 0;
            headInfoBuld.append("SELECT au.* FROM (");
            for (Map.Entry<String, List<Audit>> entry : listMap.entrySet()) {
                if (i != 0) {
                    headInfoBuld.append(" UNION ");
                }
                Class<?> clazz = Class.forName(entry.getKey());
                EntityField[] entityFields = DTOClassInfo.getIdFields(clazz);
                String columnName = DTOClassInfo.getColumnName(entityFields[0]);
                String tableName = getTableName(clazz);
                AuditExplainEnabled annotation = clazz.getAnnotation(AuditExplainEnabled.class);
                String auditTableName = StringUtils.defaultIfEmpty(annotation.auditTableName(), getAuditTableName(tableName));
                String auditTableType = annotation.tableDescribe();
                // The class's position in the argument list; for example, the second class gets 1.
                // The outer ORDER BY sorts by it.
                int sort = ArrayUtils.indexOf(classNames, entry.getKey());
                headInfoBuld.append("SELECT " + letters.get(i) + ".head_id headId,");
                headInfoBuld.append(letters.get(i) + ".created_by createdBy,");
                headInfoBuld.append(letters.get(i) + ".creation_date creationDate,");
                headInfoBuld.append(letters.get(i) + ".audit_version_number auditVersionNumber,");
                headInfoBuld.append(letters.get(i) + ".audit_transaction_type auditTransactionType,");
                headInfoBuld.append(letters.get(i) + "." + columnName + " baseKey,");
                headInfoBuld.append(" '" + entry.getKey() + "' className,");
                headInfoBuld.append("'" + auditTableType + "'  auditTableType,");
                headInfoBuld.append(sort + "    sequenceSort ,");
                headInfoBuld.append(letters.get(i) + ".created_by_user userName");
                headInfoBuld.append("  from " + auditTableName.split(",")[0] + " " + letters.get(i));
                headInfoBuld.append("  where " + letters.get(i) + ".head_id  in");
                headInfoBuld.append(" ( ");
                List<Audit> listId = entry.getValue();
                for (int j = 0; j < listId.size(); j++) {
                    if (j == listId.size() - 1) {
                        headInfoBuld.append(listId.get(j).getHeadId());
                    } else {
                        headInfoBuld.append(listId.get(j).getHeadId() + ",");
                    }
                }
                headInfoBuld.append(" ) ");
                // The alias index counts groups and is independent of the index into classNames.
                i = i + 1;
            }
            headInfoBuld.append(" )au ORDER BY au.sequenceSort ASC");
            map.put("headInfoByHeadId", headInfoBuld.toString());
            // Paging applies only to the detail query; the head-id query above runs unpaged.
            PageHelper.startPage(page, pageSize);
            List<Audit> commonHeadByheadId = auditExplainMapper.getCommonHeadByheadId(map);
            return commonHeadByheadId;
        } catch (Exception e) {
            throw new CommonException(e.getMessage());
        }
    }


}
