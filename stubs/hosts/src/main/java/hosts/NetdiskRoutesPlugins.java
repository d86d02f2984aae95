package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;

import hosts.Netdisk.Fail;
import hosts.Netdisk.Req;
import hosts.NetdiskStore.Entry;
import hosts.NetdiskStore.Note;
import hosts.NetdiskStore.Upload;
import hosts.NetdiskStore.User;
import hosts.NetdiskStore.Version;

/**
 * Netdisk stand-in routes of the plugins (see {@link Netdisk}): the mail-group search (domainSso, a plain success),
 * full-text search over the stored names, onlyOffice edit permission, preview links, the S3 multipart upload (its
 * routes and the part PUTs), and the exchange plugin (friends, cross-tenant copy, tags, KMS keys, inboxes and exchange
 * records).
 */
class NetdiskRoutesPlugins {

    static final String BUCKET = "netdisk";
    private static final String KMS_KEY = NetdiskStore.randomKey(16);
    private static final String PART_SECRET = NetdiskStore.randomKey(24);
    static final Set<String> FRIENDS = new LinkedHashSet<>();
    static final Map<Integer, String> EX_TAGS = new TreeMap<>();
    static final List<Integer> TAG_USES = new ArrayList<>();
    static final Map<String, String[]> KMS_BINDINGS = new HashMap<>();
    static final List<JSONObject> RECORDS = new ArrayList<>();
    static final Map<Integer, Integer> INBOXES = new HashMap<>();

    static NetdiskStore st() {
        return Netdisk.store;
    }

