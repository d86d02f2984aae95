/* Replacement of the push SDK com.gexin.rp.sdk (served by no registry): only the members the project calls; a stand-in push service that records each push and answers from its input. */
package com.gexin.rp.sdk.http;

import com.gexin.rp.sdk.base.IAliasResult;
import com.gexin.rp.sdk.base.IPushResult;
import com.gexin.rp.sdk.base.impl.AppMessage;
import com.gexin.rp.sdk.base.impl.ListMessage;
import com.gexin.rp.sdk.base.impl.Message;
import com.gexin.rp.sdk.base.impl.SingleMessage;
import com.gexin.rp.sdk.base.impl.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in of the push service client: nothing leaves the JVM. Each push is kept in {@link #PUSHES} (one entry per
 * receiver: appId, alias or clientId, content), aliases in a per-app map; results are built from the input.
 */
public class IGtPush {

    /** Every push received, in order: maps with keys appId, alias, clientId, content, taskId. */
    public static final List<Map<String, String>> PUSHES = Collections.synchronizedList(new ArrayList<>());

    /** appId + "/" + cid → alias bound to that client. */
    public static final Map<String, String> ALIASES = new ConcurrentHashMap<>();
    private static final Map<String, Message> CONTENTS = new ConcurrentHashMap<>();

    private final String appKey;
    private final String masterSecret;

    public IGtPush(String appKey, String masterSecret, boolean useSSL) {
        this.appKey = appKey;
        this.masterSecret = masterSecret;
    }

    public IAliasResult bindAlias(String appId, String alias, String cid) {
        Map<String, Object> response = new HashMap<>();
        if (isBlank(appId) || isBlank(alias) || isBlank(cid)) {
            response.put("result", "error");
            response.put("error_msg", "appId, alias and cid are required");
        } else {
            ALIASES.put(appId + "/" + cid, alias);
            response.put("result", "ok");
        }
        return () -> response;
    }

    public IPushResult pushMessageToSingle(SingleMessage message, Target target) {
        return push(message, Collections.singletonList(target), null);
    }

    public String getContentId(ListMessage message) {
        String contentId = "OSL-" + UUID.randomUUID().toString().replace("-", "");
        CONTENTS.put(contentId, message);
        return contentId;
    }

    public IPushResult pushMessageToList(String contentId, List<Target> targets) {
        Message message = CONTENTS.remove(contentId);
        if (message == null) {
            return error("unknown contentId " + contentId);
        }
        return push(message, targets, contentId);
    }

    public IPushResult pushMessageToApp(AppMessage message) {
        Target all = new Target();
        all.setAppId(message.getData() == null ? null : message.getData().getAppId());
        all.setAlias("*");
        return push(message, Collections.singletonList(all), null);
    }

    private IPushResult push(Message message, List<Target> targets, String taskId) {
        if (isBlank(appKey) || isBlank(masterSecret)) {
            return error("appKey and masterSecret are required");
        }
        if (message.getData() == null || message.getData().getTransmissionContent() == null) {
            return error("no content");
        }
        String id = taskId != null ? taskId : "OSS-" + UUID.randomUUID().toString().replace("-", "");
        for (Target target : targets) {
            if (isBlank(target.getAlias()) && isBlank(target.getClientId())) {
                return error("target without alias or clientId");
            }
            Map<String, String> push = new LinkedHashMap<>();
            push.put("appId", target.getAppId());
            push.put("alias", target.getAlias());
            push.put("clientId", target.getClientId());
            push.put("content", message.getData().getTransmissionContent());
            push.put("taskId", id);
            PUSHES.add(push);
        }
        Map<String, Object> response = new HashMap<>();
        response.put("result", "ok");
        response.put("taskId", id);
        return () -> response;
    }

    private static IPushResult error(String msg) {
        Map<String, Object> response = new HashMap<>();
        response.put("result", "error");
        response.put("error_msg", msg);
        return () -> response;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
