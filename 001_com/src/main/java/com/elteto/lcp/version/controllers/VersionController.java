/*
 * Serves version history in three ways. The history query reads version.json from the classpath,
 * turns the first URL on each line into an HTML link, parses the text as a list of
 * VersionResolve.VersionInfo and returns it reversed. The latest-version query asks
 * IVersionRecordService for one row sorted by creation_date descending. The download streams a
 * named file from db/migration or db/data on the classpath through CommonExcelUtil.
 */
package com.elteto.lcp.version.controllers;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.resource.ClassPathResource;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.elteto.lcp.utils.CommonExcelUtil;
import com.elteto.lcp.version.components.VersionResolve;
import com.elteto.lcp.version.dto.VersionRecord;
import com.elteto.lcp.version.service.IVersionRecordService;
import com.zennomex.hap.system.dto.ResponseData;

import java.io.BufferedReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 版本更新历史控制器
 */
@RestController
public class VersionController extends ExtensionBaseController {
    public static final Pattern httpPattern = Pattern
            .compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    @Autowired
    private IVersionRecordService versionRecordService;

    @GetMapping("/lcp/version/history/query")
    public ResponseData query(@RequestParam(defaultValue = "1") int page, @RequestParam(defaultValue = "10") int pageSize,
                              HttpServletRequest request) throws Exception {
        // The list comes entirely from the bundled version.json, not from the version record
        // tables.
        return new ResponseData(getVersionInfoList());
    }

    /**
     * @Description 从resources目录拷贝指定sql文件或excel文件
     */
    @PostMapping("/lcp/version/file/download")
    public void downloadSqlAndExcel(HttpServletRequest request, HttpServletResponse response,
                                    @RequestParam(required = false) String script, @RequestParam(required = false) String excel) throws Exception {
        // When both names are given, script wins and excel is ignored; the base directory follows
        // the chosen parameter, e.g. script=a.sql resolves to db/migration/a.sql.
        String path = null;
        String fileName = null;
        if (StrUtil.isNotBlank(script)) {
            fileName = script;
            path = "db/migration/" + script;
        } else if (StrUtil.isNotBlank(excel)) {
            fileName = excel;
            path = "db/data/" + excel;
        }
        // 不允许跳出指定目录
        if (fileName != null && fileName.contains("..")) {
            throw new Exception("非法的文件名！");
        }

        ClassPathResource resource = new ClassPathResource(path);
        // The header is set before writeToResponse writes the stream, since headers cannot change
        // once the body is committed; it gives the page that started the download a
        // fileDownload=true cookie on path /.
        response.setHeader("Set-Cookie", "fileDownload=true; path=/");
        CommonExcelUtil.writeToResponse(request, response, resource.getStream(),
                fileName);
    }

    @GetMapping("/api/restful/lcp/version/latest")
    public ResponseData latestQuery(HttpServletRequest request) {
        VersionRecord versionRecord = new VersionRecord();
        versionRecord.setSortname("creation_date");
        versionRecord.setSortorder("desc");
        // Page 1 with page size 1 under creation_date desc yields at most the single newest
        // record.
        List<VersionRecord> versionRecordList = versionRecordService.select(createRequestContext(request), versionRecord, 1, 1);
        // An empty result is reported as a failed ResponseData with a no-records message rather
        // than as an exception.
        if (CollUtil.isEmpty(versionRecordList)) {
            ResponseData responseData = new ResponseData(false);
            responseData.setMessage("暂无记录！");
            return responseData;
        }
        return new ResponseData(versionRecordList.get(0));
    }

    private List<VersionResolve.VersionInfo> getVersionInfoList() throws Exception {
        ClassPathResource resource = new ClassPathResource("version.json");
        if (resource == null) {
            throw new Exception("版本信息文件不存在！");
        }
        BufferedReader br = resource.getReader(Charset.forName("utf-8"));
        StringBuilder sb = new StringBuilder();
        String str;
        while ((str = br.readLine()) != null) {
            // getGroup0 returns only the first URL on the line; replace then wraps every
            // occurrence of that same text, while a second, different URL stays plain. The anchor
            // uses single quotes so the double-quoted JSON strings it lands in stay valid.
            String httpStr = ReUtil.getGroup0(httpPattern, str);
            if (StrUtil.isNotBlank(httpStr)) {
                str = str.replace(httpStr, StrUtil.format("<a href='{}' style='color: royalblue' target='_blank'>{}</a>", httpStr, httpStr));
            }
            // Lines are joined without newlines, which JSON tolerates between tokens.
            sb.append(str);
        }
        br.close();
        List<VersionResolve.VersionInfo> versionInfoList = JSON.parseArray(sb.toString(), VersionResolve.VersionInfo.class);
        // The last entry in the file comes first in the returned list.
        return CollUtil.reverse(versionInfoList);
    }
}
