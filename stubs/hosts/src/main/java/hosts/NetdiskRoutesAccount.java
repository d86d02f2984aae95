/*
 * Registers HTTP handlers on Netdisk for sign-in, server information, account settings, devices
 * and the operation log; the handlers read request fields through Req and read or change the
 * shared Netdisk.store. Password and IM-id sign-in RSA-decrypt an AES key and IV from Data,
 * AES-decrypt Info with them, and compare an HMAC of the S-Cid header, keyed with the app secret,
 * against the device's Verification. After that they open a session and return its keys
 * AES-encrypted with the same key and IV. Portal login stores a ticket in dingtalkTickets, and
 * dingtalkLogin removes it on use, so a ticket signs in only once.
 */
package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hosts.Netdisk.Fail;
import hosts.Netdisk.Req;
import hosts.NetdiskStore.Device;
import hosts.NetdiskStore.Log;
import hosts.NetdiskStore.Session;
import hosts.NetdiskStore.User;

/**
 * Netdisk stand-in routes (see {@link Netdisk}): sign-in (password, SSO by IM id, DingTalk ticket, the SaaS portal),
 * server information, the account and the user's settings, devices and operation log.
 */
class NetdiskRoutesAccount {

    static final String VERSION = "3.2.0";
    static final String[] PLUGINS = {"dingtalk", "domainSso", "FTSearch", "onlineOnlyOffice", "onlinePreview",
            "seriesS3DataSource", "exchange"};

    static void register() {
        Netdisk.unsigned("/account/login", r -> login(r, false));
        Netdisk.unsigned("/infolow/auth/login-by-imid", r -> login(r, true));
        Netdisk.unsigned("/dingtalk/account/login", NetdiskRoutesAccount::dingtalkLogin);
        Netdisk.unsigned("/open-info/server-key", r -> new JSONObject().fluentPut("PublicKey", Netdisk.store.publicKeyPem()));
        Netdisk.unsigned("/open-info/app", r -> new JSONObject(true).fluentPut("Name", "netdisk stand-in")
                .fluentPut("Version", VERSION));
        Netdisk.unsigned("/open-info/captcha", r -> captcha());
        Netdisk.unsigned("/open-info/update-check", NetdiskRoutesAccount::updateCheck);
        Netdisk.route("/open-info/user-roles", r -> roles());
        Netdisk.route("/plugin/enabled", r -> JSONArray.parseArray(JSON.toJSONString(PLUGINS)));
        Netdisk.route("/plugin/open-info", NetdiskRoutesAccount::pluginInfo);
        Netdisk.route("/account/ping", r -> "pong " + r.user.name);
        Netdisk.route("/account/info", r -> userInfo(r.user));
        Netdisk.route("/account/logout", r -> {
            Netdisk.store.sessions.remove(r.accessKey);
            return null;
        });
        Netdisk.route("/user-setting/info", r -> new JSONObject().fluentPut("Info", userInfo(r.user)));
        Netdisk.route("/user-setting/modify-nickname", r -> {
            r.user.nick = r.need("Nickname");
            return null;
        });
        Netdisk.route("/user-setting/modify-phone", r -> {
            r.user.phone = r.need("Phone");
            return null;
        });
        Netdisk.route("/user-setting/modify-email", r -> {
            r.user.email = r.need("Email");
            return null;
        });
        Netdisk.route("/user-setting/modify-password", r -> {
            if (!r.user.password.equals(r.need("PasswordOld"))) {
                throw new Fail(403101, "old password does not match");
            }
            r.user.password = r.need("PasswordNew");
            Netdisk.store.notify(r.user.id, 3, "system", "your password was changed");
            return null;
        });
        Netdisk.route("/user-center/device-list", NetdiskRoutesAccount::devices);
        Netdisk.route("/user-center/device-count", NetdiskRoutesAccount::deviceCount);
        Netdisk.route("/user-center/delete-device", NetdiskRoutesAccount::deleteDevice);
        Netdisk.route("/user-center/operation-type-list", r -> logTypes());
        Netdisk.route("/user-center/file-operation-log", NetdiskRoutesAccount::logs);
    }

    // ---------------------------------------------------------------- sign-in

