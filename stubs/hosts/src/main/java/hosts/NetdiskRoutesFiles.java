/*
 * Registers handlers on Netdisk for folders and files, upload and download, versions, thumbnails,
 * search, comments, tags, favourites, links, shares, permissions, trash and the public library;
 * all of them work on the entries and side maps of the shared NetdiskStore returned by st().
 * Entries are looked up through st().entry with the calling user. Most changes first pass owned,
 * which admits the owner and also any entry whose owner id is 0, such as the public root folder
 * that publicFolder creates on first use. Copies and rollbacks append a new Version to a file
 * rather than replace one. Deletion hands entries to toTrash, and later purge or restore calls act
 * on the resulting Trash records.
 */
package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import hosts.Netdisk.Fail;
import hosts.Netdisk.Req;
import hosts.NetdiskStore.Comment;
import hosts.NetdiskStore.Entry;
import hosts.NetdiskStore.Group;
import hosts.NetdiskStore.Link;
import hosts.NetdiskStore.Note;
import hosts.NetdiskStore.Org;
import hosts.NetdiskStore.Share;
import hosts.NetdiskStore.Tag;
import hosts.NetdiskStore.Trash;
import hosts.NetdiskStore.User;
import hosts.NetdiskStore.Version;

/**
 * Netdisk stand-in routes (see {@link Netdisk}): folders and files, upload and download, versions, signed links and
 * thumbnails, search, comments, tags, favourites, external links, internal shares, permissions, trash and the
 * public and project libraries.
 */
class NetdiskRoutesFiles {

    static NetdiskStore st() {
        return Netdisk.store;
    }

