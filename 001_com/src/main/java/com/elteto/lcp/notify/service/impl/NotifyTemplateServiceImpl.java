/*
 * Manages notification templates: it looks them up by code, imports them from an Excel sheet, and
 * reads a template's whitelist or blacklist string into a list. The import reads every row, checks
 * each one and normalizes its enabled flag. Only when no row produced an error does it insert new
 * codes or update existing ones. If any row fails, nothing is written and the error messages are
 * returned instead.
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.common.service.impl.ExtensionBaseServiceImpl;
import com.elteto.lcp.notify.dto.NotifyTemplate;
import com.elteto.lcp.notify.mapper.NotifyTemplateMapper;
import com.elteto.lcp.notify.service.INotifyTemplateService;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.elteto.lcp.utils.CommonUtil;
import com.zennomex.hap.system.dto.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Every public method runs in a transaction that rolls back on any Exception, so an insert or
 * update that throws mid-import undoes the rows already written by the same call.
 */
@Service
@Transactional(rollbackFor = Exception.class)
public class NotifyTemplateServiceImpl extends ExtensionBaseServiceImpl<NotifyTemplate> implements INotifyTemplateService {

    @Autowired
    private NotifyTemplateMapper templateMapper;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Override
    public NotifyTemplate selectByCode(String templateCode) {
        return templateMapper.selectByCode(templateCode);
    }

    @Override
    public ResponseData importExcel(HttpServletRequest request, File file) throws Exception {
        // A null file means the workbook is taken from the uploaded request; otherwise it is read
        // from the given file.
        ExcelReader reader = null == file ? CommonExcelUtil.getReader(request) : ExcelUtil.getReader(file);
        List<NotifyTemplate> notifyTemplateList;
        try {
            // 指定sheetIndex为0的sheet页, 注意默认是index=0的sheet
            reader.setSheet(0);
            // 设置列名与字段名的映射集合
            Map<String, String> headerAlias = new HashMap<>();
            headerAlias.put("模板编码", "templateCode");
            headerAlias.put("模板名称", "name");
            headerAlias.put("目标客户端", "targetType");
            headerAlias.put("富文本", "content");
            headerAlias.put("普通文本", "mobileContent");
            headerAlias.put("是否启用", "enableFlag");
            reader.setHeaderAlias(headerAlias);

            // 读取查询所有的数据
            notifyTemplateList = reader.read(0, 1, NotifyTemplate.class);
        } finally {
            // Closing in finally releases the workbook even when reading the rows throws.
            reader.close();
        }
        List<String> errorInfoList = new ArrayList<>();
        int failedCount = 0;
        int i = 0;
        // The target type is a comma-separated list, and each part must match one of these codes
        // exactly, with no trimming. For example "pc,email" passes, but "pc, email" fails because
        // of the space before "email".
        final List<String> targetTypeList = CollUtil.newArrayList("dd","email","msg","pc","webhook","uniapp","workbench");
        for (NotifyTemplate template : notifyTemplateList) {
            // The error count is taken before the checks so the row can be counted as failed once,
            // however many messages it adds.
            int currentErrorSize = errorInfoList.size();
            // The header is sheet row 1 and data starts on the next row, so list element i is
            // spreadsheet row i + 2 in error messages.
            CommonExcelUtil.checkFieldEmpty(template, errorInfoList, "通知模板：第 {} 行，{} 不能为空", i + 2);
            if (StrUtil.isNotBlank(template.getTargetType())) {
                String[] targetTypeArr = template.getTargetType().split(",");
                for(int j = 0; j < targetTypeArr.length ; j++){
                    if(!targetTypeList.contains(targetTypeArr[j])){
                        errorInfoList.add(StrUtil.format("通知模板：第 {} 行，目标客户端须是(dd,email,pc,msg,webhook,uniapp,workbench)中的一个或多个，多个时使用,号分隔", i + 2));
                        // Stops at the first bad code, so a row gets at most one target-type
                        // message.
                        break;
                    }
                }
            }
            // Any value other than "n" or "N", including blank, becomes "Y".
            if ("N".equalsIgnoreCase(template.getEnableFlag())) {
                template.setEnableFlag("N");
            } else {
                template.setEnableFlag("Y");
            }
            if (errorInfoList.size() != currentErrorSize) {
                failedCount++;
            }
            i++;
        }

        ResponseData responseData = new ResponseData();
        int total = notifyTemplateList.size();
        // All or nothing: rows are written only when not a single row produced an error.
        if (CollUtil.isEmpty(errorInfoList)) {
            for(NotifyTemplate template : notifyTemplateList) {
                NotifyTemplate templateInDb = self().selectByCode(template.getTemplateCode());
                if (null == templateInDb) {
                    // A new code gets a generated snowflake id and is marked not deleted.
                    template.setId(primaryKeyService.generateSnowId());
                    template.setIsDelete("N");
                    templateMapper.insertSelective(template);
                } else {
                    // Only these five fields are copied onto the stored row. Its other values,
                    // such as the whitelist and blacklist, are kept by the full-row update.
                    templateInDb.setName(template.getName());
                    templateInDb.setTargetType(template.getTargetType());
                    templateInDb.setContent(template.getContent());
                    templateInDb.setMobileContent(template.getMobileContent());
                    templateInDb.setEnableFlag(template.getEnableFlag());
                    templateMapper.updateByPrimaryKey(templateInDb);
                }
            }
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 0 条，写入数据库 {} 条", total, total, total));
        } else {
            responseData.setSuccess(false);
            // The success figure is total minus failed rows, even though nothing was written to
            // the database.
            responseData.setMessage(StrUtil.format("导入数据一共 {} 条，成功 {} 条，失败 {} 条，写入数据库 0 条：",
                    total, total - failedCount, failedCount));
            responseData.setRows(errorInfoList);
        }
        return responseData;
    }

    @Override
    public List<String> selectWhitelistByCode(String templateCode) {
        // An unknown code yields an empty list; otherwise the stored whitelist string is parsed by
        // CommonUtil.getPatternEmpList.
        NotifyTemplate notifyTemplate = templateMapper.selectByCode(templateCode);
        if (null == notifyTemplate) {
            return new ArrayList<>(0);
        }
        String whitelistStr = notifyTemplate.getWhitelist();
        return CommonUtil.getPatternEmpList(whitelistStr);
    }

    @Override
    public List<String> selectBlacklistByCode(String templateCode) {
        // Same as the whitelist lookup, but it reads the blacklist column.
        NotifyTemplate notifyTemplate = templateMapper.selectByCode(templateCode);
        if (null == notifyTemplate) {
            return new ArrayList<>(0);
        }
        String blacklistStr = notifyTemplate.getBlacklist();
        return CommonUtil.getPatternEmpList(blacklistStr);
    }

    @Override
    public List<NotifyTemplate> selectComboData() {
        return templateMapper.selectComboData();
    }

}
