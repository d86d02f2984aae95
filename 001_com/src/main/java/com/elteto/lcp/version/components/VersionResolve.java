/*
 * Applies a database upgrade once per application version at startup: when the root Spring context
 * is refreshed, resolve reads version.json from the classpath, takes the highest version, and
 * stops if a VersionRecord for that version is already stored. Otherwise it runs the SQL migration
 * scripts one by one on a single JDBC connection, committing after each. When earlier runs are on
 * record, this includes scripts on the classpath named after the last recorded one. It then passes
 * each Excel data file to an import service chosen from the file name. Every script and file gets
 * a VersionRecordDetail, and the version record and its details are saved at the end, also when
 * scripts or imports fail.
 */
package com.elteto.lcp.version.components;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.core.io.resource.ClassPathResource;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.service.ICommonExcelService;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.version.dto.VersionRecord;
import com.elteto.lcp.version.dto.VersionRecordDetail;
import com.elteto.lcp.version.mapper.VersionRecordDetailMapper;
import com.elteto.lcp.version.service.IVersionRecordDetailService;
import com.elteto.lcp.version.service.IVersionRecordService;
import com.zennomex.hap.core.components.ApplicationContextHelper;
import com.zennomex.hap.core.impl.RequestHelper;
import com.zennomex.hap.message.IMessagePublisher;
import com.zennomex.hap.system.dto.ResponseData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jodd.io.FileNameUtil;

import org.apache.ibatis.jdbc.RuntimeSqlException;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.stereotype.Component;

@Component
@DependsOn("sqlSessionFactory")
public class VersionResolve implements ApplicationListener<ContextRefreshedEvent> {


    private final Logger logger = LoggerFactory.getLogger(VersionResolve.class);

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    @Autowired
    private IVersionRecordService recordService;

    @Autowired
    private IVersionRecordDetailService recordDetailService;

    @Autowired
    private VersionRecordDetailMapper recordDetailMapper;