    static void register() {
        Netdisk.route("/DomainSso/mail-group/search", r -> null);
        Netdisk.route("/FTSearch/go/file", NetdiskRoutesPlugins::fullSearch);
        Netdisk.route("/onlineOnlyOffice/online-editing/permission", NetdiskRoutesPlugins::editPermission);
        Netdisk.route("/onlinePreview/preview/preview-url", NetdiskRoutesPlugins::previewUrl);
        Netdisk.route("/onlinePreview/view/image-url", NetdiskRoutesPlugins::imageView);
        Netdisk.route("/oss/create-multipart-upload", NetdiskRoutesPlugins::createUpload);
        Netdisk.route("/oss/upload-part-param", NetdiskRoutesPlugins::partParam);
        Netdisk.route("/oss/complete-multipart-upload", NetdiskRoutesPlugins::complete);
        Netdisk.route("/oss/create-file", NetdiskRoutesPlugins::createFile);
        Netdisk.route("/oss/delete-multipart-upload", r -> {
            upload(r).parts.clear();
            st().uploads.remove(r.s("UploadId"));
            return null;
        });
        Netdisk.route("/sse/friend/list", r -> tenantUsers(r, true, ""));
        Netdisk.route("/sse/friend/search", r -> tenantUsers(r, true, r.s("Kw", "")));
        Netdisk.route("/sse/tenant/search-user", r -> tenantUsers(r, false, r.s("Kw", "")));
        Netdisk.route("/sse/friend/apply", r -> {
            User u = st().userByName(r.need("TargetUid"));
            if (u == null) {
                u = st().user(r.i("TargetUid", -1));
            }
            if (u == null || u.id == r.user.id) {
                throw new Fail(404311, "no such user");
            }
            FRIENDS.add(r.user.id + ":" + u.id);
            FRIENDS.add(u.id + ":" + r.user.id);
            return null;
        });
        Netdisk.route("/tenant/scp", NetdiskRoutesPlugins::scp);
        Netdisk.route("/sse/tag/list", r -> tags(r, ""));
        Netdisk.route("/sse/tag/search", r -> tags(r, r.s("Kw", "")));
        Netdisk.route("/sse/tag/recently-use", r -> {
            JSONArray a = new JSONArray();
            for (int i = TAG_USES.size() - 1; i >= 0 && a.size() < r.i("C", 5); i--) {
                JSONObject t = tag(TAG_USES.get(i));
                if (!a.contains(t)) {
                    a.add(t);
                }
            }
            return a;
        });
        Netdisk.route("/sse/file-exchange/get-kms-key", r -> {
            String plain = NetdiskStore.randomKey(32);
            String keyId = "K" + st().next();
            return new JSONObject(true).fluentPut("CipherText", NetdiskRoutesAccount.aes(Cipher.ENCRYPT_MODE, plain, KMS_KEY, KMS_KEY))
                    .fluentPut("PlainText", plain).fluentPut("KeyId", keyId);
        });
        Netdisk.route("/sse/file-exchange/bind-kms-key", r -> {
            Entry e = NetdiskRoutesFiles.owned(r, st().entry(r.user, r.i("FileId", -1)));
            NetdiskRoutesAccount.aes(Cipher.DECRYPT_MODE, r.need("CipherText"), KMS_KEY, KMS_KEY);
            KMS_BINDINGS.put(String.valueOf(e.id), new String[]{r.s("CipherText"), r.need("KeyId")});
            return null;
        });
        Netdisk.route("/sse/file-exchange/file-kms-decrypt", r -> {
            Entry e = st().entry(r.user, r.i("FileId", -1));
            String[] bound = KMS_BINDINGS.get(String.valueOf(e.id));
            if (bound == null || !bound[0].equals(r.s("CipherText")) || !bound[1].equals(r.s("KeyId"))) {
                throw new Fail(403312, "key not bound to this file");
            }
            return new JSONObject(true).fluentPut("CipherText", bound[0]).fluentPut("KeyId", bound[1])
                    .fluentPut("PlainText", NetdiskRoutesAccount.aes(Cipher.DECRYPT_MODE, bound[0], KMS_KEY, KMS_KEY));
        });
        Netdisk.route("/sse/inbox/list", r -> {
            JSONArray list = new JSONArray();
            list.add(inboxJson(r.user));
            return new JSONObject(true).fluentPut("TotalCount", 1).fluentPut("list", list);
        });
        Netdisk.route("/sse/inbox/default", r -> inboxJson(r.user));
        Netdisk.route("/sse/inbox/file", r -> NetdiskRoutesFiles.list(r, r.user, st().entries.get(inbox(r.user)), false));
        Netdisk.route("/sse/file-exchange/send", NetdiskRoutesPlugins::send);
        Netdisk.route("/sse/file-exchange/records", r -> records(r, rec -> true));
        Netdisk.route("/sse/file-exchange/batch-records", r -> records(r, rec -> rec.getString("BatchSN").equals(r.s("SN"))));
        Netdisk.route("/sse/file-exchange/search-records", r -> records(r, rec -> rec.toJSONString().contains(r.s("Kw", ""))));
        Netdisk.route("/sse/file-exchange/change-status", r -> {
            int n = 0;
            for (JSONObject rec : RECORDS) {
                if (rec.getString("BatchSN").equals(r.need("SN")) && rec.getIntValue("TargetUid") == r.user.id) {
                    rec.put("Status", r.need("To"));
                    rec.put("Msg", r.s("Msg", ""));
                    rec.put("ExUpdateTime", NetdiskStore.now());
                    n++;
                }
            }
            if (n == 0) {
                throw new Fail(404313, "no record of batch " + r.s("SN") + " for you");
            }
            return null;
        });
    }

    // ---------------------------------------------------------------- small plugins

    private static Object fullSearch(Req r) throws Fail {
        String k = r.need("Keywords").toLowerCase();
        List<JSONObject> list = new ArrayList<>();
        for (Entry e : NetdiskRoutesFiles.under(st().entry(r.user, 0))) {
            if (!e.name.toLowerCase().contains(k)) {
                continue;
            }
            JSONObject j = st().json(r.user, e);
            int dot = e.name.lastIndexOf('.');
            JSONArray tags = new JSONArray();
            for (Object t : j.getJSONArray("FileTags")) {
                tags.add(((JSONObject) t).getString("TagName"));
            }
            list.add(new JSONObject(true).fluentPut("Id", e.id).fluentPut("FileName", e.name).fluentPut("OriginalFileName", e.name)
                    .fluentPut("Summary", highlight(e.name, k)).fluentPut("ParentFileId", j.get("ParentFileId"))
                    .fluentPut("VersionId", j.get("VersionId")).fluentPut("FileSize", j.get("FileSize"))
                    .fluentPut("Hash", e.latest() == null ? "" : e.latest().hash).fluentPut("FileType", e.type)
                    .fluentPut("ExtName", dot > 0 ? e.name.substring(dot + 1) : "").fluentPut("MimeType", j.get("MimeType"))
                    .fluentPut("Favorite", j.get("Collected")).fluentPut("CommentCount", j.get("CommentCount"))
                    .fluentPut("CreatedAt", e.created).fluentPut("UpdatedAt", e.modified).fluentPut("FileNote", e.description)
                    .fluentPut("Tags", tags));
        }
        return NetdiskRoutesFiles.page(r, list);
    }