    static void register() {
        Netdisk.route("/file/list", r -> list(r, r.user, st().entry(r.user, r.i("FileId", 0)), false));
        Netdisk.route("/file/folder-list", r -> list(r, r.user, st().entry(r.user, r.i("FileId", 0)), true));
        Netdisk.route("/file/metadata", NetdiskRoutesFiles::metadata);
        Netdisk.route("/file/create-folder", NetdiskRoutesFiles::createFolder);
        Netdisk.route("/file/rename", NetdiskRoutesFiles::rename);
        Netdisk.route("/file/copy", r -> copyOrMove(r, true));
        Netdisk.route("/file/move", r -> copyOrMove(r, false));
        Netdisk.route("/file/delete", r -> {
            st().toTrash(r.user, st().entry(r.user, r.i("FileId", -1)));
            return null;
        });
        Netdisk.route("/file/delete-range", r -> {
            for (Object id : JSON.parseArray(r.need("FileIds"))) {
                st().toTrash(r.user, st().entry(r.user, ((Number) id).intValue()));
            }
            return null;
        });
        Netdisk.route("/file/set-description", r -> {
            owned(r, st().entry(r.user, r.i("FileId", -1))).description = r.s("Description", "");
            return null;
        });
        Netdisk.route("/file/count-child", NetdiskRoutesFiles::countChild);
        Netdisk.route("/upload/file", NetdiskRoutesFiles::upload);
        Netdisk.route("/upload/flash", NetdiskRoutesFiles::flash);
        Netdisk.route("/file/download", r -> download(r, st().entry(r.user, r.i("FileId", -1)), r.i("VersionId", -1)));
        Netdisk.route("/download/file", NetdiskRoutesFiles::signedDownload);
        Netdisk.route("/thumbnail/file", NetdiskRoutesFiles::thumbnail);
        Netdisk.route("/file/history-version-list", NetdiskRoutesFiles::versions);
        Netdisk.route("/file/rollback", NetdiskRoutesFiles::rollback);
        Netdisk.route("/deprecated/search/file", NetdiskRoutesFiles::search);
        Netdisk.route("/deprecated/search/file-by-tag", NetdiskRoutesFiles::searchByTag);
        Netdisk.route("/file-comment/list", NetdiskRoutesFiles::comments);
        Netdisk.route("/file-comment/add", NetdiskRoutesFiles::addComment);
        Netdisk.route("/file-comment/delete", NetdiskRoutesFiles::deleteComment);
        Netdisk.route("/file-tag/list", NetdiskRoutesFiles::tags);
        Netdisk.route("/file-tag/add", NetdiskRoutesFiles::addTag);
        Netdisk.route("/file-tag/delete", NetdiskRoutesFiles::deleteTag);
        Netdisk.route("/my-favorite/list", NetdiskRoutesFiles::favourites);
        Netdisk.route("/my-favorite/add", r -> {
            Entry e = st().entry(r.user, r.i("FileId", -1));
            st().favourites.computeIfAbsent(r.user.id, k -> new java.util.LinkedHashMap<>()).put(e.id, NetdiskStore.now());
            return null;
        });
        Netdisk.route("/my-favorite/delete", r -> {
            Map<Integer, Long> fav = st().favourites.get(r.user.id);
            if (fav == null || fav.remove(r.i("FileId", -1)) == null) {
                throw new Fail(404501, "not a favourite");
            }
            return null;
        });
        Netdisk.route("/link/list", NetdiskRoutesFiles::links);
        Netdisk.route("/link/info", r -> linkJson(link(r)));
        Netdisk.route("/link/create", NetdiskRoutesFiles::createLink);
        Netdisk.route("/link/modify", NetdiskRoutesFiles::modifyLink);
        Netdisk.route("/link/delete", r -> {
            st().links.remove(link(r).shareKey);
            return null;
        });
        Netdisk.route("/share/create", r -> share(r, true));
        Netdisk.route("/share/modify", r -> share(r, false));
        Netdisk.route("/share/delete", r -> {
            Share s = st().shareOf(owned(r, st().entry(r.user, r.i("FileId", -1))).id);
            if (s == null) {
                throw new Fail(404601, "file is not shared");
            }
            st().shares.remove(s.id);
            return null;
        });
        Netdisk.route("/share/info", r -> {
            Share s = st().shareOf(st().entry(r.user, r.i("FileId", -1)).id);
            if (s == null) {
                throw new Fail(404601, "file is not shared");
            }
            return shareJson(s);
        });
        Netdisk.route("/share/list", r -> shareList(r, true));
        Netdisk.route("/share/shared-list", r -> shareList(r, false));
        Netdisk.route("/share/search-names", NetdiskRoutesFiles::searchNames);
        Netdisk.route("/share/org-list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Org o : st().orgs.values()) {
                list.add(new JSONObject(true).fluentPut("OrgId", o.id).fluentPut("OrgName", o.name));
            }
            return page(r, list);
        });
        Netdisk.route("/share/group-list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Group g : st().groups.values()) {
                if (g.members.values().stream().anyMatch(m -> m.uid == r.user.id)) {
                    list.add(new JSONObject(true).fluentPut("GroupId", g.id).fluentPut("GroupName", g.name));
                }
            }
            return page(r, list);
        });
        Netdisk.route("/share/user-list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (User u : st().users.values()) {
                if (u.id != r.user.id) {
                    list.add(new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name));
                }
            }
            return page(r, list);
        });
        Netdisk.route("/inspector/file-permission", NetdiskRoutesFiles::permission);
        Netdisk.route("/trash/filters", r -> JSON.parseArray("[{\"Id\":0,\"Name\":\"all\"},{\"Id\":1,\"Name\":\"files\"},{\"Id\":2,\"Name\":\"folders\"}]"));
        Netdisk.route("/trash/list", NetdiskRoutesFiles::trashList);
        Netdisk.route("/trash/delete", r -> {
            for (Trash t : trashItems(r)) {
                st().purge(t);
            }
            return null;
        });
        Netdisk.route("/trash/restore", r -> {
            for (Trash t : trashItems(r)) {
                st().restore(t);
            }
            return null;
        });
        Netdisk.route("/trash/clear", r -> {
            for (Trash t : new ArrayList<>(st().trash.values())) {
                if (t.userId == r.user.id) {
                    st().purge(t);
                }
            }
            return null;
        });
        Netdisk.route("/trash/restore-all", r -> {
            for (Trash t : new ArrayList<>(st().trash.values())) {
                if (t.userId == r.user.id) {
                    st().restore(t);
                }
            }
            return null;
        });
        Netdisk.route("/public-library/file-list", r -> list(r, r.user, publicFolder(r), false));
        Netdisk.route("/public-library/folder-list", r -> list(r, r.user, publicFolder(r), true));
    }

    static Entry owned(Req r, Entry e) throws Fail {
        if (e.ownerId != r.user.id && e.ownerId != 0) {
            throw new Fail(403002, "no permission on " + e.name);
        }
        return e;
    }

    static JSONObject page(Req r, List<JSONObject> list) {
        return new JSONObject(true).fluentPut("TotalCount", list.size())
                .fluentPut("List", NetdiskStore.page(list, r.i("Offset", 0), r.i("Limit", 0)));
    }

    static Object list(Req r, User u, Entry folder, boolean foldersOnly) throws Fail {
        if (folder.type != NetdiskStore.FOLDER) {
            throw new Fail(400501, folder.name + " is not a folder");
        }
        List<Entry> children = st().children(folder.id);
        if (foldersOnly) {
            children.removeIf(e -> e.type != NetdiskStore.FOLDER);
        }
        st().sort(children, r.i("Sort", 0), r.i("Order", 1));
        JSONArray items = new JSONArray();
        for (Entry e : NetdiskStore.page(children, r.i("Offset", 0), r.i("Limit", 0))) {
            items.add(st().json(u, e));
        }
        return new JSONObject(true).fluentPut("TotalCount", children.size()).fluentPut("PathStack", st().pathStack(folder))
                .fluentPut("List", items).fluentPut("AllowUploadToCurrentFolder", folder.ownerId == u.id || folder.ownerId == 0);
    }

    private static Entry publicFolder(Req r) throws Fail {
        int id = r.i("FileId", 0);
        if (id == 0) {
            if (st().publicRoot == 0) {
                st().publicRoot = st().newEntry(0, 0, "public", NetdiskStore.FOLDER).id;
            }
            return st().entries.get(st().publicRoot);
        }
        return st().entry(r.user, id);
    }

    private static Object metadata(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", 0));
        String rel = r.s("RelativePath", "");
        for (String name : rel.split("/")) {
            if (!name.isEmpty()) {
                e = st().child(e.id, name);
                if (e == null) {
                    throw new Fail(404001, "no file at " + rel);
                }
            }
        }
        return st().fileEntry(r.user, e);
    }

    private static Object createFolder(Req r) throws Fail {
        Entry parent = owned(r, st().entry(r.user, r.i("ParentFileId", 0)));
        String name = r.need("FileName");
        if (st().child(parent.id, name) != null) {
            throw new Fail(403430, "a file named " + name + " exists");
        }
        return st().fileEntry(r.user, st().newEntry(parent.id, r.user.id, name, NetdiskStore.FOLDER));
    }

    private static Object rename(Req r) throws Fail {
        Entry e = owned(r, st().entry(r.user, r.i("FileId", -1)));
        String name = r.need("NewFileName");
        if (st().child(e.parentId, name) != null) {
            throw new Fail(403430, "a file named " + name + " exists");
        }
        e.name = name;
        e.modified = NetdiskStore.now();
        st().log(r.user.id, 4, "rename", name, "", "");
        return null;
    }

    private static Object copyOrMove(Req r, boolean copy) throws Fail {
        Entry source = st().entry(r.user, r.i("Source", -1));
        Entry target = owned(r, st().entry(r.user, r.i("Target", 0)));
        if (target.type != NetdiskStore.FOLDER) {
            throw new Fail(400501, target.name + " is not a folder");
        }
        for (Entry c = target; c != null; c = c.parentId == 0 ? null : st().entries.get(c.parentId)) {
            if (c.id == source.id) {
                throw new Fail(400502, "cannot put a folder into itself");
            }
        }
        String name = r.s("Rename", source.name);
        if (st().child(target.id, name) != null) {
            if (!"1".equals(r.s("AutoRename"))) {
                throw new Fail(403430, "a file named " + name + " exists");
            }
            name = st().freeName(target.id, name);
        }
        Entry result;
        if (copy) {
            result = copyTree(r.user, source, target.id, name);
        } else {
            owned(r, source);
            source.parentId = target.id;
            source.name = name;
            result = source;
        }
        st().log(r.user.id, copy ? 6 : 5, copy ? "copy" : "move", name, "", "");
        return st().fileEntry(r.user, result);
    }

    private static Entry copyTree(User u, Entry source, int parentId, String name) {
        Entry e = st().newEntry(parentId, u.id, name, source.type);
        e.description = source.description;
        if (source.latest() != null) {
            Version v = new Version();
            v.id = st().next();
            v.data = source.latest().data;
            v.hash = source.latest().hash;
            v.created = NetdiskStore.now();
            v.creatorId = u.id;
            e.versions.add(v);
        }
        for (Entry c : st().children(source.id)) {
            copyTree(u, c, e.id, c.name);
        }
        return e;
    }

    private static Object countChild(Req r) throws Fail {
        int folders = 0;
        int files = 0;
        for (Entry c : st().children(st().entry(r.user, r.i("FileId", 0)).id)) {
            if (c.type == NetdiskStore.FOLDER) {
                folders++;
            } else {
                files++;
            }
        }
        return new JSONObject(true).fluentPut("FolderCount", folders).fluentPut("FileCount", files);
    }

    private static Object upload(Req r) throws Fail {
        String name = r.header("S-FileName");
        if (name == null || name.isEmpty()) {
            throw new Fail(400100, "missing S-FileName");
        }
        String size = r.header("S-FileSize");
        if (size != null && Long.parseLong(size) != r.body.length) {
            throw new Fail(400601, "received " + r.body.length + " bytes, S-FileSize says " + size);
        }
        String hash = r.header("S-Hash");
        if (hash != null && !hash.isEmpty() && !hash.equalsIgnoreCase(NetdiskStore.sha1(r.body))
                && !hash.equalsIgnoreCase(NetdiskStore.md5(r.body)) && !hash.equalsIgnoreCase(NetdiskStore.sha256(r.body))) {
            throw new Fail(400602, "S-Hash does not match the bytes received");
        }
        Entry folder = owned(r, st().entry(r.user, Integer.parseInt(r.header("S-Pid") == null ? "0" : r.header("S-Pid"))));
        Entry e = st().putFile(r.user, folder.id, name, r.body, !"0".equals(r.header("S-Overwrite")));
        return st().fileEntry(r.user, e);
    }

    private static Object flash(Req r) throws Fail {
        Entry same = st().byHash(r.need("Hash"));
        if (same == null) {
            throw new Fail(404101, "no stored file has this hash; upload the bytes");
        }
        byte[] data = null;
        for (Version v : same.versions) {
            if (v.hash.equalsIgnoreCase(r.s("Hash")) || NetdiskStore.md5(v.data).equalsIgnoreCase(r.s("Hash"))
                    || NetdiskStore.sha256(v.data).equalsIgnoreCase(r.s("Hash"))) {
                data = v.data;
            }
        }
        owned(r, st().entry(r.user, r.i("ParentId", 0)));
        return st().fileEntry(r.user, st().putFile(r.user, r.i("ParentId", 0), r.need("FileName"), data, !"0".equals(r.s("Overwrite"))));
    }

    static Object download(Req r, Entry e, int versionId) throws IOException {
        if (e.type == NetdiskStore.FOLDER) {
            throw new Fail(400501, e.name + " is a folder");
        }
        Version v = st().version(e, versionId);
        e.downloads++;
        st().log(r.user.id, 7, "download", e.name, "", "");
        return Netdisk.bytes(r, v.data, NetdiskStore.mime(e.name), e.name);
    }

    private static Object signedDownload(Req r) throws IOException {
        if (r.s("AnnouncementId") != null) {
            Note n = st().notes.get(r.i("AnnouncementId", -1));
            if (n == null || n.userId != r.user.id || n.detail.getIntValue("FileId") != r.i("AttachmentId", -2)) {
                throw new Fail(404701, "no such attachment");
            }
            return download(r, st().entries.get(r.i("AttachmentId", -1)), -1);
        }
        return download(r, st().entry(r.user, r.i("FileId", -1)), r.i("VersionId", -1));
    }

    /** Size "w,h" or "&lt;height&gt;p"; images are scaled into that box and served as PNG. */
    static Object thumbnail(Req r) throws IOException {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(st().version(e, r.i("VersionId", -1)).data));
        if (img == null) {
            throw new Fail(415001, e.name + " is not an image");
        }
        String size = r.s("Size", "480p");
        int w;
        int h;
        if (size.endsWith("p")) {
            h = Integer.parseInt(size.substring(0, size.length() - 1));
            w = Math.max(1, img.getWidth() * h / img.getHeight());
        } else {
            String[] wh = size.split(",");
            w = Integer.parseInt(wh[0].trim());
            h = Integer.parseInt(wh[1].trim());
        }
        double scale = Math.min(1.0, Math.min((double) w / img.getWidth(), (double) h / img.getHeight()));
        int tw = Math.max(1, (int) Math.round(img.getWidth() * scale));
        int th = Math.max(1, (int) Math.round(img.getHeight() * scale));
        BufferedImage out = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(img, 0, 0, tw, th, null);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(out, "png", png);
        return Netdisk.bytes(r, png.toByteArray(), "image/png", null);
    }

    private static Object versions(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        List<JSONObject> list = new ArrayList<>();
        for (Version v : e.versions) {
            User c = st().user(v.creatorId);
            list.add(0, new JSONObject(true).fluentPut("VersionId", v.id).fluentPut("FileSize", v.data.length)
                    .fluentPut("CreateTime", v.created).fluentPut("MimeType", NetdiskStore.mime(e.name))
                    .fluentPut("Signature", v.hash).fluentPut("Type", "sha1").fluentPut("DeviceName", "")
                    .fluentPut("Creator", new JSONObject(true).fluentPut("UserId", v.creatorId).fluentPut("Nick", c == null ? "" : c.nick)));
        }
        return page(r, list);
    }

    private static Object rollback(Req r) throws Fail {
        Entry e = owned(r, st().entry(r.user, r.i("FileId", -1)));
        Version old = st().version(e, r.i("VersionId", -1));
        Version v = new Version();
        v.id = st().next();
        v.data = old.data;
        v.hash = old.hash;
        v.created = NetdiskStore.now();
        v.creatorId = r.user.id;
        e.versions.add(v);
        e.modified = v.created;
        return null;
    }

    /** Entries under the folder (recursively) owned by or visible to the user. */
    static List<Entry> under(Entry folder) {
        List<Entry> all = new ArrayList<>();
        for (Entry c : st().children(folder.id)) {
            all.add(c);
            if (c.type == NetdiskStore.FOLDER) {
                all.addAll(under(c));
            }
        }
        return all;
    }

    /** FileType 0 all, 1 folders, 2 documents, 3 video, 4 audio, 5 images, 6 applications, 7 archives, -1 other. */
    private static boolean fileTypeMatches(Entry e, String fileType) {
        int type = fileType == null || fileType.isEmpty() ? 0 : Integer.parseInt(fileType);
        if (type == 0) {
            return true;
        }
        if (e.type == NetdiskStore.FOLDER) {
            return type == 1;
        }
        String n = e.name.toLowerCase();
        String[] kinds = {"", "", "(docx?|xlsx?|pptx?|pdf|txt|csv|md|odt)", "(mp4|avi|mkv|mov)", "(mp3|wav|flac|aac)",
                "(png|jpe?g|gif|bmp|webp)", "(exe|apk|msi|jar|dmg)", "(zip|rar|7z|tar|gz)"};
        for (int k = 2; k < kinds.length; k++) {
            if (n.matches(".*\\." + kinds[k] + "$")) {
                return type == k;
            }
        }
        return type == -1;
    }

    private static boolean withinPeriod(Entry e, int period) {
        long[] seconds = {0, 86400, 7 * 86400, 31 * 86400, 366 * 86400};
        return period <= 0 || period >= seconds.length || e.modified >= NetdiskStore.now() - seconds[period];
    }

    private static Object search(Req r) throws Fail {
        String filter = r.s("Filter", "").toLowerCase();
        boolean fuzzy = !"0".equals(r.s("FuzzySearch"));
        List<JSONObject> list = new ArrayList<>();
        for (Entry e : under(st().entry(r.user, r.i("FileId", 0)))) {
            String n = e.name.toLowerCase();
            if ((fuzzy ? n.contains(filter) : n.equals(filter)) && withinPeriod(e, r.i("PeriodType", 0))
                    && fileTypeMatches(e, r.s("FileType")) && (r.s("Tag") == null || hasTag(e, r.s("Tag")))
                    && st().size(e) >= r.l("Min", 0) && st().size(e) <= r.l("Max", Long.MAX_VALUE)) {
                list.add(st().json(r.user, e));
            }
        }
        return new JSONObject(true).fluentPut("Count", list.size())
                .fluentPut("List", NetdiskStore.page(list, r.i("Offset", 0), r.i("Limit", 0)));
    }

    private static boolean hasTag(Entry e, String name) {
        for (Tag t : st().tags.values()) {
            if (t.fileId == e.id && t.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static Object searchByTag(Req r) throws Fail {
        Tag tag = st().tags.get(r.i("TagId", -1));
        if (tag == null) {
            throw new Fail(404801, "no such tag");
        }
        String filter = r.s("Filter", "").toLowerCase();
        List<JSONObject> list = new ArrayList<>();
        for (Entry e : under(st().entry(r.user, 0))) {
            if (hasTag(e, tag.name) && e.name.toLowerCase().contains(filter) && fileTypeMatches(e, r.s("FileType"))) {
                list.add(st().json(r.user, e));
            }
        }
        return new JSONObject(true).fluentPut("Count", list.size())
                .fluentPut("List", NetdiskStore.page(list, r.i("Offset", 0), r.i("Limit", 0)));
    }

    private static JSONObject commentJson(Comment c) {
        User u = st().user(c.userId);
        return new JSONObject(true).fluentPut("Id", c.id).fluentPut("FileId", c.fileId).fluentPut("UserId", c.userId)
                .fluentPut("Nick", u == null ? "" : u.nick).fluentPut("Content", c.content);
    }

    private static Object comments(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        List<JSONObject> list = new ArrayList<>();
        for (Comment c : st().comments.values()) {
            if (c.fileId == e.id) {
                list.add(commentJson(c));
            }
        }
        if ("0".equals(r.s("Order"))) {
            java.util.Collections.reverse(list);
        }
        return page(r, list).fluentPut("FileName", e.name);
    }

    private static Object addComment(Req r) throws Fail {
        Comment c = new Comment();
        c.id = st().next();
        c.fileId = st().entry(r.user, r.i("FileId", -1)).id;
        c.userId = r.user.id;
        c.content = r.need("Content");
        st().comments.put(c.id, c);
        return commentJson(c);
    }

    private static Object deleteComment(Req r) throws Fail {
        Comment c = st().comments.get(r.i("CommentId", -1));
        if (c == null || c.fileId != r.i("FileId", -1)) {
            throw new Fail(404901, "no such comment");
        }
        if (c.userId != r.user.id) {
            throw new Fail(403901, "not your comment");
        }
        st().comments.remove(c.id);
        return null;
    }

    private static JSONObject tagJson(Tag t) {
        return new JSONObject(true).fluentPut("Id", t.id).fluentPut("FileId", t.fileId).fluentPut("Name", t.name);
    }

    private static Object tags(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        List<JSONObject> list = new ArrayList<>();
        for (Tag t : st().tags.values()) {
            if (t.fileId == e.id) {
                list.add(tagJson(t));
            }
        }
        if ("2".equals(r.s("Sort"))) {
            list.sort((a, b) -> a.getString("Name").compareTo(b.getString("Name")));
        }
        if ("0".equals(r.s("Order"))) {
            java.util.Collections.reverse(list);
        }
        return page(r, list);
    }

    private static Object addTag(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        String name = r.need("Name");
        if (hasTag(e, name)) {
            throw new Fail(403801, "tag exists");
        }
        Tag t = new Tag();
        t.id = st().next();
        t.fileId = e.id;
        t.name = name;
        st().tags.put(t.id, t);
        return tagJson(t);
    }

    private static Object deleteTag(Req r) throws Fail {
        Tag t = st().tags.get(r.i("FileTagId", -1));
        if (t == null || t.fileId != r.i("FileId", -1)) {
            throw new Fail(404801, "no such tag");
        }
        st().tags.remove(t.id);
        return null;
    }

    private static Object favourites(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> f : st().favourites.getOrDefault(r.user.id, new java.util.HashMap<>()).entrySet()) {
            Entry e = st().entries.get(f.getKey());
            if (e == null || e.trashed) {
                continue;
            }
            User owner = st().user(e.ownerId);
            list.add(new JSONObject(true).fluentPut("FileId", e.id).fluentPut("FileName", e.name)
                    .fluentPut("FileSize", st().size(e)).fluentPut("FileType", e.type).fluentPut("ParentFileId", e.parentId)
                    .fluentPut("VersionId", e.latest() == null ? 0 : e.latest().id).fluentPut("CreateTime", f.getValue())
                    .fluentPut("FileCreateTime", e.created).fluentPut("FileLastModifyTime", e.modified)
                    .fluentPut("FilePath", st().path(e)).fluentPut("MimeType", NetdiskStore.mime(e.name))
                    .fluentPut("UserId", r.user.id).fluentPut("OwnerNick", owner == null ? "" : owner.nick)
                    .fluentPut("DownloadCount", e.downloads));
        }
        return page(r, list);
    }

    private static Link link(Req r) throws Fail {
        Link l = st().links.get(r.need("ShareKey"));
        if (l == null) {
            throw new Fail(404111, "no such link");
        }
        return l;
    }

    static JSONObject linkJson(Link l) {
        Entry e = st().entries.get(l.fileId);
        return new JSONObject(true).fluentPut("ShareKey", l.shareKey).fluentPut("SharePassword", l.password)
                .fluentPut("Description", l.description).fluentPut("ExpireTime", l.expireTime).fluentPut("FileId", l.fileId)
                .fluentPut("FileName", e == null ? "" : e.name).fluentPut("FileType", e == null ? 0 : e.type)
                .fluentPut("DownloadCount", e == null ? 0 : e.downloads).fluentPut("LinkCreateTime", l.created)
                .fluentPut("Private", l.priv).fluentPut("Deleted", e == null || e.trashed)
                .fluentPut("Permission", new JSONObject(true).fluentPut("CanRead", l.read).fluentPut("CanSave", l.save)
                        .fluentPut("CanView", l.view).fluentPut("CanUpload", l.upload));
    }

    private static void linkFields(Req r, Link l) {
        l.description = r.s("Description", l.description == null ? "" : l.description);
        l.expireTime = r.i("ExpireTime", l.expireTime);
        l.read = "1".equals(r.s("Read", l.read ? "1" : "0"));
        l.save = "1".equals(r.s("Save", l.save ? "1" : "0"));
        l.view = "1".equals(r.s("View", l.view ? "1" : "0"));
        l.upload = "1".equals(r.s("Upload", l.upload ? "1" : "0"));
        l.aat = r.i("Aat", l.aat);
    }

    private static Object createLink(Req r) throws Fail {
        Entry e = owned(r, st().entry(r.user, r.i("FileId", -1)));
        Link l = new Link();
        l.shareKey = NetdiskStore.randomKey(10);
        l.fileId = e.id;
        l.ownerId = r.user.id;
        l.created = NetdiskStore.now();
        l.priv = "1".equals(r.s("Private"));
        l.password = l.priv ? NetdiskStore.randomKey(4) : "";
        linkFields(r, l);
        st().links.put(l.shareKey, l);
        return linkJson(l);
    }

    private static Object modifyLink(Req r) throws Fail {
        Link l = link(r);
        if (l.ownerId != r.user.id) {
            throw new Fail(403111, "not your link");
        }
        linkFields(r, l);
        return linkJson(l);
    }

    private static Object links(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (Link l : st().links.values()) {
            if (l.ownerId == r.user.id) {
                list.add(linkJson(l));
            }
        }
        return page(r, list);
    }

    private static Object share(Req r, boolean create) throws Fail {
        Entry e = owned(r, st().entry(r.user, r.i("FileId", -1)));
        Share s = st().shareOf(e.id);
        if (create && s != null) {
            throw new Fail(403121, "file is already shared");
        }
        if (!create && s == null) {
            throw new Fail(404601, "file is not shared");
        }
        if (s == null) {
            s = new Share();
            s.id = st().next();
            s.fileId = e.id;
            s.ownerId = r.user.id;
            s.created = NetdiskStore.now();
            st().shares.put(s.id, s);
        }
        s.config = JSON.parseArray(r.need("Config"));
        for (int uid : targets(s)) {
            Note n = st().notify(uid, 5, "share", r.user.nick + " shared " + e.name);
            n.detail.fluentPut("FileId", e.id).fluentPut("FileName", e.name);
        }
        return null;
    }

    /** The users a share reaches: T "1"/user, "2"/group, "3"/org. */
    static List<Integer> targets(Share s) {
        List<Integer> uids = new ArrayList<>();
        for (Object o : s.config) {
            JSONObject c = (JSONObject) o;
            String t = c.getString("T");
            int m = c.getIntValue("M");
            if ("2".equals(t) || "group".equalsIgnoreCase(t)) {
                Group g = st().groups.get(m);
                if (g != null) {
                    g.members.values().forEach(x -> uids.add(x.uid));
                }
            } else if ("3".equals(t) || "org".equalsIgnoreCase(t)) {
                Org org = st().orgs.get(m);
                if (org != null) {
                    uids.addAll(org.members.keySet());
                }
            } else {
                uids.add(m);
            }
        }
        uids.remove((Integer) s.ownerId);
        return uids;
    }

    private static JSONObject shareJson(Share s) {
        Entry e = st().entries.get(s.fileId);
        JSONArray targets = new JSONArray();
        for (Object o : s.config) {
            JSONObject c = (JSONObject) o;
            String t = c.getString("T");
            int m = c.getIntValue("M");
            String name;
            if ("2".equals(t) || "group".equalsIgnoreCase(t)) {
                Group g = st().groups.get(m);
                name = g == null ? "" : g.name;
            } else if ("3".equals(t) || "org".equalsIgnoreCase(t)) {
                Org org = st().orgs.get(m);
                name = org == null ? "" : org.name;
            } else {
                User u = st().user(m);
                name = u == null ? "" : u.name;
            }
            targets.add(new JSONObject(true).fluentPut("TargetId", m).fluentPut("TargetName", name)
                    .fluentPut("RoleId", c.getIntValue("R")));
        }
        return new JSONObject(true).fluentPut("ShareId", s.id).fluentPut("ShareCreateTime", s.created)
                .fluentPut("FileId", s.fileId).fluentPut("FileName", e.name).fluentPut("FileType", e.type)
                .fluentPut("FilePath", st().path(e)).fluentPut("ParentFileId", e.parentId)
                .fluentPut("MimeType", NetdiskStore.mime(e.name)).fluentPut("SourceMode", 1).fluentPut("Targets", targets);
    }

    private static Object shareList(Req r, boolean mine) {
        List<JSONObject> list = new ArrayList<>();
        for (Share s : st().shares.values()) {
            Entry e = st().entries.get(s.fileId);
            if (e != null && !e.trashed && (mine ? s.ownerId == r.user.id : targets(s).contains(r.user.id))) {
                list.add(shareJson(s));
            }
        }
        return page(r, list);
    }

    private static Object searchNames(Req r) {
        String name = r.s("Name", "").toLowerCase();
        List<JSONObject> list = new ArrayList<>();
        for (User u : st().users.values()) {
            if (u.id != r.user.id && (u.name.toLowerCase().contains(name) || u.nick.toLowerCase().contains(name))) {
                list.add(new JSONObject(true).fluentPut("TargetId", u.id).fluentPut("TargetName", u.name));
            }
        }
        for (Group g : st().groups.values()) {
            if (g.name.toLowerCase().contains(name)) {
                list.add(new JSONObject(true).fluentPut("TargetId", g.id).fluentPut("TargetName", g.name));
            }
        }
        for (Org o : st().orgs.values()) {
            if (o.name.toLowerCase().contains(name)) {
                list.add(new JSONObject(true).fluentPut("TargetId", o.id).fluentPut("TargetName", o.name));
            }
        }
        return page(r, list);
    }

    private static Object permission(Req r) throws Fail {
        Entry e = st().entry(r.user, r.i("FileId", -1));
        boolean owner = e.ownerId == r.user.id;
        boolean shared = false;
        for (Entry c = e; c != null && !shared; c = c.parentId == 0 ? null : st().entries.get(c.parentId)) {
            Share s = st().shareOf(c.id);
            shared = s != null && targets(s).contains(r.user.id);
        }
        List<String> readFlags = Arrays.asList("L", "R", "V", "PR");
        boolean all = true;
        for (String f : r.s("Flags", "").split(",")) {
            all &= owner || (shared && readFlags.contains(f.trim()));
        }
        return new JSONObject().fluentPut("EffectiveAccess", all);
    }

    private static List<Trash> trashItems(Req r) throws Fail {
        List<Trash> list = new ArrayList<>();
        for (Object id : JSON.parseArray(r.need("TrashIds"))) {
            Trash t = st().trash.get(((Number) id).intValue());
            if (t == null || t.userId != r.user.id) {
                throw new Fail(404121, "trash item " + id + " not found");
            }
            list.add(t);
        }
        return list;
    }

    private static Object trashList(Req r) {
        List<JSONObject> list = new ArrayList<>();
        int filter = r.i("Filter", 0);
        for (Trash t : st().trash.values()) {
            Entry e = st().entries.get(t.fileId);
            if (t.userId != r.user.id || e == null || (filter == 1 && e.type == NetdiskStore.FOLDER)
                    || (filter == 2 && e.type != NetdiskStore.FOLDER)) {
                continue;
            }
            list.add(new JSONObject(true).fluentPut("Id", t.id).fluentPut("FileId", e.id).fluentPut("FileName", e.name)
                    .fluentPut("FileType", e.type).fluentPut("FileSize", st().size(e)).fluentPut("DeletedAt", t.deletedAt));
        }
        String key = "2".equals(r.s("OrderBy")) ? "FileName" : "DeletedAt";
        list.sort((a, b) -> String.valueOf(a.get(key)).compareTo(String.valueOf(b.get(key))));
        if ("0".equals(r.s("Order"))) {
            java.util.Collections.reverse(list);
        }
        return page(r, list);
    }
}
