package com.elteto.lcp.mq.listener;

import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.exceptions.ExceptionUtil;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.elteto.lcp.activiti.dto.PortalProcessInst;
import com.elteto.lcp.activiti.dto.WflCustomNotifyData;
import com.elteto.lcp.common.service.IDistributedPrimaryKeyService;
import com.elteto.lcp.dingding.dto.DdProcessInst;
import com.elteto.lcp.mq.dto.MqRecord;
import com.elteto.lcp.mq.mapper.MqRecordMapper;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.elteto.lcp.todo.dto.TodoInst;
import com.elteto.lcp.todo.service.ITodoInstService;
import com.zennomex.hap.hr.dto.Employee;
import com.zennomex.hap.hr.service.IEmployeeService;
import com.zennomex.hap.message.IMessageConsumer;
import com.zennomex.hap.message.IMessagePublisher;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.activiti.engine.RuntimeService;
import org.activiti.engine.runtime.ProcessInstance;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * The concrete subclass should give the type argument directly in its extends clause. onMessage
 * casts getGenericSuperclass() to ParameterizedType and loads the first type argument by name. A
 * raw extends, or a deeper subclass whose direct superclass is not parameterized, fails that cast.
 */
public abstract class AbstractMessageConsumer<T> implements IMessageConsumer<T> {

    private static Logger logger = LoggerFactory.getLogger(AbstractMessageConsumer.class);
    /**
     * Stored as mqType on every record this class writes, which separates these rows from the
     * rabbit_mq_receive rows.
     */
    private static final String MQ_TYPE="redis_mq_receive";

    @Autowired
    private MqRecordMapper mqRecordMapper;

    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private IDistributedPrimaryKeyService primaryKeyService;

    /**
     * redis队列重试次数
     */
    @Value("${redis.queue.retry.times:3}")
    private int retryTimes;

    /**
     * Prefixed to the detail-page links built in the repair methods; with the empty default those
     * links are relative paths.
     */
    @Value("${sys.webroot.url:}")
    private String webRoot;

    /**
     * Parsed to a Long as the DingTalk agent id in repairDdProcessInstData; a blank value leaves
     * the agent id null.
     */
    @Value("${dingtalk.default.agentid:}")
    private String defaultAgentId;

    @Value("${sys.code:}")
    private String sysCode;

    @Autowired
    private RuntimeService runtimeService;

    @Autowired
    private IEmployeeService employeeService;

    @Autowired
    private IMessagePublisher messagePublisher;

    @Autowired
    private ITodoInstService todoInstService;

    /**
     * Always starts as a first attempt, so a failure here leads to the asynchronous retry loop
     * rather than an exception to the caller.
     */
    @Override
    public void onMessage(T message, String pattern) {
        onMessage(message, pattern, false);
    }