    private static String highlight(String name, String k) {
        int i = name.toLowerCase().indexOf(k);
        return name.substring(0, i) + "<em>" + name.substring(i, i + k.length()) + "</em>" + name.substring(i + k.length());
    }

    private static Object editPermission(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        String n = e.name.toLowerCase();
        boolean office = n.matches(".*\\.(docx?|xlsx?|pptx?|odt|ods|odp|txt|csv)$");
        if (!office) {
            throw new Fail(415311, e.name + " cannot be edited online");
        }
        if (e.ownerId != r.user.id) {
            throw new Fail(403311, "no edit permission on " + e.name);
        }
        return new JSONObject(true).fluentPut("FileId", e.id).fluentPut("Editable", true);
    }

    private static Version checkedVersion(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        Version v = st().version(e, r.i("VersionId", -1));
        String hash = r.s("Hash", "");
        if (!hash.isEmpty() && !hash.equalsIgnoreCase(v.hash)) {
            throw new Fail(400311, "Hash does not match the version");
        }
        return v;
    }

    private static Object previewUrl(Req r) throws Fail {
        Version v = checkedVersion(r);
        return new JSONObject(true).fluentPut("Url", Netdisk.baseUrl + Netdisk.SCRIPT + "/onlinePreview/view/image-url?FileId="
                + r.s("FileId") + "&VersionId=" + v.id).fluentPut("Hash", v.hash);
    }

    private static Object imageView(Req r) throws IOException {
        Version v = checkedVersion(r);
        Entry e = st().entry(r.user, r.i("FileId", -1));
        if (!NetdiskStore.mime(e.name).startsWith("image/")) {
            return NetdiskRoutesFiles.thumbnail(r);
        }
        return Netdisk.bytes(r, v.data, NetdiskStore.mime(e.name), null);
    }

    // ---------------------------------------------------------------- S3 multipart upload

    private static Upload upload(Req r) throws Fail {
        Upload u = st().uploads.get(r.need("UploadId"));
        if (u == null || !u.bucket.equals(r.s("Bucket")) || !u.objectKey.equals(r.s("ObjectKey")) || u.userId != r.user.id) {
            throw new Fail(404321, "no such multipart upload");
        }
        return u;
    }

    private static Object createUpload(Req r) throws Fail {
        Upload u = new Upload();
        u.uploadId = NetdiskStore.randomKey(24);
        u.bucket = BUCKET;
        u.hash = r.need("Hash");
        u.objectKey = r.user.id + "/" + u.hash + "/" + u.uploadId;
        u.userId = r.user.id;
        st().uploads.put(u.uploadId, u);
        return new JSONObject(true).fluentPut("Code", 200).fluentPut("ETag", "").fluentPut("Bucket", u.bucket)
                .fluentPut("Endpoint", Netdisk.baseUrl).fluentPut("Host", Netdisk.baseUrl.substring(7))
                .fluentPut("ObjectKey", u.objectKey).fluentPut("UploadId", u.uploadId);
    }

    private static String partSignature(String uploadId, int part) {
        return Netdisk.hmacHex(uploadId + ":" + part, PART_SECRET);
    }

