package com.elteto.lcp.todo.components;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.common.service.IPortalRestfulService;
import com.elteto.lcp.mq.listener.AbstractMessageConsumer;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.elteto.lcp.todo.dto.TodoCopyInst;
import com.elteto.lcp.todo.dto.TodoInst;
import com.elteto.lcp.todo.dto.TodoTaskInst;
import com.zennomex.hap.message.QueueMonitor;
import com.zennomex.hap.system.dto.ResponseData;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * QueueMonitor binds this consumer to the queue named by QUEUE.
 */
@Component
@QueueMonitor(queue = TodoPortalMessageReceiver.QUEUE)
public class TodoPortalMessageReceiver extends AbstractMessageConsumer<RedisMqVo> {
    private static Logger logger = LoggerFactory.getLogger(TodoPortalMessageReceiver.class);

    ////////////////////////////////////////////////
    // attributes
    ////////////////////////////////////////////////
    public static final String QUEUE = "portal_todo";

    ////////////////////////////////////////////////
    // properties
    ////////////////////////////////////////////////
    public static final String KEY_INSTANCE = "instance";

    /**
     * For instances, tasks and copies, the plain key creates the item on the portal and the
     * update_ key updates it; any other key is ignored.
     */
    public static final String KEY_UPDATE_INSTANCE = "update_instance";

    public static final String KEY_TASK = "task";

    public static final String KEY_UPDATE_TASK = "update_task";

    public static final String KEY_COPY = "copy";

    public static final String KEY_UPDATE_COPY = "update_copy";

    /**
     * Defaults to empty, so the self-skip in onMessageSafe applies only when sys.code is set
     * explicitly to one of the portal codes.
     */
    @Value("${sys.code:}")
    private String sysCode;

    @Value("${sys.webroot.url}")
    private String webRootUrl;

    /**
     * Defaults to empty, in which case sendRequest posts to the bare endpoint path.
     */
    @Value("${portal.address:}")
    private String portalAddress;

    @Autowired
    private IPortalRestfulService portalRestfulService;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    ////////////////////////////////////////////////
    // methods
    ////////////////////////////////////////////////
    /**
     * 处理通知消息
     *
     * @param message 消息内容
     * @param channel 消息通道
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void onMessageSafe(RedisMqVo message, String channel) throws Exception {
        // The comparison ignores case, so PORTAL or DfwlPortal also skip the message.
        if ("portal".equalsIgnoreCase(sysCode) || "dfwlportal".equalsIgnoreCase(sysCode)) {
            return;
        }

        String key = message.getKey();
        // 消息体内容
        JSONObject objectMap = (JSONObject) message.getData();

        //获取url
        String pcUrl = objectMap.getStr("pcUrl");
        String mobileUrl = objectMap.getStr("mobileUrl");

        //如果地址不是绝对路径，格式化地址
        String systemUrl = webRootUrl.endsWith("/") ? webRootUrl.substring(0, webRootUrl.length() - 1) : webRootUrl;
        if (StrUtil.isNotBlank(pcUrl) && !pcUrl.startsWith("http")) {
            pcUrl = systemUrl + (pcUrl.startsWith("/") ? "" : "/") + pcUrl;
        }
        if (StrUtil.isNotBlank(mobileUrl) && !mobileUrl.startsWith("http")) {
            mobileUrl = systemUrl + (mobileUrl.startsWith("/") ? "" : "/") + mobileUrl;
        }
        // The adjusted URLs are written back so that the bean binding below picks up the absolute
        // forms.
        objectMap.set("pcUrl", pcUrl);
        objectMap.set("mobileUrl", mobileUrl);

        // A null key would make this switch throw NullPointerException.
        switch (key) {
            case KEY_INSTANCE:
                // The true flag lets underscore-separated map keys fill camelCase bean properties.
                TodoInst todoInst = BeanUtil.fillBeanWithMap(objectMap, new TodoInst(), true);
                // 实例消息不携带待办任务列表
                todoInst.setTodoTaskList(null);
                // 记录当前待办通知已经发送了
                if (todoInst.getTodoInstId() != null) {
                    // The marker key holds an empty value and expires after 5 days. It is written
                    // before the request, so it exists even if sending then fails.
                    redisTemplate.opsForValue().set("hap:cache:todo:portal_msg_record:inst_" + todoInst.getTodoInstId(), "", 5L, TimeUnit.DAYS);
                }
                this.sendRequest(todoInst, "/api/restful/todo/inst/create");
                break;
            case KEY_UPDATE_INSTANCE:
                TodoInst todoInst2 = BeanUtil.fillBeanWithMap(objectMap, new TodoInst(), true);
                this.sendRequest(todoInst2, "/api/restful/todo/inst/update");
                break;
            case KEY_TASK:
                TodoTaskInst todoTaskInst = BeanUtil.fillBeanWithMap(objectMap, new TodoTaskInst(), true);
                this.sendRequest(todoTaskInst, "/api/restful/todo/task/inst/create");
                break;
            case KEY_UPDATE_TASK:
                TodoTaskInst todoTaskInst2 = BeanUtil.fillBeanWithMap(objectMap, new TodoTaskInst(), true);
                this.sendRequest(todoTaskInst2, "/api/restful/todo/task/inst/update");
                break;
            case KEY_COPY:
                TodoCopyInst todoCopyInst = BeanUtil.fillBeanWithMap(objectMap, new TodoCopyInst(), true);
                this.sendRequest(todoCopyInst, "/api/restful/todo/copy/inst/create");
                break;
            case KEY_UPDATE_COPY:
                TodoCopyInst todoCopyInst2 = BeanUtil.fillBeanWithMap(objectMap, new TodoCopyInst(), true);
                this.sendRequest(todoCopyInst2, "/api/restful/todo/copy/inst/update");
                break;
                // Unrecognised keys send nothing.
                default:
        }
    }

    ////////////////////////////////////////////////
    // help methods
    ////////////////////////////////////////////////

    /**
     * 发送请求
     * @param object 请求对象
     * @param url 请求地址
     * @return 返回
     * @throws Exception 异常
     */
    private ResponseData sendRequest(Object object, String url) throws Exception {
        HttpRequest httpRequest = HttpRequest.post(portalAddress + url);
        httpRequest.body(JSONUtil.parse(object).toString());
        HttpResponse httpResponse = this.portalRestfulService.sendRequest(httpRequest);
        // A null response or a blank body raises an exception. So does a reply whose success flag
        // is false, using the portal's own message.
        if (null != httpResponse && !StrUtil.isBlank(httpResponse.body())) {
            ResponseData responseData = JSON.parseObject(httpResponse.body(), ResponseData.class);
            if (!responseData.isSuccess()) {
                throw new Exception(responseData.getMessage());
            }
            return responseData;
        } else {
            throw new Exception("调用门户系统接口异常：返回为空！");
        }
    }
}
