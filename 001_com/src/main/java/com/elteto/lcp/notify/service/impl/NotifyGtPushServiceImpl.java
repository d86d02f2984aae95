/*
 * Turns a notification record into a push message and sends it through the app push service. The
 * record's comma-separated employee codes decide whether it is a broadcast to the whole app, a
 * push to one alias, or a push to a list of aliases. The async variant copies the record and runs
 * the same push on the shared thread pool.
 */
package com.elteto.lcp.notify.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.elteto.lcp.app.dto.GtPushMessage;
import com.elteto.lcp.app.service.IGtPushService;
import com.elteto.lcp.notify.dto.NotifyMessageRecord;
import com.elteto.lcp.notify.service.INotifyGtPushService;
import com.gexin.rp.sdk.base.impl.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service
public class NotifyGtPushServiceImpl implements INotifyGtPushService {

    @Autowired
    private IGtPushService gtPushService;

    @Autowired
    private ThreadPoolTaskExecutor taskExecutor;

    @Override
    public void pushMessage(NotifyMessageRecord messageRecord) {
        GtPushMessage pushMessage = new GtPushMessage();
        pushMessage.setId(messageRecord.getId());
        pushMessage.setTitle(messageRecord.getTitle());
        pushMessage.setText(messageRecord.getContent());

        pushMessage.setUrl(messageRecord.getUrl());

        // A record flagged as deleted, Y in any case, is pushed as a recall.
        if ("Y".equalsIgnoreCase(messageRecord.getIsDelete())) {
            pushMessage.setRecall(true);
        }
        pushMessage.setReadStatus(messageRecord.getReadStatus());
        pushMessage.setMessageRecord(messageRecord);

        // The literal all, in any case, broadcasts to the whole app and skips receiver parsing.
        if ("all".equalsIgnoreCase(messageRecord.getEmployeeCodes())) {
            gtPushService.pushMessageToApp(pushMessage);
            return;
        }

        // A null or blank employee code list has no receivers, so nothing is pushed.
        if (StrUtil.isBlank(messageRecord.getEmployeeCodes())) {
            return;
        }
        // Codes are split on commas without trimming, so A001,A002 gives two receivers.
        String[] receivers = messageRecord.getEmployeeCodes().split(",");
        List<String> receiverList = Arrays.asList(receivers);
        if (CollUtil.isEmpty(receiverList)) {
            return;
        }

        // A single receiver uses the single-target call and is also set on the message as its
        // receiver. With several receivers, each gets its own alias target and the message carries
        // no receiver.
        if (receiverList.size() == 1) {
            Target target = new Target();
            target.setAlias(receiverList.get(0));
            pushMessage.setReceiver(receiverList.get(0));
            gtPushService.pushMessageToSingle(target, pushMessage);
        } else {
            List<Target> targetList = new ArrayList<>(receiverList.size());
            for (String receiver : receiverList) {
                Target target = new Target();
                target.setAlias(receiver);
                targetList.add(target);
            }
            gtPushService.pushMessageToList(targetList, pushMessage);
        }
    }

    @Override
    public void pushMessageAsync(NotifyMessageRecord messageRecord) {
        // The push runs on a Hutool clone, so reassigning the caller's record fields afterwards
        // does not affect the queued push.
        NotifyMessageRecord clone = ObjectUtil.clone(messageRecord);
        // Runs on the shared Spring executor; exceptions from the push stay in that worker thread.
        taskExecutor.execute(() -> pushMessage(clone));
    }
}
