package com.elteto.lcp.activiti.components;

import com.alibaba.fastjson.JSON;
import com.elteto.lcp.mq.vo.RedisMqVo;
import com.zennomex.hap.job.AbstractJob;
import com.zennomex.hap.message.IMessagePublisher;

import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * 对没有发送成功的消息进行重试
 */
@Component
public class RetryProcessSyncData extends AbstractJob {

    @Autowired
    private RedisTemplate<String, String> redisTemplate;

    @Autowired
    private IMessagePublisher messagePublisher;

    public void safeExecute(JobExecutionContext context) throws Exception {
        //重新发送流程数据到门户
        Long portalDataSize = redisTemplate.opsForList().size("hap:cache:wfl:portal_process");
        for (int i = 0; i < portalDataSize; i++) {
            String message = redisTemplate.opsForList().leftPop("hap:cache:wfl:portal_process");
            RedisMqVo redisMqVo = JSON.parseObject(message, RedisMqVo.class);
            // Marks the republished message as sent by the scheduled retry.
            redisMqVo.setDescription("通过定时任务重试");
            try {
                messagePublisher.message(ProcessPortalMessageReceiver.QUEUE, redisMqVo);
            } catch (Exception e) {
                // Pushed back to the same end it was popped from, so the next run tries this
                // message first.
                redisTemplate.opsForList().leftPush("hap:cache:wfl:portal_process", message);
                // Rethrowing stops the job here, leaving the rest of this list and the later lists
                // for the next run.
                throw e;
            }
        }

        //重新发送待办数据到门户
        Long portalTodoDataSize = redisTemplate.opsForList().size("hap:cache:todo:portal_todo");
        for (int i = 0; i < portalTodoDataSize; i++) {
            String message = redisTemplate.opsForList().leftPop("hap:cache:todo:portal_todo");
            RedisMqVo redisMqVo = JSON.parseObject(message, RedisMqVo.class);
            redisMqVo.setDescription("通过定时任务重试");
            try {
                messagePublisher.message("portal_todo", redisMqVo);
            } catch (Exception e) {
                redisTemplate.opsForList().leftPush("hap:cache:todo:portal_todo", message);
                throw e;
            }
        }

        //重新发送流程数据到DD
        Long ddDataSize = redisTemplate.opsForList().size("hap:cache:wfl:dd_process");
        for (int i = 0; i < ddDataSize; i++) {
            String message = redisTemplate.opsForList().leftPop("hap:cache:wfl:dd_process");
            RedisMqVo redisMqVo = JSON.parseObject(message, RedisMqVo.class);
            redisMqVo.setDescription("通过定时任务重试");
            try {
                messagePublisher.message("dd_process", redisMqVo);
            } catch (Exception e) {
                redisTemplate.opsForList().leftPush("hap:cache:wfl:dd_process", message);
                throw e;
            }
        }
    }
}
