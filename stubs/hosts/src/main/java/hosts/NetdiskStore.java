package hosts;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The in-memory state of the netdisk stand-in (see {@link Netdisk}): apps, users and sessions, entries (folders and
 * files with their versions and bytes), and everything hung on them. Callers hold the store's lock.
 */
class NetdiskStore {

    static final int FOLDER = 1;
    static final int FILE = 0;

    final Map<String, String> apps = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Integer, Entry> entries = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Tag> tags = new LinkedHashMap<>();
    final Map<Integer, Map<Integer, Long>> favourites = new HashMap<>();
    final Map<String, Link> links = new LinkedHashMap<>();
    final Map<Integer, Share> shares = new LinkedHashMap<>();
    final Map<Integer, Trash> trash = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Org> orgs = new LinkedHashMap<>();
    final List<Chat> chats = new ArrayList<>();
    final Map<Integer, Note> notes = new LinkedHashMap<>();
    final Map<Integer, Device> devices = new LinkedHashMap<>();
    final List<Log> logs = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, Integer> linkUses = new HashMap<>();
    final Map<String, String> dingtalkTickets = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<Integer, JSONObject> libraries = new LinkedHashMap<>();
    int publicRoot;
    final KeyPair serverKey;
    private int seq = 100;

    NetdiskStore(String appKey, String appSecret, String seedUsers) {
        apps.put(appKey, appSecret);
        for (String pair : seedUsers.split(",")) {
            String[] up = pair.trim().split(":", 2);
            addUser(up[0], up.length > 1 ? up[1] : up[0]);
        }
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            serverKey = gen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    int next() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String publicKeyPem() {
        String b64 = Base64.getMimeEncoder(64, "\r\n".getBytes()).encodeToString(serverKey.getPublic().getEncoded());
        return "-----BEGIN PUBLIC KEY-----\r\n" + b64 + "\r\n-----END PUBLIC KEY-----";
    }

    String appSecret(String appKey) {
        return appKey == null ? null : apps.get(appKey);
    }

    // ---------------------------------------------------------------- users and sessions

    static class User {
        int id;
        String name;
        String password;
        String nick;
        String phone = "";
        String email = "";
        int rootId;
    }

    static class Session {
        String accessKey;
        String secretKey;
        User user;
        int deviceId;
    }

    User addUser(String name, String password) {
        User u = new User();
        u.id = next();
        u.name = name;
        u.password = password;
        u.nick = name;
        users.put(u.id, u);
        return u;
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    User user(int id) {
        return users.get(id);
    }

    Session session(String accessKey) {
        synchronized (this) {
            return accessKey == null ? null : sessions.get(accessKey);
        }
    }

    Session open(User u, String deviceName, int appType, String ip) {
        Session s = new Session();
        s.accessKey = "AK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        s.secretKey = UUID.randomUUID().toString().replace("-", "");
        s.user = u;
        Device d = new Device();
        d.id = next();
        d.userId = u.id;
        d.appType = appType;
        devices.put(d.id, d);
        s.deviceId = d.id;
        sessions.put(s.accessKey, s);
        String name = deviceName == null ? "device" : deviceName;
        log(u.id, 1, "login", name, ip, name);
        return s;
    }

    boolean useLink(String signature, int allowed) {
        synchronized (this) {
            int used = linkUses.getOrDefault(signature, 0);
            if (allowed >= 0 && used >= allowed) {
                return false;
            }
            linkUses.put(signature, used + 1);
            return true;
        }
    }

    // ---------------------------------------------------------------- entries

    static class Version {
        int id;
        byte[] data;
        String hash;
        long created;
        int creatorId;
    }

    static class Entry {
        int id;
        int parentId;
        int ownerId;
        String name;
        int type;
        String description = "";
        long created;
        long modified;
        boolean trashed;
        int downloads;
        final List<Version> versions = new ArrayList<>();

        Version latest() {
            return versions.isEmpty() ? null : versions.get(versions.size() - 1);
        }
    }

    /** The user's root folder (FileId 0 in requests). */
    int root(User u) {
        if (u.rootId == 0) {
            Entry e = newEntry(0, u.id, "/", FOLDER);
            u.rootId = e.id;
        }
        return u.rootId;
    }

    Entry newEntry(int parentId, int ownerId, String name, int type) {
        Entry e = new Entry();
        e.id = next();
        e.parentId = parentId;
        e.ownerId = ownerId;
        e.name = name;
        e.type = type;
        e.created = now();
        e.modified = e.created;
        entries.put(e.id, e);
        return e;
    }

    Entry entry(User u, int id) throws Netdisk.Fail {
        Entry e = entries.get(id == 0 ? root(u) : id);
        if (e == null || e.trashed) {
            throw new Netdisk.Fail(404001, "file " + id + " not found");
        }
        return e;
    }

    List<Entry> children(int parentId) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : entries.values()) {
            if (e.parentId == parentId && !e.trashed && e.id != parentId) {
                list.add(e);
            }
        }
        return list;
    }