    /** Unwraps the AES key pair with the server key; null when it was wrapped with a key the stand-in lacks. */
    private static JSONObject keyPair(Req r) throws IOException {
        String data = URLDecoder.decode(r.need("Data"), "UTF-8");
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, Netdisk.store.serverKey.getPrivate());
            return JSON.parseObject(new String(rsa.doFinal(Base64.getMimeDecoder().decode(data)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    static String aes(int mode, String text, String key, String iv) throws Fail {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(400201, "cannot decrypt: " + e);
        }
    }

    private static Object login(Req r, boolean byImid) throws IOException {
        JSONObject kp = keyPair(r);
        if (kp == null) {
            // wrapped with a built-in key: accepted without reading, nothing can be encrypted back
            return new JSONObject(true).fluentPut("Data", "").fluentPut("Accepted", true);
        }
        String key = kp.getString("K");
        String iv = kp.getString("I");
        JSONObject info = JSON.parseObject(aes(Cipher.DECRYPT_MODE, r.need("Info"), key, iv));
        JSONObject dev = info.getJSONObject("DevInfo");
        String appSecret = Netdisk.store.appSecret(dev.getString("AppId"));
        if (appSecret == null || !Netdisk.hmacHex(String.valueOf(r.header("S-Cid")), appSecret).equals(dev.getString("Verification"))) {
            throw new Fail(401201, "device not verified");
        }
        User u = Netdisk.store.userByName(byImid ? r.need("Imid") : info.getString("U"));
        if (u == null || (!byImid && !u.password.equals(info.getString("P")))) {
            throw new Fail(401202, "user name or password wrong");
        }
        return loggedIn(r, u, dev, key, iv);
    }

    private static Object loggedIn(Req r, User u, JSONObject dev, String key, String iv) throws Fail {
        Session s = Netdisk.store.open(u, dev.getString("Name"), dev.getIntValue("Type"),
                r.ex.getRemoteAddress().getAddress().getHostAddress());
        Netdisk.store.root(u);
        JSONObject res = new JSONObject(true);
        res.put("UserId", u.id);
        res.put("UserName", u.name);
        res.put("Nick", u.nick);
        res.put("UserAccessKey", s.accessKey);
        res.put("UserSecretKey", s.secretKey);
        return new JSONObject().fluentPut("Data", aes(Cipher.ENCRYPT_MODE, res.toJSONString(), key, iv));
    }

    private static Object dingtalkLogin(Req r) throws IOException {
        String name = Netdisk.store.dingtalkTickets.remove(r.need("Ticket"));
        if (name == null) {
            throw new Fail(401203, "DingTalk ticket not valid");
        }
        JSONObject kp = keyPair(r);
        if (kp == null) {
            return new JSONObject(true).fluentPut("Data", "").fluentPut("Accepted", true);
        }
        JSONObject info = JSON.parseObject(aes(Cipher.DECRYPT_MODE, r.need("Info"), kp.getString("K"), kp.getString("I")));
        return loggedIn(r, Netdisk.store.userByName(name), info.getJSONObject("DevInfo"), kp.getString("K"), kp.getString("I"));
    }

    /** SaaS portal captcha: the image is an SVG showing the code. */
    static Object portalCaptcha(Req r) {
        return new JSONObject().fluentPut("code", "200").fluentPut("data", captcha());
    }

    private static JSONObject captcha() {
        String id = NetdiskStore.randomKey(12);
        String code = NetdiskStore.randomKey(4);
        Netdisk.store.captchas.put(id, code);
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"80\" height=\"30\"><text x=\"10\" y=\"20\">"
                + code + "</text></svg>";
        return new JSONObject(true).fluentPut("CaptchaId", id)
                .fluentPut("ImgBase64", Base64.getEncoder().encodeToString(svg.getBytes(StandardCharsets.UTF_8)));
    }

    /** SaaS portal login: plain {account,pwd[,captchaId,captchavalue]}, or {Data,Info} wrapped with the built-in key. */
    static Object portalLogin(Req r) throws IOException {
        synchronized (Netdisk.store) {
            if (r.p.containsKey("Data")) {
                String type = String.valueOf(r.header("Content-Type"));
                if (type.startsWith("multipart/form-data")) {
                    return new JSONObject(true).fluentPut("Code", Netdisk.OK).fluentPut("Message", "accepted without reading")
                            .fluentPut("Content", new JSONObject().fluentPut("Data", ""));
                }
                return new JSONObject(true).fluentPut("code", "200").fluentPut("message", "accepted without reading")
                        .fluentPut("data", "");
            }
            String captchaId = r.s("captchaId");
            if (captchaId != null && !captchaId.isEmpty()) {
                String code = Netdisk.store.captchas.remove(captchaId);
                if (code == null || !code.equalsIgnoreCase(r.s("captchavalue", ""))) {
                    return new JSONObject(true).fluentPut("code", "403").fluentPut("message", "captcha wrong");
                }
            }
            User u = Netdisk.store.userByName(r.s("account", ""));
            if (u == null || !u.password.equals(r.s("pwd"))) {
                return new JSONObject(true).fluentPut("code", "401").fluentPut("message", "account or password wrong");
            }
            String ticket = "DT-" + NetdiskStore.randomKey(20);
            Netdisk.store.dingtalkTickets.put(ticket, u.name);
            JSONObject site = new JSONObject(true).fluentPut("TenantName", "default").fluentPut("Ticket", ticket)
                    .fluentPut("CompanyName", "stand-in").fluentPut("AppUrl", Netdisk.baseUrl)
                    .fluentPut("Status", true).fluentPut("SiteName", u.nick);
            return new JSONObject(true).fluentPut("code", "200").fluentPut("data", new JSONArray().fluentAdd(site));
        }
    }

    // ---------------------------------------------------------------- server information

    private static Object updateCheck(Req r) {
        String current = r.s("Version", "0");
        boolean newer = compare(VERSION, current) > 0;
        JSONObject offers = new JSONObject(true);
        offers.put("Current", current);
        offers.put("UpgradeType", newer ? "optional" : "none");
        if (newer) {
            offers.put("Packages", new JSONObject().fluentPut("Full", new JSONObject(true).fluentPut("Hash", "")
                    .fluentPut("SignType", "sha1").fluentPut("Url", Netdisk.baseUrl + "/packages/" + r.s("AppType", "0") + "/" + VERSION)));
            offers.put("UpgradeInfo", new JSONObject(true).fluentPut("Title", "Version " + VERSION)
                    .fluentPut("Description", "upgrade from " + current));
        }
        return new JSONObject(true).fluentPut("Offers", offers).fluentPut("ReleaseAt", "2026-01-01");
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static JSONArray roles() {
        JSONArray a = new JSONArray();
        String[][] roles = {{"1", "owner", "full control"}, {"2", "editor", "read and write"}, {"3", "reader", "read only"}};
        for (String[] role : roles) {
            a.add(new JSONObject(true).fluentPut("Id", Integer.parseInt(role[0])).fluentPut("Name", role[1])
                    .fluentPut("Description", role[2]));
        }
        return a;
    }

    private static Object pluginInfo(Req r) throws Fail {
        String plugin = r.need("Plugin");
        JSONArray a = new JSONArray();
        if (plugin.equals("exchange")) {
            a.add(new JSONObject(true).fluentPut("Key", "MessageServer").fluentPut("Value", NetdiskHub.url));
        } else if (plugin.equals("seriesS3DataSource")) {
            a.add(new JSONObject(true).fluentPut("Key", "Endpoint").fluentPut("Value", Netdisk.baseUrl));
            a.add(new JSONObject(true).fluentPut("Key", "PartSize").fluentPut("Value", "10485760"));
        } else {
            boolean known = false;
            for (String p : PLUGINS) {
                known |= p.equals(plugin);
            }
            if (!known) {
                throw new Fail(404301, "plugin " + plugin + " not enabled");
            }
            a.add(new JSONObject(true).fluentPut("Key", "Enabled").fluentPut("Value", "1"));
        }
        return a;
    }

    // ---------------------------------------------------------------- account and settings

    static JSONObject userInfo(User u) {
        return new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name).fluentPut("Nick", u.nick)
                .fluentPut("Phone", u.phone).fluentPut("Email", u.email);
    }

    private static Object devices(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (Device d : Netdisk.store.devices.values()) {
            if (d.userId == r.user.id) {
                list.add(new JSONObject(true).fluentPut("Id", d.id).fluentPut("AppType", d.appType));
            }
        }
        return new JSONObject(true).fluentPut("Count", list.size())
                .fluentPut("List", NetdiskStore.page(list, r.i("Offset", 0), r.i("Limit", 0)));
    }

    private static Object deviceCount(Req r) {
        int total = 0;
        for (Device d : Netdisk.store.devices.values()) {
            if (d.userId == r.user.id) {
                total++;
            }
        }
        return new JSONObject().fluentPut("Summary", new JSONObject(true).fluentPut("Total", total));
    }

    private static Object deleteDevice(Req r) throws Fail {
        for (String id : r.need("Ids").split(",")) {
            Device d = Netdisk.store.devices.get(Integer.parseInt(id.trim()));
            if (d == null || d.userId != r.user.id) {
                throw new Fail(404401, "device " + id + " not found");
            }
            Netdisk.store.devices.remove(d.id);
            Netdisk.store.sessions.values().removeIf(s -> s.deviceId == d.id && !s.accessKey.equals(r.accessKey));
        }
        return null;
    }

    static final String[] LOG_TYPES = {"login", "upload", "delete", "rename", "move", "copy", "download"};

    private static Object logTypes() {
        JSONArray a = new JSONArray();
        for (int i = 0; i < LOG_TYPES.length; i++) {
            a.add(new JSONObject(true).fluentPut("Type", i + 1).fluentPut("Name", LOG_TYPES[i]));
        }
        return a;
    }

    private static Object logs(Req r) {
        List<JSONObject> list = new ArrayList<>();
        long start = r.l("StartTime", 0);
        long end = r.l("EndTime", Long.MAX_VALUE);
        int type = r.i("Type", 0);
        String ip = r.s("IP", "");
        for (Log l : Netdisk.store.logs) {
            if (l.userId == r.user.id && l.at >= start && l.at <= end && (type == 0 || l.type == type)
                    && (ip.isEmpty() || ip.equals(l.ip))) {
                list.add(0, new JSONObject(true).fluentPut("Id", l.id).fluentPut("OperationDesc", l.desc)
                        .fluentPut("Obj", l.obj).fluentPut("IP", l.ip).fluentPut("DeviceName", l.device)
                        .fluentPut("CreatedAt", l.at));
            }
        }
        return new JSONObject(true).fluentPut("Count", list.size())
                .fluentPut("List", NetdiskStore.page(list, r.i("Offset", 0), r.i("Limit", 0)));
    }
}