    /**
     * Runs one attempt and writes one MqRecord for it, either after onMessageSafe returns or in
     * the failure branch. With retryFlag false, a failure is swallowed after onMessageRetry is
     * scheduled. With retryFlag true, the failure is rethrown inside a RuntimeException so
     * onMessageRetry can inspect its message text.
     */
    private void onMessage(T message, String pattern, boolean retryFlag) {
        MqRecord mqRecord = new MqRecord();
        mqRecord.setMqRecordId(primaryKeyService.generateSnowId());
        mqRecord.setCreationDate(DateUtil.date());
        mqRecord.setMqType(MQ_TYPE);
        Date sendTime = null;

        // 解析当前类的Super类中泛型的类型,即对应消息的实体类
        Type type = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) type;
        String typeName = parameterizedType.getActualTypeArguments()[0].getTypeName();
        // Only RedisMqVo payloads carry a key, option type and send time; for any other message
        // type those record columns stay empty and sendTime stays null.
        if (typeName.equals("com.elteto.lcp.mq.vo.RedisMqVo")) {
            RedisMqVo redisMqVo = new RedisMqVo();
            try {
                // If class loading fails, the empty RedisMqVo built above is used, so the record
                // is still written with null key fields.
                redisMqVo = (RedisMqVo) JSONUtil.parseObj(message).
                        toBean(Class.forName("com.elteto.lcp.mq.vo.RedisMqVo", true, getClass().getClassLoader()));
            } catch (ClassNotFoundException e) {
                logger.error("接收数据类型转换错误", e);
            }
            mqRecord.setMqKey(redisMqVo.getKey());
            mqRecord.setOptionType(redisMqVo.getOptionType());
            sendTime = redisMqVo.getSendTime();
        }
        mqRecord.setSendTime(sendTime);
        mqRecord.setQueue(pattern);
        mqRecord.setSerializeData(JSONUtil.toJsonStr(message));
        try {
            JSONObject jo = JSONUtil.parseObj(message);
            // The retryFlag property is added to the JSON before conversion, so a message type
            // that declares a retryFlag property can tell a retry from a first delivery.
            jo.set("retryFlag", retryFlag);
            // Any exception from the bean conversion or from onMessageSafe lands in the catch
            // below, including ClassNotFoundException for the type name.
            onMessageSafe((T) jo.toBean((Type) Class.forName(typeName, true, getClass().getClassLoader())), pattern);
        } catch (Exception e) {
            mqRecord.setException(ExceptionUtil.stacktraceToString(e));
            mqRecord.setExceptionReason(new StringBuilder("消费者处理消息失败：").append(e.getMessage() == null ? "" : e.getMessage()).toString());
            logger.error("处理redis mq消息异常，原因为{}", e.getMessage() == null ? "" : e.getMessage());
            // The failure record is inserted before scheduling or rethrowing, so every failed
            // attempt leaves its own row.
            mqRecordMapper.insertSelective(mqRecord);
            if (!retryFlag) {
                // The retry runs on the shared executor so the listener thread returns at once;
                // the original message and pattern are captured, so each retry re-parses the same
                // payload.
                taskExecutor.execute(() -> onMessageRetry(message, pattern));
            }else {
                // 重试时将异常抛给重试逻辑
                throw new RuntimeException(e);
            }
            return;
        }
        mqRecordMapper.insertSelective(mqRecord);
    }

    /**
     * Makes up to retryTimes further attempts (3 by default), each after a fixed 2-second sleep,
     * and stops at the first success. With the default, one message gets at most four
     * onMessageSafe calls: the original plus three retries. With retryTimes 0 or less, the loop
     * body never runs.
     */
    private void onMessageRetry(T message, String pattern) {
        for (int i = 0; i < retryTimes; i++) {
            try {
                // 固定间隔时间
                Thread.sleep(2000);
                onMessage(message, pattern, true);
                break;
            } catch (InterruptedException e) {
                logger.error("消息消费重试异常！", e);
                Thread.currentThread().interrupt();
            } catch (RuntimeException e){
                //判断是否重复插入
                if (e.getMessage() != null && e.getMessage().contains("数据重复")){
                    // The caught exception wraps the handler's exception, and its message contains
                    // that exception's text, so the substring test sees the handler's own wording.
                    // Duplicate data ends the retries at once, with no repair and no requeue.
                    break;
                }
                //处理异常数据
                if ((i < retryTimes - 1) || !(pattern.equalsIgnoreCase("dd_process") || pattern.equalsIgnoreCase("portal_process")
                        || pattern.equalsIgnoreCase("portal_todo") || pattern.equalsIgnoreCase("local_process"))){
                    // Repair and requeue happen only on the final retry (i == retryTimes - 1) and
                    // only for dd_process, portal_process, portal_todo and local_process. Every
                    // other pattern just runs out its retries. For example, with retryTimes 3,
                    // failures at i=0 and i=1 continue, and a failure at i=2 falls through.
                    continue;
                }
                String errorMsg = e.getMessage();
                //门户异常数据处理
                if (pattern.equalsIgnoreCase("portal_process") && ReUtil.contains("流程实例ID.*不存在", errorMsg)){
                    // The lookbehind and lookahead return only the digits inside the full-width
                    // brackets, so text containing 流程实例ID【12345】不存在 yields "12345". With no match
                    // the result is null, and the repair method returns early on it as blank.
                    String processInstId = ReUtil.getGroup0("(?<=【)\\d+(?=】)", errorMsg);
                    repairPortalProcessInstData(processInstId, "portal");
                }
                //本地异常数据处理
                else if (pattern.equalsIgnoreCase("local_process") && ReUtil.contains("流程实例ID.*不存在", errorMsg)){
                    String processInstId = ReUtil.getGroup0("(?<=【)\\d+(?=】)", errorMsg);
                    repairPortalProcessInstData(processInstId, "local");
                }
                //钉钉异常数据处理
                else if (pattern.equalsIgnoreCase("dd_process") && ReUtil.contains("processInstanceId.*：找不到对应实例数据", errorMsg)){
                    // DingTalk error texts put the ID in ASCII square brackets instead of
                    // full-width ones.
                    String processInstId = ReUtil.getGroup0("(?<=\\[)\\d+(?=\\])", errorMsg);
                    repairDdProcessInstData(processInstId);
                }
                //门户待办异常数据处理
                else if (pattern.equalsIgnoreCase("portal_todo") && ReUtil.contains("待办实例ID.*数据不存在", errorMsg)){
                    String todoInstId = ReUtil.getGroup0("(?<=【)\\d+(?=】)", errorMsg);
                    repairPortalTodoInstData(todoInstId);
                }
                //处理异常数据
                try {
                    // The original message is re-read as a RedisMqVo whatever the subclass's type
                    // argument is, because parked list entries are stored in that shape.
                    RedisMqVo redisMqVo = (RedisMqVo) JSONUtil.parseObj(message).
                            toBean(Class.forName("com.elteto.lcp.mq.vo.RedisMqVo", true, getClass().getClassLoader()));
                    if ("cancel_todo".equals(redisMqVo.getKey()) && pattern.equalsIgnoreCase("portal_process")
                            && ReUtil.contains("任务ID.*不存在", errorMsg)){
                        String taskId = ReUtil.getGroup0("(?<=【)\\d+(?=】)", errorMsg);
                        //无待办推送记录，无需取消
                        if (redisTemplate.opsForValue().get("hap:cache:wfl:portal_msg_record:todo_" + taskId) == null){
                            break;
                        }
                    }
                    if ("cancel_todo".equals(redisMqVo.getKey()) && pattern.equalsIgnoreCase("dd_process")
                            && ReUtil.contains("taskId\\[.*\\]：找不到对应数据", errorMsg)){
                        String taskId = ReUtil.getGroup0("(?<=\\[)\\d+(?=\\])", errorMsg);
                        //无待办推送记录，无需取消
                        if (redisTemplate.opsForValue().get("hap:cache:wfl:dd_msg_record:todo_" + taskId) == null){
                            break;
                        }
                    }
                    // Hutool's between gives the absolute difference in whole days. A message sent
                    // 3 days ago gives 3 and is parked; one sent 5 or more days ago is dropped.
                    long dateBetween = DateUtil.between(DateUtil.date(), redisMqVo.getSendTime(), DateUnit.DAY);
                    // 只保留5天内发送的消息
                    if (dateBetween < 5){
                        if (pattern.equalsIgnoreCase("dd_process") || pattern.equalsIgnoreCase("portal_process")){
                            // The list key uses the pattern string as received, so its letter case
                            // follows the caller. Each push resets the list's expiry to 5 days.
                            // local_process matches neither branch and is never parked.
                            redisTemplate.opsForList().rightPush("hap:cache:wfl:" + pattern, JSONUtil.toJsonStr(redisMqVo));
                            redisTemplate.expire("hap:cache:wfl:" + pattern, 5, TimeUnit.DAYS);
                        }else if (pattern.equalsIgnoreCase("portal_todo")){
                            redisTemplate.opsForList().rightPush("hap:cache:todo:" + pattern, JSONUtil.toJsonStr(redisMqVo));
                            redisTemplate.expire("hap:cache:todo:" + pattern, 5, TimeUnit.DAYS);
                        }
                    }
                } catch (ClassNotFoundException e1) {
                    logger.error("接收数据类型转换错误", e1);
                }
            }
        }
    }

    /**
     * 修复门户/本地流程实例的数据
     */
    private void repairPortalProcessInstData(String processInstId, String type) {
        if (StrUtil.isBlank(processInstId)){
            return;
        }
        // All three repair methods lock the same class object, so repairs run one at a time in
        // this JVM. Because the marker check and the marker write both happen inside the lock, two
        // threads here cannot republish the same instance.
        synchronized(AbstractMessageConsumer.class) {
            //已处理
            if ("portal".equals(type) && redisTemplate.opsForValue().get("hap:cache:wfl:portal_msg_record:inst_" + processInstId) != null){
                return;
            }
            //已处理
            if ("local".equals(type) && redisTemplate.opsForValue().get("hap:cache:wfl:local_msg_record:inst_" + processInstId) != null){
                return;
            }
            // includeProcessVariables is needed so EXT_NOTIFY_CONTENT can be read below. A null
            // result publishes nothing and writes no marker, so a later failure can try the repair
            // again.
            ProcessInstance processInstance = runtimeService.createProcessInstanceQuery()
                    .processInstanceId(processInstId)
                    .includeProcessVariables()
                    .singleResult();
            if (processInstance == null){
                return;
            }
            PortalProcessInst portalProcessInst = new PortalProcessInst();
            portalProcessInst.setProcInstId(processInstId);
            portalProcessInst.setProcessDefinitionId(processInstance.getProcessDefinitionId());
            portalProcessInst.setProcCode(processInstance.getProcessDefinitionKey());
            portalProcessInst.setName(processInstance.getProcessDefinitionName());
            portalProcessInst.setBusinessKey(processInstance.getBusinessKey());
            portalProcessInst.setStartUser(processInstance.getStartUserId());

            //员工
            Employee employee = employeeService.queryInfoByCode(processInstance.getStartUserId());
            // The starting user may be missing from the employee table.
            portalProcessInst.setStartUserName(employee == null ? null : employee.getName());
            portalProcessInst.setUrl(new StringBuilder()
                    .append(webRoot)
                    .append("/activiti/dd_process_instance_detail.html?processInstanceId=")
                    .append(processInstId).toString());
            portalProcessInst.setStatus("running");
            portalProcessInst.setStartTime(processInstance.getStartTime());
            //扩展通知内容
            Map<String, Object> processInstVariables = processInstance.getProcessVariables();
            // If the variable is absent, an empty list is used.
            List<WflCustomNotifyData> customNotifyDataList = (List<WflCustomNotifyData>)processInstVariables.getOrDefault(
                    "EXT_NOTIFY_CONTENT", new ArrayList<>(0));
            portalProcessInst.setCustomNotifyDataList(customNotifyDataList);
            //发送流程实例推送消息
            RedisMqVo redisMqVo = new RedisMqVo();
            redisMqVo.setKey("instance");
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(portalProcessInst);

            // Any type other than "portal" is treated as local. The publish comes before the
            // marker write, so if publishing throws, no marker is set and a later failure can
            // repair again.
            if ("portal".equals(type)) {
                messagePublisher.message("portal_process", redisMqVo);
                //设置已处理，5天有效期
                redisTemplate.opsForValue().set("hap:cache:wfl:portal_msg_record:inst_" + processInstId, "", 5, TimeUnit.DAYS);
            } else {
                messagePublisher.message("local_process", redisMqVo);
                //设置已处理，5天有效期
                redisTemplate.opsForValue().set("hap:cache:wfl:local_msg_record:inst_" + processInstId, "", 5, TimeUnit.DAYS);
            }
            return;
        }
    }

    /**
     * 修复钉钉流程实例的数据
     */
    private void repairDdProcessInstData(String processInstId) {
        if (StrUtil.isBlank(processInstId)){
            return;
        }
        synchronized(AbstractMessageConsumer.class) {
            //已处理
            if (redisTemplate.opsForValue().get("hap:cache:wfl:dd_msg_record:inst_" + processInstId) != null){
                return;
            }
            ProcessInstance processInstance = runtimeService.createProcessInstanceQuery()
                    .processInstanceId(processInstId).singleResult();
            if (processInstance == null){
                return;
            }
            DdProcessInst processInst = new DdProcessInst();
            processInst.setAgentId(StrUtil.isBlank(defaultAgentId) ? null : Long.valueOf(defaultAgentId));
            processInst.setBusinessKey(processInstance.getBusinessKey());
            processInst.setOriginatorUserId(processInstance.getStartUserId());
            // The start time is the time of the repair, not the process instance's own start time.
            processInst.setStartTime(new Date());
            processInst.setProcessInstanceId(processInstId);
            //钉钉工作流详情
            String url = new StringBuilder()
                    .append(webRoot)
                    .append("/activiti/dd_process_instance_detail.html?processInstanceId=")
                    .append(processInstId).toString();
            // The detail URL is fully percent-encoded and carried as the url parameter of
            // dd_handle.html, appended to webRoot with no separator added.
            processInst.setUrl(new StringBuilder()
                    .append(webRoot)
                    .append("dd_handle.html?url=")
                    .append(URLUtil.encodeAll(url)).toString());

            //员工
            Employee employee = employeeService.queryInfoByCode(processInstance.getStartUserId());
            String mainUnitName = employeeService.getMainUnit(processInstance.getStartUserId());

            processInst.setTitle(processInstance.getProcessDefinitionName());
            // The start user reads as main unit name, a hyphen, then employee name.
            processInst.setStartUser(StrUtil.format("{}-{}", mainUnitName, employee.getName()));

            //发送流程实例推送消息
            RedisMqVo redisMqVo = new RedisMqVo();
            redisMqVo.setKey("instance");
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(processInst);
            messagePublisher.message("dd_process", redisMqVo);

            //设置已处理，5天有效期
            redisTemplate.opsForValue().set("hap:cache:wfl:dd_msg_record:inst_" + processInstId, "", 5, TimeUnit.DAYS);
            return;
        }
    }

    /**
     * 修复门户待办实例的数据
     */
    private void repairPortalTodoInstData(String todoInstId){
        if (StrUtil.isBlank(todoInstId)){
            return;
        }
        synchronized(AbstractMessageConsumer.class) {
            //已处理
            if (redisTemplate.opsForValue().get("hap:cache:todo:portal_msg_record:inst_" + todoInstId) != null){
                return;
            }
            TodoInst todoInst = todoInstService.selectTodoInst(sysCode, Long.valueOf(todoInstId));
            if (todoInst == null){
                return;
            }
            //发送待办实例推送消息
            RedisMqVo redisMqVo = new RedisMqVo();
            redisMqVo.setKey("instance");
            redisMqVo.setSendTime(DateUtil.date());
            redisMqVo.setData(todoInst);
            // As in the other repairs, the publish happens before the marker is written.
            messagePublisher.message("portal_todo", redisMqVo);

            //设置已处理，5天有效期
            redisTemplate.opsForValue().set("hap:cache:todo:portal_msg_record:inst_" + todoInstId, "", 5, TimeUnit.DAYS);
            return;
        }
    }

    /**
     * Subclass hook that receives the converted message. Any exception thrown here is recorded and
     * drives the retry and repair path. On retries the message also carries retryFlag true when
     * its type declares that property.
     */
    public abstract void onMessageSafe(T message , String pattern) throws Exception;

}