    Entry child(int parentId, String name) {
        for (Entry e : children(parentId)) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    /** A name not yet used in the folder: "a.txt", then "a(1).txt", ... */
    String freeName(int parentId, String name) {
        if (child(parentId, name) == null) {
            return name;
        }
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String n = base + "(" + i + ")" + ext;
            if (child(parentId, n) == null) {
                return n;
            }
        }
    }

    /** Stores bytes as a new version of the named file in the folder (or a new file). */
    Entry putFile(User u, int parentId, String name, byte[] data, boolean overwrite) throws Netdisk.Fail {
        Entry folder = entry(u, parentId);
        Entry e = child(folder.id, name);
        if (e != null && e.type == FOLDER) {
            throw new Netdisk.Fail(403430, "a folder named " + name + " exists");
        }
        if (e != null && !overwrite) {
            e = null;
            name = freeName(folder.id, name);
        }
        if (e == null) {
            e = newEntry(folder.id, u.id, name, FILE);
        }
        Version v = new Version();
        v.id = next();
        v.data = data;
        v.hash = sha1(data);
        v.created = now();
        v.creatorId = u.id;
        e.versions.add(v);
        e.modified = v.created;
        log(u.id, 2, "upload", name, "", "");
        return e;
    }

    Entry byHash(String hash) {
        for (Entry e : entries.values()) {
            for (Version v : e.versions) {
                if (v.hash.equalsIgnoreCase(hash) || md5(v.data).equalsIgnoreCase(hash) || sha256(v.data).equalsIgnoreCase(hash)) {
                    return e;
                }
            }
        }
        return null;
    }

    Version version(Entry e, int versionId) throws Netdisk.Fail {
        if (versionId <= 0) {
            if (e.latest() == null) {
                throw new Netdisk.Fail(404003, "no content");
            }
            return e.latest();
        }
        for (Version v : e.versions) {
            if (v.id == versionId) {
                return v;
            }
        }
        throw new Netdisk.Fail(404002, "version " + versionId + " not found");
    }

    long size(Entry e) {
        if (e.type == FOLDER) {
            long total = 0;
            for (Entry c : children(e.id)) {
                total += size(c);
            }
            return total;
        }
        return e.latest() == null ? 0 : e.latest().data.length;
    }