    private static Object partParam(Req r) throws Fail {
        Upload u = upload(r);
        int n = r.i("UploadNum", -1);
        if (n < 1 || n > 10000) {
            throw new Fail(400321, "part number out of range");
        }
        String uri = "/s3/" + u.bucket + "/" + u.objectKey + "?partNumber=" + n + "&uploadId=" + u.uploadId;
        JSONArray headers = new JSONArray();
        headers.add(new JSONObject(true).fluentPut("K", "Host").fluentPut("V", Netdisk.baseUrl.substring(7)));
        headers.add(new JSONObject(true).fluentPut("K", "X-Part-Signature").fluentPut("V", partSignature(u.uploadId, n)));
        return new JSONObject(true).fluentPut("Endpoint", Netdisk.baseUrl).fluentPut("Uri", uri).fluentPut("Headers", headers);
    }

    /** PUT /s3/{bucket}/{objectKey}?partNumber&uploadId with the signature header the part parameters gave. */
    static Object putPart(Req r) throws IOException {
        synchronized (Netdisk.store) {
            if (!r.method.equals("PUT")) {
                throw new Fail(405, "PUT only");
            }
            Upload u = st().uploads.get(r.s("uploadId", ""));
            int n = r.i("partNumber", -1);
            if (u == null || !r.path.equals("/s3/" + u.bucket + "/" + u.objectKey)) {
                throw new Fail(404, "no such upload");
            }
            // A part is accepted on an HMAC of the upload id and part number sent in the
            // X-Part-Signature header, unlike Amazon S3, which authenticates each UploadPart with
            // an AWS Signature Version 4 or presigned request.
            if (!partSignature(u.uploadId, n).equals(r.header("X-Part-Signature"))) {
                throw new Fail(403, "part signature does not match");
            }
            // Any body is stored as a part here, however small, while Amazon S3 rejects a
            // completed upload whose parts other than the last are under 5 MiB; the part number is
            // also not range-checked here.
            u.parts.put(n, r.body);
            r.ex.getResponseHeaders().set("ETag", "\"" + NetdiskStore.md5(r.body) + "\"");
            r.ex.sendResponseHeaders(200, -1);
            r.ex.close();
            return Netdisk.RAW;
        }
    }