    @Autowired
    private IMessagePublisher messagePublisher;

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // ContextRefreshedEvent is also published by child contexts and reaches listeners in the
        // parent; running only when the refreshed context has no parent keeps one resolve per root
        // refresh.
        if (event.getApplicationContext().getParent() == null) {
            resolve();
        }
    }

    /**
     * Looks the import service up by bean name in the global context at call time; the name comes
     * from excelHandlerMap, keyed by the type segment of the Excel file name.
     */
    private ICommonExcelService getExcelHandlerBean(String beanName) {
        ApplicationContext applicationContext = ApplicationContextHelper.getApplicationContext();
        return applicationContext.getBean(beanName, ICommonExcelService.class);
    }

    /**
     * Static String used as the monitor in resolve, so concurrent resolve calls within one JVM run
     * one after another; separate JVMs are not coordinated by it.
     */
    private static String VERSION_RESOLVE_LOCK = "_VERSION_RESOLVE_STATIC_LOCK";

    /**
     * The map field is initialized before this constructor body runs, even though it is declared
     * below, so these puts land in a ready HashMap. Each key is a type segment that
     * getExcelTypeName extracts; each value is the name of an ICommonExcelService bean.
     */
    public VersionResolve() {
        excelHandlerMap.put("数据字典","codeServiceImpl");
        excelHandlerMap.put("功能维护","functionServiceImpl");
        excelHandlerMap.put("通知模板","notifyTemplateServiceImpl");
        excelHandlerMap.put("定时任务","quartzServiceImpl");
        excelHandlerMap.put("数据权限","authorityResourceServiceImpl");
        excelHandlerMap.put("系统参数","profileServiceImpl");
        excelHandlerMap.put("LOV定义","lovServiceImpl");
        excelHandlerMap.put("业务类别","businessTypeServiceImpl");
        excelHandlerMap.put("城市档案","cityServiceImpl");
        excelHandlerMap.put("流水号","codeRulesHeaderServiceImpl");
        excelHandlerMap.put("职能主担","wflFuctionDeptServiceImpl");

    }
    private Map<String, String> excelHandlerMap = new HashMap<>();
    

    public void resolve() {


        synchronized (VERSION_RESOLVE_LOCK) {

            // A null here means version.json could not be read or held no entries; nothing is run
            // or saved.
            VersionInfo versionInfo = getVersionInfo();
            if (versionInfo == null) {
                return;
            }
            List<String> sqlPathList = versionInfo.getSqlPathList();
            List<String> excelPathList = versionInfo.getExcelPathList();

            VersionRecord versionRecord = new VersionRecord();
            versionRecord.setVersion(versionInfo.getVersion());

            // The lookup uses a record with only the version set; if any stored record comes back,
            // the whole run is skipped. Failed runs are inserted at the end too, so a version
            // whose run failed is not retried on the next start.
            List<VersionRecord> recordInDbList = recordService.select(RequestHelper.newEmptyRequest(), versionRecord, 1, 0);
            if (CollUtil.isNotEmpty(recordInDbList)) {
                return;
            }

            // The highest script name recorded so far is the cutoff for getNonExecuteScriptList.
            // With no detail on record, only the scripts named in version.json run, in their
            // listed order.
            VersionRecordDetail maxScriptVersionRecordDetailInDb = recordDetailMapper.selectMaxScriptInfo();
            if (maxScriptVersionRecordDetailInDb != null) {
                sqlPathList = getNonExecuteScriptList(maxScriptVersionRecordDetailInDb.getScript(), sqlPathList);
            }
            // Same cutoff logic for Excel files, using the highest recorded Excel name.
            VersionRecordDetail maxExcelVersionRecordDetailInDb = recordDetailMapper.selectMaxExcelInfo();
            if (maxExcelVersionRecordDetailInDb != null) {
                excelPathList = getNonExecuteExcelList(maxExcelVersionRecordDetailInDb.getExcel(), excelPathList);
            }

            // The id is set before anything runs so every detail can point at it.
            versionRecord.setId(primaryKeyService.generateSnowId());
            // Update items are stored as one newline-joined string; a missing or empty list stores
            // an empty string.
            versionRecord.setVersionInfo(CollUtil.isEmpty(versionInfo.getUpdateItem()) ? "" : CollUtil.join(versionInfo.getUpdateItem(), "\n"));
            versionRecord.setApolloChange(versionInfo.getApolloChange());
            /**
             * 解析版本
             */
            Connection connection = getConnection();

            // Details are collected here and saved only at the end; each is added before its
            // script runs, so a failing script still has an entry.
            List<VersionRecordDetail> recordDetailList = new ArrayList<>();
            try {
                ScriptRunner scriptRunner = new ScriptRunner(connection);
                // With these settings MyBatis ScriptRunner sends each delimited statement on its
                // own, leaves commits to the code below, and throws RuntimeSqlException at the
                // first failing statement.
                scriptRunner.setSendFullScript(false);
                scriptRunner.setAutoCommit(false);
                scriptRunner.setStopOnError(true);
                boolean scriptFailed = false;
                for (String path : sqlPathList) {
                    try {
                        VersionRecordDetail recordDetail = new VersionRecordDetail();
                        recordDetailList.add(recordDetail);
                        recordDetail.setVersionRecordId(versionRecord.getId());
                        recordDetail.setId(primaryKeyService.generateSnowId());
                        recordDetail.setScript(path);
                        recordDetail.set__status("add");
                        // The scan below switches the whole file to ";;" if any line, trimmed,
                        // with spaces removed and upper-cased, contains CREATEPROCEDURE or
                        // CREATEFUNCTION. E.g. "create procedure p()" becomes "createprocedurep()"
                        // and matches, so semicolons inside a routine body do not split it. Only
                        // space characters are removed.
                        String Delimiter = ";";
                        InputStreamReader inputStreamReader = getInputStreamReader(path);
                        BufferedReader reader = new BufferedReader(inputStreamReader , 512);
                        try {
                            String str = reader.readLine();
                            while (str != null) {
                                str = str.trim();
                                str = str.replaceAll(" ", "");
                                if (str.toUpperCase().contains("CREATEPROCEDURE") || str.toUpperCase().contains("CREATEFUNCTION")) {
                                    Delimiter = ";;";
                                    break;
                                }
                                str = reader.readLine();
                            }
                        } catch (IOException e) {
                            logger.error("读取sql文件内容异常：", e);
                        }
                        IoUtil.close(reader);
                        // The scan consumed the first reader, so the script is reopened from the
                        // classpath for the run.
                        inputStreamReader = getInputStreamReader(path);
                        scriptRunner.setDelimiter(Delimiter);
                        try {
                            scriptRunner.runScript(inputStreamReader);
                        } catch (RuntimeSqlException e) {
                            // The detail is marked failed with the driver's cause message when
                            // there is one, else the exception's own message, and the exception is
                            // rethrown.
                            recordDetail.setResult(VersionRecordDetail.RESULT_FAILED);
                            recordDetail.setDescription((e.getCause() == null || e.getCause().getMessage() == null) ? e.getMessage() : e.getCause().getMessage());
                            IoUtil.close(inputStreamReader);
                            throw e;
                        }
                        IoUtil.close(inputStreamReader);
                        // Each script is committed as soon as it ends, so a later failure cannot
                        // undo the scripts before it.
                        connection.commit();
                        recordDetail.setResult(VersionRecordDetail.RESULT_SUCCESS);
                    } catch (RuntimeSqlException ex) {
                        // A failed script stops the run: the later scripts are cancelled below.
                        throw ex;
                    } catch (Exception ex) {
                        // Other exceptions do not stop the loop: the version is marked failed,
                        // this detail keeps no result, and the next script still runs; a later
                        // success does not clear scriptFailed.
                        logger.error("解析执行平台脚本" + path + "异常", ex);
                        scriptFailed = true;
                        versionRecord.setResult(VersionRecord.RESULT_FAILED);
                        versionRecord.setDescription("提交异常：" + ExceptionUtil.getMessage(ex));
                    }
                }
                // Reached only when no script threw RuntimeSqlException.
                scriptRunner.closeConnection();
                if (!scriptFailed) {
                    versionRecord.setResult(VersionRecord.RESULT_SUCCESS);
                }
            } catch (RuntimeSqlException e) {
                logger.error("解析平台脚本和数据异常", e);
                versionRecord.setResult(VersionRecord.RESULT_FAILED);
                // Unlike the detail, the version description falls back to an empty string, not
                // the exception's own message.
                versionRecord.setDescription((e.getCause() == null || e.getCause().getMessage() == null) ? "" : e.getCause().getMessage());
                // Example with scripts A, B, C where B fails. For path A, detail A matches at
                // once. For path B, detail A is passed first and goes from SUCCESS to ROLLBACK,
                // then detail B matches. For path C, no detail matches, so a CANCEL detail is
                // added. The final results are A ROLLBACK, B FAILED, C CANCEL.
                for (String path : sqlPathList) {
                    boolean hasDetail = false;
                    for (VersionRecordDetail recordDetail : recordDetailList) {
                        if (path.equals(recordDetail.getScript())) {
                            hasDetail = true;
                            break;
                        }
                        if (recordDetail.getResult() == VersionRecordDetail.RESULT_SUCCESS) {
                            recordDetail.setResult(VersionRecordDetail.RESULT_ROLLBACK);
                        }
                    }
                    if (!hasDetail) {
                        VersionRecordDetail recordDetail = new VersionRecordDetail();
                        recordDetail.setVersionRecordId(versionRecord.getId());
                        recordDetail.setId(primaryKeyService.generateSnowId());
                        recordDetail.setScript(path);
                        recordDetail.setResult(VersionRecordDetail.RESULT_CANCEL);
                        recordDetail.set__status("add");
                        recordDetailList.add(recordDetail);
                    }
                }
                try {
                    // Rolls back only the failing script's uncommitted statements; earlier scripts
                    // were already committed.
                    connection.rollback();
                } catch (SQLException sqlException) {
                    logger.error("回滚异常", sqlException);
                }
            } catch (Exception ex) {
                logger.error("解析平台脚本和数据提交异常", ex);
                versionRecord.setResult(VersionRecord.RESULT_FAILED);
                versionRecord.setDescription("提交异常：" + ExceptionUtil.getMessage(ex));
            }
            // Closed on every path, including the failure paths that skip closeConnection.
            IoUtil.close(connection);

            /**
             * 处理excel
             */
            for (String excelPath : excelPathList) {
                // Excel imports run even after a script failure. Each failed import marks the
                // version failed and appends its message and a newline to the description; a null
                // description starts as an empty string, so message m gives "m\n".
                VersionRecordDetail detail = executeExcel(excelPath, versionRecord.getId());
                recordDetailList.add(detail);
                if (detail.getResult() == VersionRecordDetail.RESULT_FAILED) {
                    versionRecord.setResult(VersionRecord.RESULT_FAILED);
                    versionRecord.setDescription((versionRecord.getDescription() == null ? "" : versionRecord.getDescription()) + detail.getDescription() + "\n");
                }
            }

            /**
             * 保存执行记录
             */
            recordService.insert(RequestHelper.newEmptyRequest(), versionRecord);
            // Every detail carries __status "add", set when it was built; they are saved after the
            // version record.
            recordDetailService.batchUpdate(RequestHelper.newEmptyRequest(), recordDetailList);

        }
    }

    /**
     * Builds and returns one detail for an Excel file. Any exception, for example from the bean
     * lookup, is caught and recorded as FAILED instead of being thrown.
     */
    private VersionRecordDetail executeExcel(String excelPath, Long versionRecordId) {
        VersionRecordDetail recordDetail = new VersionRecordDetail();
        try {

            // The type segment picks the import service bean through excelHandlerMap.
            String excelTypeName = getExcelTypeName(excelPath);
            recordDetail.set__status("add");
            recordDetail.setVersionRecordId(versionRecordId);
            recordDetail.setExcel(excelPath);
            recordDetail.setId(primaryKeyService.generateSnowId());

            // Excel data files are read from db/data on the classpath, while scripts come from
            // db/migration.
            ClassPathResource resource = new ClassPathResource("/db/data/" + excelPath);
            ICommonExcelService commonExcelService = getExcelHandlerBean(excelHandlerMap.get(excelTypeName));
            // a file of the app's jar is read through a copy on disk
            File tempFile = File.createTempFile("version", "_" + excelPath);
            ResponseData responseData;
            try {
                // importExcel gets a null first argument and the temporary copy; the finally below
                // deletes the copy whether or not the import throws.
                responseData = commonExcelService.importExcel(null,
                        FileUtil.writeFromStream(resource.getStream(), tempFile));
            } finally {
                FileUtil.del(tempFile);
            }
            // A successful import of the "功能维护" type also publishes a "cache.role.resource"
            // message with a null payload.
            if (excelTypeName.equals("功能维护") && responseData.isSuccess()) {
                messagePublisher.publish("cache.role.resource", null);
            }
            // Success needs all three: the response flags success, its message contains the marker
            // text "导入数据", and it returns no rows. Anything else counts as failed, with the
            // response message as the description.
            if (responseData.isSuccess() && responseData.getMessage().contains("导入数据") && CollUtil.isEmpty(responseData.getRows())) {
                recordDetail.setResult(VersionRecordDetail.RESULT_SUCCESS);
                recordDetail.setDescription(responseData.getMessage());
            } else {
                recordDetail.setResult(VersionRecordDetail.RESULT_FAILED);
                recordDetail.setDescription(responseData.getMessage());
            }
        } catch (Exception e) {
            recordDetail.setResult(VersionRecordDetail.RESULT_FAILED);
            recordDetail.setDescription(ExceptionUtil.getMessage(e));
            logger.error("解析平台脚本和数据异常：导入excel[{}]异常！", excelPath, e);
        }

        return recordDetail;
    }

    private VersionInfo getVersionInfo() {
        // version.json on the classpath holds a JSON array of VersionInfo entries, read as UTF-8.
        ClassPathResource resource = new ClassPathResource("version.json");
        BufferedReader br = resource.getReader(Charset.forName("utf-8"));
        String str;
        StringBuilder sb = new StringBuilder();
        try {
            // Lines are joined without separators, which is enough for parsing since JSON needs no
            // line breaks.
            while ((str = br.readLine()) != null) {
                sb.append(str);
            }
        } catch (IOException e) {
            // Any read error means no version is applied at this start.
            logger.error("解析平台脚本和数据异常：解析version.json失败", e);
            return null;
        } finally {
            IoUtil.close(br);
        }

        // fastjson fills each entry through its setters; a missing key leaves that field null.
        List<VersionInfo> versionInfoList = JSON.parseArray(sb.toString(), VersionInfo.class);
        if (CollUtil.isEmpty(versionInfoList)) {
            return null;
        }
        // Versions are compared part by part between dots, numeric parts as numbers. The last
        // entry after sorting is taken as current. A null version throws here.
        versionInfoList.sort((a,b)->{
            return compareVersion(a.getVersion(), b.version);
        });
        IoUtil.close(br);

        // The highest version after the sort.
        VersionInfo versionInfo = versionInfoList.get(versionInfoList.size() - 1);

        return versionInfo;
    }


    /**
     * Examples: "1.10" vs "1.9" compares 10 with 9 as numbers, so 1.10 is higher. "1.2" vs "1.2.0"
     * ties on both shared parts, so the longer 1.2.0 is higher. "1.2a" vs "1.10" compares "2a"
     * with "10" as strings, so 1.2a is higher. BigInteger keeps long numeric parts from
     * overflowing.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c = x[i].matches("\\d+") && y[i].matches("\\d+")
                    ? new BigInteger(x[i]).compareTo(new BigInteger(y[i]))
                    : x[i].compareTo(y[i]);
            if (c != 0) {
                return c;
            }
        }
        return Integer.compare(x.length, y.length);
    }

    private String getExcelTypeName(String fileName) {
        // The type is the text between the second and third hyphens: "x-y-数据字典-z.xlsx" gives
        // "数据字典". Fewer than three hyphens yields an empty string, which matches no handler key.
        int secondIndex = fileName.indexOf("-", fileName.indexOf("-") + 1);
        if (secondIndex < 0) {
            return "";
        }
        int thirdIndex = fileName.indexOf("-", secondIndex + 1);
        if (thirdIndex < 0) {
            return "";
        }
        return fileName.substring(secondIndex + 1, thirdIndex);
    }


    private Connection getConnection() {
        Connection conn = null;
        try {
            // Opens a new SqlSession and takes its JDBC connection; on failure this logs and
            // returns null.
            conn = sqlSessionFactory.openSession().getConnection();
        } catch (Exception e) {
            logger.error("解析平台脚本和数据，获取数据库连接异常", e);
        }
        return conn;
    }

    private InputStreamReader getInputStreamReader(String path) {
        // Scripts are read from db/migration on the classpath as UTF-8; resolve opens the same
        // path twice per script.
        ClassPathResource resource = new ClassPathResource("db/migration/" + path);
        InputStream inputStream = resource.getStream();
        try {
            return new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            logger.error("解析平台脚本和数据异常",e);
            return null;
        }
    }

    /**
     * The files of a classpath folder, in the app's jar too.
     */
    private static Resource[] classpathFiles(String folder) {
        try {
            // classpath*: searches every classpath root, so the same file name may come back more
            // than once; the callers' contains check keeps each name once. The trailing * matches
            // entries of that folder only, not of subfolders. IOException is rethrown unchecked.
            return new PathMatchingResourcePatternResolver().getResources("classpath*:" + folder + "*");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> getNonExecuteScriptList(String maxPathInDb, List<String> pathList) {
        // With no recorded cutoff, the list is returned untouched. Otherwise it is changed in
        // place, and names already listed stay even if they sort before the cutoff.
        if (StrUtil.isBlank(maxPathInDb)) {
            return pathList;
        }
        // This lists the classpath folder (in the app's jar too). Names are compared and sorted as
        // plain strings, which makes the file naming order the execution order.
        Resource[] tempList = classpathFiles("db/migration/");
        for (Resource temp : tempList) {
            String fileName = temp.getFilename();
            // With cutoff "V1.2__b.sql", "V1.10__a.sql" compares lower, since its fourth character
            // '1' precedes '2', and is skipped, while "V1.3__c.sql" is added. Only .sql files, in
            // any letter case, qualify.
            if (fileName.compareTo(maxPathInDb) > 0 && !pathList.contains(fileName) && "sql".equalsIgnoreCase(FileNameUtil.getExtension(fileName))) {
                pathList.add(fileName);
            }
        }
        pathList.sort(Comparator.naturalOrder());

        return pathList;
    }

    private List<String> getNonExecuteExcelList(String maxPathInDb, List<String> pathList) {
        // Same rules as getNonExecuteScriptList, for files under db/data with an xlsx or xls
        // extension in any case; the list is changed in place and re-sorted as plain strings.
        if (StrUtil.isBlank(maxPathInDb)) {
            return pathList;
        }
        Resource[] tempList = classpathFiles("db/data/");
        for (Resource temp : tempList) {
            String fileName = temp.getFilename();
            if (fileName.compareTo(maxPathInDb) > 0 && !pathList.contains(fileName) && ("xlsx".equalsIgnoreCase(FileNameUtil.getExtension(fileName)) || "xls".equalsIgnoreCase(FileNameUtil.getExtension(fileName)))) {
                pathList.add(fileName);
            }
        }
        pathList.sort(Comparator.naturalOrder());

        return pathList;
    }


    /**
     * JSON-bound bean for one version.json entry. resolve reads its version, script and Excel
     * lists, update items and apolloChange; description and date are carried but not read here.
     */
    public static class VersionInfo {
        private String version;
        private String description;
        private List<String> sqlPathList;
        private List<String> excelPathList;
        private List<String> updateItem;
        private String apolloChange;
        private String date;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<String> getSqlPathList() {
            return sqlPathList;
        }

        public void setSqlPathList(List<String> sqlPathList) {
            this.sqlPathList = sqlPathList;
        }

        public List<String> getExcelPathList() {
            return excelPathList;
        }

        public void setExcelPathList(List<String> excelPathList) {
            this.excelPathList = excelPathList;
        }

        public List<String> getUpdateItem() {
            return updateItem;
        }

        public void setUpdateItem(List<String> updateItem) {
            this.updateItem = updateItem;
        }

        public String getApolloChange() {
            return apolloChange;
        }

        public void setApolloChange(String apolloChange) {
            this.apolloChange = apolloChange;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }

}