    String path(Entry e) {
        StringBuilder sb = new StringBuilder();
        Entry c = e;
        while (c != null && c.parentId != 0) {
            sb.insert(0, "/" + c.name);
            c = entries.get(c.parentId);
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    /** The id the SDK sees: 0 for a user's own root folder. */
    int id(Entry e) {
        User owner = users.get(e.ownerId);
        return owner != null && owner.rootId == e.id ? 0 : e.id;
    }

    JSONArray pathStack(Entry e) {
        JSONArray stack = new JSONArray();
        Entry c = e;
        while (c != null) {
            stack.add(0, new JSONObject(true).fluentPut("FileId", id(c)).fluentPut("FileName", c.name));
            c = c.parentId == 0 ? null : entries.get(c.parentId);
        }
        return stack;
    }

    /** An entry as the SDK's NdEntry reads it. */
    JSONObject json(User u, Entry e) {
        JSONObject o = new JSONObject(true);
        Version v = e.latest();
        User owner = users.get(e.ownerId);
        o.put("Id", id(e));
        o.put("ParentFileId", e.parentId == 0 ? 0 : id(entries.get(e.parentId)));
        o.put("FileName", e.name);
        o.put("FileType", e.type);
        o.put("FileSize", size(e));
        o.put("VersionId", v == null ? 0 : v.id);
        o.put("CreateTime", e.created);
        o.put("LastModifyTime", e.modified);
        o.put("MimeType", e.type == FOLDER ? "" : mime(e.name));
        o.put("Description", e.description);
        o.put("UserId", e.ownerId);
        o.put("OwnerNick", owner == null ? "" : owner.nick);
        o.put("CreatorNick", owner == null ? "" : owner.nick);
        o.put("DownloadCount", e.downloads);
        int comments = 0;
        for (Comment c : this.comments.values()) {
            comments += c.fileId == e.id ? 1 : 0;
        }
        o.put("CommentCount", comments);
        JSONArray fileTags = new JSONArray();
        for (Tag t : tags.values()) {
            if (t.fileId == e.id) {
                fileTags.add(new JSONObject(true).fluentPut("TagId", t.id).fluentPut("TagName", t.name));
            }
        }
        o.put("FileTags", fileTags);
        o.put("Collected", u != null && favourites.getOrDefault(u.id, new HashMap<>()).containsKey(e.id));
        o.put("Shared", shareOf(e.id) != null);
        boolean linked = false;
        for (Link l : links.values()) {
            linked |= l.fileId == e.id;
        }
        o.put("HasLinkShare", linked);
        boolean mine = u != null && e.ownerId == u.id;
        o.put("CanDelete", mine);
        o.put("CanCreateShare", mine);
        o.put("CanCreateShareLink", mine);
        o.put("CanLock", mine);
        if (v != null) {
            o.put("FileSignature", new JSONObject(true).fluentPut("Hash", v.hash).fluentPut("Algorithm", "sha1"));
        }
        o.put("AuthList", new JSONObject(true).fluentPut("CanRead", true).fluentPut("CanList", true)
                .fluentPut("CanWrite", mine).fluentPut("CanDelete", mine).fluentPut("CanModify", mine)
                .fluentPut("RoleName", mine ? "owner" : "reader"));
        return o;
    }

    JSONObject fileEntry(User u, Entry e) {
        return new JSONObject(true).fluentPut("Metadata", json(u, e)).fluentPut("PathStack", pathStack(e));
    }

    /** Sort 0 default (folders first, then name), 1 name, 2 updated, 3 created, 4 size; Order 0 desc, 1 asc. */
    void sort(List<Entry> list, int sort, int order) {
        Comparator<Entry> c;
        switch (sort) {
            case 1:
                c = Comparator.comparing(e -> e.name);
                break;
            case 2:
                c = Comparator.comparingLong(e -> e.modified);
                break;
            case 3:
                c = Comparator.comparingLong(e -> e.created);
                break;
            case 4:
                c = Comparator.comparingLong(this::size);
                break;
            default:
                list.sort(Comparator.<Entry>comparingInt(e -> -e.type).thenComparing(e -> e.name));
                return;
        }
        list.sort(order == 0 ? c.reversed() : c);
    }

    static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        int to = limit <= 0 ? list.size() : Math.min(list.size(), from + limit);
        return new ArrayList<>(list.subList(from, to));
    }

    // ---------------------------------------------------------------- things hung on entries

    static class Comment {
        int id;
        int fileId;
        int userId;
        String content;
    }

    static class Tag {
        int id;
        int fileId;
        String name;
    }

    static class Link {
        String shareKey;
        String password;
        String description;
        int fileId;
        int ownerId;
        int expireTime;
        boolean priv;
        boolean read;
        boolean save;
        boolean view;
        boolean upload;
        int aat;
        long created;
    }

    static class Share {
        int id;
        int fileId;
        int ownerId;
        long created;
        JSONArray config;
    }

    Share shareOf(int fileId) {
        for (Share s : shares.values()) {
            if (s.fileId == fileId) {
                return s;
            }
        }
        return null;
    }

    static class Trash {
        int id;
        int fileId;
        int userId;
        long deletedAt;
    }

    Trash toTrash(User u, Entry e) throws Netdisk.Fail {
        if (e.parentId == 0) {
            throw new Netdisk.Fail(403001, "the root folder cannot be deleted");
        }
        if (e.ownerId != u.id) {
            throw new Netdisk.Fail(403002, "no permission to delete " + e.name);
        }
        e.trashed = true;
        Trash t = new Trash();
        t.id = next();
        t.fileId = e.id;
        t.userId = u.id;
        t.deletedAt = now();
        trash.put(t.id, t);
        log(u.id, 3, "delete", e.name, "", "");
        return t;
    }

    void restore(Trash t) {
        Entry e = entries.get(t.fileId);
        trash.remove(t.id);
        if (e != null) {
            if (!entries.containsKey(e.parentId) || entries.get(e.parentId).trashed) {
                e.parentId = users.get(t.userId).rootId;
            }
            e.name = freeNameExcept(e);
            e.trashed = false;
        }
    }

    private String freeNameExcept(Entry e) {
        e.trashed = true;
        String n = freeName(e.parentId, e.name);
        e.trashed = false;
        return n;
    }

    void purge(Trash t) {
        trash.remove(t.id);
        remove(t.fileId);
    }

    private void remove(int id) {
        for (Entry c : new ArrayList<>(entries.values())) {
            if (c.parentId == id && c.id != id) {
                remove(c.id);
            }
        }
        entries.remove(id);
    }

    // ---------------------------------------------------------------- groups, organisations, people

    static class Group {
        int id;
        int creatorId;
        int folderId;
        String name;
        String description;
        long space;
        boolean preAllocated;
        long created;
        long updated;
        final Map<Integer, Member> members = new LinkedHashMap<>();
    }

    static class Member {
        int id;
        int uid;
        boolean admin;
        int roleId;
        long created;
    }

    static class Org {
        int id;
        int parentId;
        String name;
        String description;
        final Map<Integer, JSONObject> members = new LinkedHashMap<>();
    }

    static class Chat {
        int id;
        int from;
        int to;
        String text;
        long at;
        int fileId;
        int accepted = -1;
    }

    static class Note {
        int id;
        int userId;
        int type;
        String title;
        String content;
        int read;
        int dealt;
        long at;
        JSONObject detail = new JSONObject(true);
    }

    Note notify(int userId, int type, String title, String content) {
        Note n = new Note();
        n.id = next();
        n.userId = userId;
        n.type = type;
        n.title = title;
        n.content = content;
        n.at = now();
        notes.put(n.id, n);
        return n;
    }

    static class Device {
        int id;
        int userId;
        int appType;
    }

    static class Log {
        int id;
        int userId;
        int type;
        String desc;
        String obj;
        String ip;
        String device;
        long at;
    }

    void log(int userId, int type, String desc, String obj, String ip, String device) {
        Log l = new Log();
        l.id = next();
        l.userId = userId;
        l.type = type;
        l.desc = desc;
        l.obj = obj;
        l.ip = ip;
        l.device = device;
        l.at = now();
        logs.add(l);
    }

    /** A multipart upload of the S3 plugin. */
    static class Upload {
        String uploadId;
        String bucket;
        String objectKey;
        String hash;
        int userId;
        final Map<Integer, byte[]> parts = new HashMap<>();
        byte[] data;
        String etag;
    }

    // ---------------------------------------------------------------- helpers

    static String sha1(byte[] data) {
        return digest("SHA-1", data);
    }

    static String md5(byte[] data) {
        return digest("MD5", data);
    }

    static String sha256(byte[] data) {
        return digest("SHA-256", data);
    }

    static String digest(String alg, byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(alg).digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".txt")) {
            return "text/plain";
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        return "application/octet-stream";
    }

    static String randomKey(int len) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(r.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
