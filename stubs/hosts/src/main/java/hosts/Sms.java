package hosts;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SMS gateway ({@code sms.url}, POST form {@code /sms/send}): checks that SecretKey is the MD5 hex of
 * CorpID + Password + TimeStamp for the corp it knows (CorpID/Password from hosts.sms.corpid/hosts.sms.password, by
 * default lcp/lcp-sms), keeps each message sent with Methods=SmsSend ({@link #MESSAGES}) and answers JSON
 * {@code {"Code": n, "Message": ...}} where n is the count of phone numbers, or a negative code on a refusal.
 */
public class Sms {

    /** Every accepted message: PhoneNumbers, Content, LoginName. */
    public static final List<Map<String, String>> MESSAGES = Collections.synchronizedList(new ArrayList<>());

    static void start(HttpServer server) {
        server.createContext("/sms/send", Sms::send);
    }

    private static void send(HttpExchange ex) throws IOException {
        Map<String, String> p = Http.params(ex);
        String corpId = System.getProperty("hosts.sms.corpid", "lcp");
        String password = System.getProperty("hosts.sms.password", "lcp-sms");
        Map<String, Object> answer = new LinkedHashMap<>();
        String timeStamp = p.getOrDefault("TimeStamp", "");
        if (!corpId.equals(p.get("CorpID")) || !password.equals(p.get("Password"))) {
            answer.put("Code", -1);
            answer.put("Message", "unknown corp or wrong password");
        } else if (timeStamp.isEmpty() || !md5(corpId + password + timeStamp).equalsIgnoreCase(p.getOrDefault("SecretKey", ""))) {
            answer.put("Code", -2);
            answer.put("Message", "bad SecretKey");
        } else if (!"SmsSend".equals(p.get("Methods"))) {
            answer.put("Code", -3);
            answer.put("Message", "unknown method " + p.get("Methods"));
        } else if (p.getOrDefault("PhoneNumbers", "").isEmpty() || p.getOrDefault("Content", "").isEmpty()) {
            answer.put("Code", -4);
            answer.put("Message", "PhoneNumbers and Content are required");
        } else {
            Map<String, String> message = new LinkedHashMap<>();
            message.put("PhoneNumbers", p.get("PhoneNumbers"));
            message.put("Content", p.get("Content"));
            message.put("LoginName", p.get("LoginName"));
            MESSAGES.add(message);
            answer.put("Code", p.get("PhoneNumbers").split(",").length);
            answer.put("Message", "ok");
        }
        Http.send(ex, 200, "application/json", JSON.toJSONString(answer));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
