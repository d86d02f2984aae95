/*
 * Fetches task lists for a client from the portal process instance service as lists of
 * string-keyed maps. The two endpoints differ only in which service method they call, and the
 * second is mapped to two paths. Any exception from the service is logged and turned into a failed
 * ResponseData whose message is the exception class name and its message joined by a colon.
 */
package com.elteto.lcp.activiti.controllers;

import com.elteto.lcp.activiti.service.IPortalProcessInstService;
import com.elteto.lcp.activiti.vo.PcClientTaskInfo;
import com.elteto.lcp.common.controllers.ExtensionBaseController;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <p>
 * 流程实例信息表-控制层
 * </p>
 *
 */
@Controller
public class WflTaskInstController extends ExtensionBaseController {

    private static final Logger logger = LoggerFactory.getLogger(WflTaskInstController.class);

    @Autowired
    private IPortalProcessInstService processInstService;

    @SuppressWarnings("unchecked")
    @GetMapping(value = "/wflTask/query")
    @ResponseBody
    public ResponseData query(PcClientTaskInfo pcClientTaskInfo, HttpServletRequest request) {
        // The context is created before the service call, and the return value is discarded.
        createRequestContext(request);
        List<Map<String, Object>> dataList;
        try {
            dataList = processInstService.getLocalWflTaskMap(pcClientTaskInfo);
        } catch (Exception e) {
            logger.error("获取wfl任务列表异常", e);
            ResponseData rd = new ResponseData(false);
            // For example, an IllegalStateException with message "bad" gives
            // "java.lang.IllegalStateException:bad". A null message becomes the text "null"
            // through string concatenation.
            rd.setMessage(e.getClass().getName() + ":" + e.getMessage());
            return rd;
        }
        return new ResponseData(dataList);
    }


    @SuppressWarnings({"unchecked", "Duplicates"})
    @GetMapping(value = {"/wflTask/lcpActi/query", "/api/restful/wflTask/lcpActi/query"})
    @ResponseBody
    public ResponseData queryLcpActi(PcClientTaskInfo pcClientTaskInfo, HttpServletRequest request) {
        createRequestContext(request);
        List<Map<String, Object>> dataList;
        try {
            // This differs from query only in calling getLcpActiTaskMap; error handling and the
            // response shape are the same.
            dataList = processInstService.getLcpActiTaskMap(pcClientTaskInfo);
        } catch (Exception e) {
            logger.error("获取wfl任务列表异常", e);
            ResponseData rd = new ResponseData(false);
            rd.setMessage(e.getClass().getName() + ":" + e.getMessage());
            return rd;
        }
        return new ResponseData(dataList);
    }


}
