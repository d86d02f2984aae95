package hosts;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the WeChat official-account API at https://api.weixin.qq.com (not WeChat): it issues app access tokens
 * for the app id/secret it is sent and JS-API tickets for those tokens; {@link #issueCode} plays the WeChat user who
 * agrees and issues a one-time OAuth code for that openid (kept as a follower of the app); the code is exchanged for a
 * user token and the openid, the user token gives the user info, an app token gives a follower's info, and template
 * messages sent to a follower are kept ({@link #MESSAGES}) with the msgid issued. Answers are the JSON the WeChat SDK
 * parses ({@code errcode} on errors).
 */
public class WeChat {

    /** openid → {openid, nickname} of the users who authorized the app */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** every template message accepted, as sent, with its msgid */
    public static final List<JSONObject> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    /** OAuth code → openid (one use) */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** user access token → openid */
    private static final Map<String, String> USER_TOKENS = new ConcurrentHashMap<>();
    private static final AtomicLong MSG_ID = new AtomicLong(System.currentTimeMillis() % 100000 * 1000);

    static void start(HttpsServer server) {
        server.createContext("/cgi-bin/token", ex -> answer(ex, WeChat::token));
        server.createContext("/cgi-bin/ticket/getticket", ex -> answer(ex, p -> appOf(p) == null ? badToken()
                : ok().fluentPut("ticket", "ticket-" + hex(p.getString("access_token") + "/" + p.getString("type")))
                .fluentPut("expires_in", 7200)));
        server.createContext("/sns/oauth2/access_token", ex -> answer(ex, WeChat::oauthToken));
        server.createContext("/sns/userinfo", ex -> answer(ex, WeChat::snsUserInfo));
        server.createContext("/cgi-bin/user/info", ex -> answer(ex, WeChat::followerInfo));
        server.createContext("/cgi-bin/message/template/send", ex -> answer(ex, WeChat::templateSend));
    }

    /** Issues a one-time OAuth code for the openid as WeChat's authorize page does (the user agreed). */
    public static String issueCode(String openId, String nickname) {
        USERS.put(openId, new JSONObject().fluentPut("openid", openId).fluentPut("nickname", nickname == null ? openId : nickname));
        String code = "code-" + UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, openId);
        return code;
    }

    private static void answer(HttpExchange ex, DingTalk.Api api) throws IOException {
        JSONObject out;
        try {
            out = api.call(DingTalk.params(ex));
        } catch (RuntimeException e) {
            out = error(40035, "invalid param: " + e.getMessage());
        }
        Http.send(ex, 200, "application/json", out.toJSONString());
    }

    private static JSONObject token(JSONObject p) {
        String appId = p.getString("appid");
        String secret = p.getString("secret");
        if (appId == null || appId.isEmpty() || secret == null || secret.isEmpty()) {
            return error(41002, "appid missing");
        }
        return new JSONObject().fluentPut("access_token", "wxtoken-" + hex(appId) + "-" + Integer.toHexString((appId + "/" + secret).hashCode()))
                .fluentPut("expires_in", 7200);
    }

    /** The app id an app token was issued for, or null. */
    private static String appOf(JSONObject p) {
        String[] parts = String.valueOf(p.getString("access_token")).split("-");
        if (parts.length != 3 || !"wxtoken".equals(parts[0]) || parts[1].isEmpty()) {
            return null;
        }
        try {
            return new String(new BigInteger(parts[1], 16).toByteArray(), StandardCharsets.UTF_8);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONObject oauthToken(JSONObject p) {
        String openId = p.getString("code") == null ? null : CODES.remove(p.getString("code"));
        if (openId == null) {
            return error(40029, "invalid code");
        }
        if (p.getString("appid") == null || p.getString("secret") == null) {
            return error(41002, "appid missing");
        }
        String userToken = "utoken-" + UUID.randomUUID().toString().replace("-", "");
        USER_TOKENS.put(userToken, openId);
        return new JSONObject().fluentPut("access_token", userToken).fluentPut("expires_in", 7200)
                .fluentPut("refresh_token", "r" + userToken).fluentPut("openid", openId).fluentPut("scope", "snsapi_userinfo");
    }

    private static JSONObject snsUserInfo(JSONObject p) {
        String openId = USER_TOKENS.get(String.valueOf(p.getString("access_token")));
        if (openId == null || !openId.equals(p.getString("openid"))) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        return user(openId);
    }

    private static JSONObject followerInfo(JSONObject p) {
        if (appOf(p) == null) {
            return badToken();
        }
        if (!USERS.containsKey(String.valueOf(p.getString("openid")))) {
            return error(40003, "invalid openid");
        }
        return user(p.getString("openid")).fluentPut("subscribe", 1);
    }

    private static JSONObject templateSend(JSONObject p) {
        if (appOf(p) == null) {
            return badToken();
        }
        if (!USERS.containsKey(String.valueOf(p.getString("touser")))) {
            return error(40003, "invalid openid");
        }
        if (p.getString("template_id") == null || p.getString("template_id").isEmpty()) {
            return error(40037, "invalid template_id");
        }
        long msgId = MSG_ID.incrementAndGet();
        JSONObject message = new JSONObject(p);
        message.remove("access_token");
        MESSAGES.add(message.fluentPut("msgid", msgId));
        return ok().fluentPut("msgid", msgId);
    }

    private static JSONObject user(String openId) {
        JSONObject user = USERS.get(openId);
        return new JSONObject().fluentPut("openid", openId).fluentPut("nickname", user.getString("nickname"))
                .fluentPut("sex", 0).fluentPut("language", "zh_CN").fluentPut("privilege", new ArrayList<>());
    }

    private static JSONObject ok() {
        return new JSONObject().fluentPut("errcode", 0).fluentPut("errmsg", "ok");
    }

    private static JSONObject badToken() {
        return error(40001, "invalid credential, access_token is invalid or not latest");
    }

    private static JSONObject error(int code, String msg) {
        return new JSONObject().fluentPut("errcode", code).fluentPut("errmsg", msg);
    }

    private static String hex(String text) {
        return new BigInteger(1, text.getBytes(StandardCharsets.UTF_8)).toString(16);
    }
}