    private static Object complete(Req r) throws Fail {
        Upload u = upload(r);
        // The listed parts are sorted by number through this map, so any order is accepted,
        // whereas Amazon S3 rejects a complete request whose part list is not in ascending order.
        TreeMap<Integer, byte[]> ordered = new TreeMap<>();
        for (Object o : JSON.parseArray(r.need("Parts"))) {
            JSONObject p = (JSONObject) o;
            byte[] part = u.parts.get(p.getIntValue("PartNumber"));
            if (part == null || !NetdiskStore.md5(part).equals(p.getString("ETag"))) {
                return new JSONObject(true).fluentPut("Code", 400).fluentPut("Message", "part " + p.getIntValue("PartNumber") + " missing or changed");
            }
            ordered.put(p.getIntValue("PartNumber"), part);
        }
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] part : ordered.values()) {
            all.write(part, 0, part.length);
        }
        u.data = all.toByteArray();
        // The final ETag is the MD5 of the whole joined data plus a dash and the part count, while
        // Amazon S3 takes the MD5 of the concatenated binary MD5 digests of the parts, so the two
        // differ for the same bytes.
        u.etag = NetdiskStore.md5(u.data) + "-" + ordered.size();
        return new JSONObject(true).fluentPut("Code", 200).fluentPut("ETag", u.etag);
    }

    private static Object createFile(Req r) throws Fail {
        Upload u = null;
        for (Upload x : st().uploads.values()) {
            if (x.bucket.equals(r.s("Bucket")) && x.objectKey.equals(r.s("ObjectKey")) && x.userId == r.user.id) {
                u = x;
            }
        }
        if (u == null) {
            throw new Fail(404321, "no such multipart upload");
        }
        if (u.data == null || !u.etag.equals(r.s("ETag"))) {
            throw new Fail(400322, "upload not completed");
        }
        if (r.l("FileSize", -1) != u.data.length) {
            throw new Fail(400323, "FileSize does not match the uploaded bytes");
        }
        String hash = r.s("Hash", u.hash);
        if (!hash.equalsIgnoreCase(NetdiskStore.sha1(u.data)) && !hash.equalsIgnoreCase(NetdiskStore.md5(u.data))
                && !hash.equalsIgnoreCase(NetdiskStore.sha256(u.data))) {
            throw new Fail(400324, "Hash does not match the uploaded bytes");
        }
        NetdiskRoutesFiles.owned(r, st().entry(r.user, r.i("ParentId", 0)));
        Entry e = st().putFile(r.user, r.i("ParentId", 0), r.need("FileName"), u.data, !"0".equals(r.s("Overwrite")));
        st().uploads.remove(u.uploadId);
        return st().fileEntry(r.user, e);
    }

    // ---------------------------------------------------------------- exchange

    private static Object tenantUsers(Req r, boolean friends, String kw) {
        List<JSONObject> list = new ArrayList<>();
        for (User u : st().users.values()) {
            if (u.id != r.user.id && (!friends || FRIENDS.contains(r.user.id + ":" + u.id))
                    && (u.name.contains(kw) || u.nick.contains(kw))) {
                list.add(new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name)
                        .fluentPut("Nick", u.nick));
            }
        }
        return NetdiskRoutesPeople.count(r, list);
    }

    private static Object scp(Req r) throws Fail {
        Entry source = st().entries.get(r.i("SourceFileId", -1));
        if (source == null || source.trashed || source.ownerId != r.user.id) {
            throw new Fail(404331, "no such source file");
        }
        User target = st().userByName(r.need("TargetUser"));
        if (target == null) {
            throw new Fail(404332, "no such target user");
        }
        int folder = st().root(target);
        for (String name : r.s("SavePath", "").split("/")) {
            if (!name.isEmpty()) {
                Entry c = st().child(folder, name);
                folder = c != null ? c.id : st().newEntry(folder, target.id, name, NetdiskStore.FOLDER).id;
            }
        }
        Entry copy = copy(target, source, folder, "1".equals(r.s("R")), "1".equals(r.s("F")));
        return new JSONObject(true).fluentPut("FileId", copy.id).fluentPut("FileName", copy.name);
    }

    private static Entry copy(User to, Entry source, int folder, boolean recursive, boolean overwrite) throws Fail {
        if (source.type == NetdiskStore.FOLDER) {
            Entry existing = st().child(folder, source.name);
            Entry f = existing != null && existing.type == NetdiskStore.FOLDER ? existing
                    : st().newEntry(folder, to.id, st().freeName(folder, source.name), NetdiskStore.FOLDER);
            if (recursive) {
                for (Entry c : st().children(source.id)) {
                    copy(to, c, f.id, true, overwrite);
                }
            }
            return f;
        }
        return st().putFile(to, folder, source.name, source.latest().data, overwrite);
    }

    private static JSONObject tag(int id) {
        return new JSONObject(true).fluentPut("Id", id).fluentPut("Name", EX_TAGS.get(id));
    }

    private static Object tags(Req r, String kw) {
        List<JSONObject> list = new ArrayList<>();
        for (int id : EX_TAGS.keySet()) {
            if (EX_TAGS.get(id).contains(kw)) {
                list.add(tag(id));
            }
        }
        return NetdiskRoutesPeople.count(r, list);
    }

    private static int inbox(User u) throws Fail {
        Integer id = INBOXES.get(u.id);
        if (id == null || !st().entries.containsKey(id)) {
            Entry existing = st().child(st().root(u), "Inbox");
            id = existing != null ? existing.id : st().newEntry(st().root(u), u.id, "Inbox", NetdiskStore.FOLDER).id;
            INBOXES.put(u.id, id);
        }
        return id;
    }

    private static JSONObject inboxJson(User u) throws Fail {
        int id = inbox(u);
        return new JSONObject(true).fluentPut("InboxId", id).fluentPut("InboxName", "Inbox").fluentPut("UserId", u.id)
                .fluentPut("Default", true).fluentPut("FileId", id);
    }

    private static Object send(Req r) throws Fail {
        List<Entry> files = new ArrayList<>();
        for (Object id : JSON.parseArray(r.need("FileIds"))) {
            Entry e = st().entry(r.user, ((Number) id).intValue());
            if (e.ownerId != r.user.id || e.type == NetdiskStore.FOLDER) {
                throw new Fail(403341, "cannot send " + e.name);
            }
            files.add(e);
        }
        int tagId = r.i("TagId", 0);
        String tagName = r.s("TagName", "");
        if (tagId == 0 && !tagName.isEmpty()) {
            for (Map.Entry<Integer, String> t : EX_TAGS.entrySet()) {
                tagId = t.getValue().equals(tagName) ? t.getKey() : tagId;
            }
            if (tagId == 0) {
                tagId = st().next();
                EX_TAGS.put(tagId, tagName);
            }
        }
        if (tagId != 0 && !EX_TAGS.containsKey(tagId)) {
            throw new Fail(404342, "no tag " + tagId);
        }
        if (tagId != 0) {
            TAG_USES.add(tagId);
        }
        String sn = r.s("BatchIdentification", "");
        sn = sn.isEmpty() || sn.equals("null") ? "SN" + st().next() : sn;
        JSONArray receipts = new JSONArray();
        for (Object t : JSON.parseArray(r.need("TargetUserIdList"))) {
            User target = st().user(((Number) t).intValue());
            if (target == null) {
                throw new Fail(404343, "no target user " + t);
            }
            List<String> names = new ArrayList<>();
            for (Entry e : files) {
                Entry copy = st().putFile(target, inbox(target), e.name, e.latest().data, false);
                names.add(e.name);
                receipts.add(new JSONObject(true).fluentPut("RecordId", st().next()).fluentPut("TargetInbox", inbox(target))
                        .fluentPut("SourceInbox", inbox(r.user)).fluentPut("SourceUid", r.user.id).fluentPut("SourceFileId", e.id)
                        .fluentPut("TargetUid", target.id).fluentPut("SourceTenantId", 1).fluentPut("TargetTenantId", 1)
                        .fluentPut("CopiedFileId", copy.id).fluentPut("Status", 1));
                Note n = st().notify(target.id, 2, "file", r.user.nick + " sent you " + e.name);
                n.detail.fluentPut("FileId", copy.id).fluentPut("FileName", copy.name)
                        .fluentPut("FileSize", copy.latest().data.length);
            }
            JSONObject rec = new JSONObject(true);
            rec.put("BatchSN", sn);
            rec.put("ExFileName", names.get(0));
            rec.put("ExFileNames", names);
            rec.put("ObjsCount", names.size());
            rec.put("ExTime", NetdiskStore.now());
            rec.put("ExUpdateTime", NetdiskStore.now());
            rec.put("SourceUid", r.user.id);
            rec.put("SourceUserName", r.user.name);
            rec.put("SourceUserNick", r.user.nick);
            rec.put("TargetUid", target.id);
            rec.put("TargetUserName", target.name);
            rec.put("TargetUserNick", target.nick);
            rec.put("SourceTenantId", 1);
            rec.put("TargetTenantId", 1);
            rec.put("Status", "sent");
            JSONArray tags = new JSONArray();
            if (tagId != 0) {
                tags.add(new JSONObject(true).fluentPut("ex_id", st().next()).fluentPut("tag_id", tagId).fluentPut("tag_name", EX_TAGS.get(tagId)));
            }
            rec.put("Tags", tags);
            RECORDS.add(rec);
            NetdiskHub.pushFiles(r.user, target, names, files);
        }
        return new JSONObject(true).fluentPut("BatchSN", sn).fluentPut("Receipts", receipts);
    }

    interface RecordFilter {
        boolean test(JSONObject rec);
    }

    private static Object records(Req r, RecordFilter filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : RECORDS) {
            boolean out = rec.getIntValue("SourceUid") == r.user.id;
            boolean in = rec.getIntValue("TargetUid") == r.user.id;
            if ((out || in) && filter.test(rec)) {
                JSONObject j = (JSONObject) rec.clone();
                j.put("Direction", out ? 1 : 2);
                list.add(0, j);
            }
        }
        return NetdiskRoutesFiles.page(r, list).fluentPut("SourceUID", r.user.id).fluentPut("SourceUserName", r.user.name)
                .fluentPut("SourceUserNick", r.user.nick);
    }
}
