/*
 * Push contract for a notification record, with a synchronous and an asynchronous method.
 */
package com.elteto.lcp.notify.service;

import com.elteto.lcp.notify.dto.NotifyMessageRecord;

public interface INotifyWBPushService {

    void pushMessage(NotifyMessageRecord messageRecord);

    void pushMessageAsync(NotifyMessageRecord messageRecord);
}
