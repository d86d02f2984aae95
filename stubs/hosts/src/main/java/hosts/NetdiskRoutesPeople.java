/*
 * Registers signed routes for groups, organisations, chat, notifications and project libraries;
 * Netdisk runs each handler while holding the store lock, with r.user already set by the signature
 * check, so handlers change NetdiskStore's maps directly. Group routes that name a group check
 * access through group(), which demands membership and, for changes, admin rights or being the
 * creator. addMembers gives each newly added user a type-4 note carrying GroupId, which deal()
 * reads: Operation 2 takes that user out again. Accepting a chat file message copies the file's
 * latest bytes under parent 0. Project libraries are bare JSON objects with Members keyed by user
 * id as text.
 */
package hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import hosts.Netdisk.Fail;
import hosts.Netdisk.Req;
import hosts.NetdiskStore.Chat;
import hosts.NetdiskStore.Entry;
import hosts.NetdiskStore.Group;
import hosts.NetdiskStore.Member;
import hosts.NetdiskStore.Note;
import hosts.NetdiskStore.Org;
import hosts.NetdiskStore.User;

/**
 * Netdisk stand-in routes (see {@link Netdisk}): user groups, organisations, chat messages, notifications and the
 * project libraries.
 */
class NetdiskRoutesPeople {

    static final long QUOTA = 10L * 1024 * 1024 * 1024;

    static NetdiskStore st() {
        return Netdisk.store;
    }

    static void register() {
        Netdisk.route("/deprecated/group/add-group", NetdiskRoutesPeople::addGroup);
        Netdisk.route("/deprecated/group/group-list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Group g : st().groups.values()) {
                if (member(g, r.user.id) != null) {
                    list.add(groupJson(g, r.user));
                }
            }
            return NetdiskRoutesFiles.page(r, list);
        });
        Netdisk.route("/deprecated/group/free-storage-space", r -> new JSONObject().fluentPut("FreeStorageSpace", free(r.user)));
        Netdisk.route("/deprecated/group/meta-info", NetdiskRoutesPeople::groupMeta);
        Netdisk.route("/deprecated/group/group-relation", NetdiskRoutesPeople::groupMembers);
        Netdisk.route("/deprecated/group/org-list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Org o : st().orgs.values()) {
                if (o.name.contains(r.s("DepartmentName", ""))) {
                    list.add(new JSONObject(true).fluentPut("targetId", o.id).fluentPut("Name", o.name).fluentPut("displayName", o.name));
                }
            }
            return new JSONObject(true).fluentPut("Count", list.size()).fluentPut("List", list);
        });
        Netdisk.route("/deprecated/group/user-list", r -> {
            Group g = group(r, "Gid", false);
            List<JSONObject> list = new ArrayList<>();
            for (User u : st().users.values()) {
                String k = r.s("Keywords", "");
                if (member(g, u.id) == null && (u.name.contains(k) || u.nick.contains(k))) {
                    list.add(userTarget(u).fluentPut("Gid", g.id));
                }
            }
            return new JSONObject(true).fluentPut("Count", list.size()).fluentPut("List", list);
        });
        Netdisk.route("/deprecated/group/add-members-in-org", r -> addMembers(r, "Oid"));
        Netdisk.route("/deprecated/group/user-to-group", r -> addMembers(r, "Uid"));
        Netdisk.route("/deprecated/group/quit", r -> {
            Group g = group(r, "Gid", false);
            if (g.creatorId == r.user.id) {
                throw new Fail(403201, "the creator cannot quit; delete the group");
            }
            g.members.values().removeIf(m -> m.uid == r.user.id);
            return null;
        });
        Netdisk.route("/deprecated/group/modify-member-position", r -> {
            Member m = group(r, "Gid", true).members.get(r.i("MemberId", -1));
            if (m == null) {
                throw new Fail(404202, "no such member");
            }
            m.admin = "1".equals(r.s("IsAdmin"));
            return null;
        });
        Netdisk.route("/deprecated/group/remove-member", r -> {
            Group g = group(r, "Gid", true);
            for (String id : r.need("Ids").split(",")) {
                int i = Integer.parseInt(id.trim());
                g.members.values().removeIf(m -> (m.id == i || m.uid == i) && m.uid != g.creatorId);
            }
            return null;
        });
        Netdisk.route("/deprecated/group/modify-member-role", r -> {
            Member m = member(group(r, "Gid", true), r.i("Uid", -1));
            if (m == null) {
                throw new Fail(404202, "no such member");
            }
            m.roleId = r.i("Rid", m.roleId);
            return null;
        });
        Netdisk.route("/deprecated/group/update-group-info", r -> {
            Group g = group(r, "Gid", true);
            g.name = r.s("Name", g.name);
            g.description = r.s("Description", g.description);
            g.space = r.l("Space", g.space);
            g.updated = NetdiskStore.now();
            st().entries.get(g.folderId).name = g.name;
            return null;
        });
        Netdisk.route("/deprecated/group/delete-group", r -> {
            Group g = group(r, "Gid", true);
            if (g.creatorId != r.user.id) {
                throw new Fail(403202, "only the creator deletes a group");
            }
            st().groups.remove(g.id);
            return null;
        });

        Netdisk.route("/organization/create", NetdiskRoutesPeople::createOrg);
        Netdisk.route("/organization/rename", r -> {
            org(r).name = r.need("NewName");
            return null;
        });
        Netdisk.route("/organization/add-member", r -> {
            Org o = org(r);
            for (Object m : JSON.parseArray(r.need("Members"))) {
                JSONObject j = (JSONObject) m;
                if (st().user(j.getIntValue("UserId")) == null) {
                    throw new Fail(404203, "no user " + j.getIntValue("UserId"));
                }
                o.members.put(j.getIntValue("UserId"), j);
            }
            return null;
        });
        Netdisk.route("/organization/metadata", r -> {
            Org o = org(r);
            return new JSONObject(true).fluentPut("Metadata", orgJson(o));
        });
        Netdisk.route("/organization/list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Org o : st().orgs.values()) {
                if (o.parentId == r.i("ParentOrgId", 0)) {
                    list.add(orgJson(o));
                }
            }
            return count(r, list);
        });
        Netdisk.route("/organization/member-list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Integer id : org(r).members.keySet()) {
                User u = st().user(id);
                list.add(new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name)
                        .fluentPut("Nick", u.nick));
            }
            return count(r, list);
        });
        Netdisk.route("/organization/user-list", r -> {
            Org o = org(r);
            List<JSONObject> list = new ArrayList<>();
            for (User u : st().users.values()) {
                if (!o.members.containsKey(u.id) && u.name.contains(r.s("SearchKey", ""))) {
                    list.add(new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name).fluentPut("Nick", u.nick));
                }
            }
            return count(r, list);
        });

        Netdisk.route("/message/chat-list", NetdiskRoutesPeople::chatList);
        Netdisk.route("/message/chat-record", NetdiskRoutesPeople::chatRecord);
        Netdisk.route("/message/send-text-message", r -> {
            User to = st().user(r.i("TargetUserId", -1));
            if (to == null) {
                throw new Fail(404204, "no such user");
            }
            Chat c = new Chat();
            c.id = st().next();
            c.from = r.user.id;
            c.to = to.id;
            c.text = r.need("Message");
            c.at = NetdiskStore.now();
            st().chats.add(c);
            return new JSONObject().fluentPut("Id", c.id);
        });
        Netdisk.route("/message/accept-file", NetdiskRoutesPeople::acceptFile);
        Netdisk.route("/message/org-list", r -> {
            Org o = st().orgs.get(r.i("DepartmentId", -1));
            if (o == null) {
                throw new Fail(404207, "no such organisation");
            }
            List<JSONObject> list = new ArrayList<>();
            for (Integer id : o.members.keySet()) {
                User u = st().user(id);
                list.add(new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name).fluentPut("Nick", u.nick));
            }
            return new JSONObject(true).fluentPut("Count", list.size()).fluentPut("List", list);
        });
        Netdisk.route("/message/count", r -> null);
        Netdisk.route("/message/clear-chat", r -> {
            Set<Integer> peers = new HashSet<>();
            for (String id : r.need("Ids").split(",")) {
                peers.add(Integer.parseInt(id.trim()));
            }
            st().chats.removeIf(c -> (c.from == r.user.id && peers.contains(c.to)) || (c.to == r.user.id && peers.contains(c.from)));
            return null;
        });
        Netdisk.route("/message/users", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (User u : st().users.values()) {
                String k = r.s("Keywords", "");
                if (u.id != r.user.id && (u.name.contains(k) || u.nick.contains(k))) {
                    list.add(new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name).fluentPut("Nick", u.nick));
                }
            }
            return count(r, list);
        });

        Netdisk.route("/notification/list", NetdiskRoutesPeople::notes);
        Netdisk.route("/notification/delete", r -> {
            for (Note n : notes(r, "Ids")) {
                st().notes.remove(n.id);
            }
            return null;
        });
        Netdisk.route("/notification/read", r -> {
            for (Note n : notes(r, "Ids")) {
                n.read = 1;
            }
            return null;
        });
        Netdisk.route("/notification/deal", NetdiskRoutesPeople::deal);
        Netdisk.route("/notification/group-invitation", r -> detail(r, 4));
        Netdisk.route("/notification/file-sharing", r -> detail(r, 5));
        Netdisk.route("/notification/notification-info", r -> detail(r, 3));
        Netdisk.route("/notification/message-attachment", r -> detail(r, 2));

        Netdisk.route("/project-library/options", r -> new JSONObject(true)
                .fluentPut("Status", JSON.parseArray("[\"active\",\"disbanded\"]")));
        Netdisk.route("/project-library/list", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject l : st().libraries.values()) {
                if (l.getJSONObject("Members").containsKey(String.valueOf(r.user.id))) {
                    list.add(libraryJson(l));
                }
            }
            return NetdiskRoutesFiles.page(r, list);
        });
        Netdisk.route("/project-library/create", NetdiskRoutesPeople::createLibrary);
        Netdisk.route("/project-library/meta-info", r -> libraryJson(library(r, false)));
        Netdisk.route("/project-library/add-member", r -> {
            JSONObject l = library(r, true);
            for (Object m : JSON.parseArray(r.need("Members"))) {
                JSONObject j = (JSONObject) m;
                l.getJSONObject("Members").put(String.valueOf(j.getIntValue("targetId")), j.getString("identity"));
            }
            return libraryJson(l);
        });
        Netdisk.route("/project-library/delete-member", r -> {
            JSONObject l = library(r, true);
            for (Object m : JSON.parseArray(r.need("RecordIds"))) {
                l.getJSONObject("Members").remove(String.valueOf(((JSONObject) m).getIntValue("targetId")));
            }
            return libraryJson(l);
        });
        Netdisk.route("/project-library/list-member", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Map.Entry<String, Object> m : library(r, false).getJSONObject("Members").entrySet()) {
                User u = st().user(Integer.parseInt(m.getKey()));
                list.add(new JSONObject(true).fluentPut("UserId", u.id).fluentPut("UserName", u.name)
                        .fluentPut("Nick", u.nick).fluentPut("Identity", m.getValue()));
            }
            return NetdiskRoutesFiles.page(r, list);
        });
        Netdisk.route("/project-library/chg-identity", r -> {
            JSONObject members = library(r, true).getJSONObject("Members");
            if (!members.containsKey(r.need("UserId"))) {
                throw new Fail(404205, "not a member");
            }
            members.put(r.s("UserId"), r.need("Identity"));
            return null;
        });
        Netdisk.route("/project-library/get-member-to-be", r -> {
            JSONObject members = library(r, false).getJSONObject("Members");
            List<JSONObject> list = new ArrayList<>();
            for (User u : st().users.values()) {
                if (!members.containsKey(String.valueOf(u.id)) && u.name.contains(r.s("SearchName", ""))) {
                    list.add(userTarget(u));
                }
            }
            return NetdiskRoutesFiles.page(r, list);
        });
        Netdisk.route("/project-library/get-proposal-leader", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (User u : st().users.values()) {
                list.add(userTarget(u));
            }
            return NetdiskRoutesFiles.page(r, list);
        });
        Netdisk.route("/project-library/department-tree", r -> {
            JSONArray a = new JSONArray();
            for (Org o : st().orgs.values()) {
                if (o.parentId == r.i("Pid", 0)) {
                    a.add(orgJson(o));
                }
            }
            return a;
        });
        Netdisk.route("/project-library/department-user", r -> {
            JSONArray a = new JSONArray();
            Org o = st().orgs.get(r.i("DepId", -1));
            if (o != null) {
                for (int uid : o.members.keySet()) {
                    a.add(userTarget(st().user(uid)));
                }
            }
            return a;
        });
        Netdisk.route("/project-library/disband", r -> {
            library(r, true).put("Status", "disbanded");
            return null;
        });
        Netdisk.route("/project-library/file-list", r -> {
            JSONObject l = library(r, false);
            int id = r.i("FileId", 0);
            return NetdiskRoutesFiles.list(r, r.user, st().entry(r.user, id == 0 ? l.getIntValue("FolderId") : id), false);
        });
    }

    static JSONObject count(Req r, List<JSONObject> list) {
        return new JSONObject(true).fluentPut("Count", list.size())
                .fluentPut("List", NetdiskStore.page(list, r.i("Offset", 0), r.i("Limit", 0)));
    }

    static JSONObject userTarget(User u) {
        return new JSONObject(true).fluentPut("targetId", u.id).fluentPut("UserId", u.id).fluentPut("Name", u.name)
                .fluentPut("Nick", u.nick).fluentPut("Email", u.email).fluentPut("Phone", u.phone).fluentPut("displayName", u.nick);
    }

    // ---------------------------------------------------------------- groups

    static Member member(Group g, int uid) {
        for (Member m : g.members.values()) {
            if (m.uid == uid) {
                return m;
            }
        }
        return null;
    }

    private static Member addMember(Group g, int uid, boolean admin, int roleId) {
        Member m = member(g, uid);
        if (m == null) {
            m = new Member();
            m.id = st().next();
            m.uid = uid;
            m.created = NetdiskStore.now();
            g.members.put(m.id, m);
        }
        m.admin = admin;
        m.roleId = roleId;
        return m;
    }

    private static Group group(Req r, String key, boolean admin) throws Fail {
        Group g = st().groups.get(r.i(key, -1));
        if (g == null) {
            throw new Fail(404206, "no such group");
        }
        Member me = member(g, r.user.id);
        if (me == null || (admin && !me.admin && g.creatorId != r.user.id)) {
            throw new Fail(403203, "no permission on group " + g.name);
        }
        return g;
    }

    private static long free(User u) {
        long used = 0;
        for (Group g : st().groups.values()) {
            used += g.creatorId == u.id && g.preAllocated ? g.space : 0;
        }
        return QUOTA - used;
    }

    private static JSONObject groupJson(Group g, User me) {
        User c = st().user(g.creatorId);
        Member m = member(g, me.id);
        long used = st().size(st().entries.get(g.folderId));
        return new JSONObject(true).fluentPut("Id", g.id).fluentPut("FileName", g.name).fluentPut("Description", g.description)
                .fluentPut("CurrentUserRole", m != null && m.admin ? "admin" : "member").fluentPut("CreatorNick", c.nick)
                .fluentPut("CreatorEmail", c.email).fluentPut("FileType", NetdiskStore.FOLDER).fluentPut("CreatorId", c.id)
                .fluentPut("FileId", g.folderId).fluentPut("CreateTime", g.created).fluentPut("UpdateTime", g.updated)
                .fluentPut("UsedSpace", used).fluentPut("TotalSpace", g.space).fluentPut("MemberNum", g.members.size())
                .fluentPut("UserRoleId", m == null ? 0 : m.roleId).fluentPut("PreAllocated", g.preAllocated)
                .fluentPut("Creator", g.creatorId == me.id);
    }

    private static Object addGroup(Req r) throws Fail {
        long space = r.l("Space", 0);
        boolean pre = "1".equals(r.s("PreAllocated"));
        if (pre && space > free(r.user)) {
            throw new Fail(403204, "not enough free space");
        }
        Group g = new Group();
        g.id = st().next();
        g.creatorId = r.user.id;
        g.name = r.need("Name");
        g.description = r.s("Description", "");
        g.space = space;
        g.preAllocated = pre;
        g.created = NetdiskStore.now();
        g.updated = g.created;
        g.folderId = st().newEntry(0, r.user.id, g.name, NetdiskStore.FOLDER).id;
        st().groups.put(g.id, g);
        addMember(g, r.user.id, true, 1);
        return groupJson(g, r.user);
    }

    private static Object groupMeta(Req r) throws Fail {
        Group g = group(r, "GroupId", false);
        User c = st().user(g.creatorId);
        Member m = member(g, r.user.id);
        JSONObject role = null;
        for (Object o : NetdiskRoutesAccount.roles()) {
            if (((JSONObject) o).getIntValue("Id") == m.roleId) {
                role = (JSONObject) o;
            }
        }
        JSONObject meta = new JSONObject(true).fluentPut("GroupId", g.id).fluentPut("FileId", g.folderId)
                .fluentPut("CurrentFileId", g.folderId).fluentPut("GroupName", g.name).fluentPut("Description", g.description)
                .fluentPut("CreatedAt", g.created).fluentPut("MemberNum", g.members.size()).fluentPut("Nick", c.nick)
                .fluentPut("Space", g.space)
                .fluentPut("Role", role == null ? null : new JSONObject(true).fluentPut("Id", m.roleId)
                        .fluentPut("Name", role.getString("Name")).fluentPut("RoleName", role.getString("Name"))
                        .fluentPut("Description", role.getString("Description")).fluentPut("System", true));
        return new JSONObject().fluentPut("Content", meta);
    }

    private static Object groupMembers(Req r) throws Fail {
        Group g = group(r, "Gid", false);
        String k = r.s("Keywords", "");
        List<JSONObject> list = new ArrayList<>();
        for (Member m : g.members.values()) {
            User u = st().user(m.uid);
            if (u.name.contains(k) || u.nick.contains(k)) {
                list.add(new JSONObject(true).fluentPut("Id", m.id).fluentPut("Gid", g.id).fluentPut("Uid", u.id)
                        .fluentPut("Admin", m.admin ? 1 : 0).fluentPut("RoleId", m.roleId).fluentPut("CreateAt", m.created)
                        .fluentPut("UpdatedAt", m.created).fluentPut("Email", u.email).fluentPut("Phone", u.phone)
                        .fluentPut("Nick", u.nick).fluentPut("UserName", u.name).fluentPut("GroupOwner", u.id == g.creatorId)
                        .fluentPut("UserRoleName", m.admin ? "admin" : "member"));
            }
        }
        return NetdiskRoutesFiles.page(r, list);
    }

    private static Object addMembers(Req r, String idKey) throws Fail {
        JSONObject param = JSON.parseObject(r.need("Param"));
        r.p.put("Gid", param.getString("Gid"));
        Group g = group(r, "Gid", true);
        for (Object o : param.getJSONArray("Contents")) {
            JSONObject c = (JSONObject) o;
            List<Integer> uids = new ArrayList<>();
            if (idKey.equals("Oid")) {
                Org org = st().orgs.get(c.getIntValue("Oid"));
                if (org == null) {
                    throw new Fail(404207, "no such organisation");
                }
                uids.addAll(org.members.keySet());
            } else {
                if (st().user(c.getIntValue("Uid")) == null) {
                    throw new Fail(404204, "no such user");
                }
                uids.add(c.getIntValue("Uid"));
            }
            for (int uid : uids) {
                boolean isNew = member(g, uid) == null;
                addMember(g, uid, c.getIntValue("IsAdmin") == 1, c.getIntValue("Rid"));
                if (isNew) {
                    Note n = st().notify(uid, 4, "group", r.user.nick + " added you to " + g.name);
                    n.detail.fluentPut("GroupId", g.id);
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- organisations

    private static JSONObject orgJson(Org o) {
        return new JSONObject(true).fluentPut("Id", o.id).fluentPut("OrgName", o.name)
                .fluentPut("Description", o.description).fluentPut("MemberCount", o.members.size());
    }

    private static Org org(Req r) throws Fail {
        Org o = st().orgs.get(r.i("OrgId", -1));
        if (o == null) {
            throw new Fail(404207, "no such organisation");
        }
        return o;
    }

    private static Object createOrg(Req r) throws Fail {
        int parent = r.i("ParentId", 0);
        if (parent != 0 && !st().orgs.containsKey(parent)) {
            throw new Fail(404207, "no parent organisation " + parent);
        }
        Org o = new Org();
        o.id = st().next();
        o.parentId = parent;
        o.name = r.need("OrgName");
        o.description = r.s("Description", "");
        st().orgs.put(o.id, o);
        return new JSONObject().fluentPut("Metadata", orgJson(o));
    }

    // ---------------------------------------------------------------- chat

    private static Object chatList(Req r) {
        Map<Integer, JSONObject> byPeer = new java.util.LinkedHashMap<>();
        for (Chat c : st().chats) {
            if (c.from != r.user.id && c.to != r.user.id) {
                continue;
            }
            int peer = c.from == r.user.id ? c.to : c.from;
            User u = st().user(peer);
            if (!u.nick.contains(r.s("Keywords", "")) && !u.name.contains(r.s("Keywords", ""))) {
                continue;
            }
            JSONObject j = byPeer.computeIfAbsent(peer, k -> new JSONObject(true).fluentPut("UserId", peer)
                    .fluentPut("Nick", u.nick).fluentPut("UnreadCount", 0));
            j.put("UpdatedAt", c.at);
            if (c.to == r.user.id && c.accepted == -1) {
                j.put("UnreadCount", j.getIntValue("UnreadCount") + 1);
            }
        }
        return count(r, new ArrayList<>(byPeer.values()));
    }

    private static Object chatRecord(Req r) {
        int peer = r.i("ChatUserId", -1);
        List<JSONObject> list = new ArrayList<>();
        for (Chat c : st().chats) {
            if ((c.from == r.user.id && c.to == peer) || (c.from == peer && c.to == r.user.id)) {
                if (c.to == r.user.id && c.accepted == -1 && c.fileId == 0) {
                    c.accepted = 1;
                }
                list.add(new JSONObject(true).fluentPut("Id", c.id).fluentPut("Message", c.text));
            }
        }
        return count(r, list);
    }

    private static Object acceptFile(Req r) throws Fail {
        Chat mail = null;
        for (Chat c : st().chats) {
            if (c.id == r.i("MailId", -1) && c.to == r.user.id && c.fileId != 0) {
                mail = c;
            }
        }
        if (mail == null) {
            throw new Fail(404208, "no file message " + r.s("MailId"));
        }
        if (mail.accepted != -1) {
            throw new Fail(403205, "already answered");
        }
        mail.accepted = "1".equals(r.s("Operation")) ? 1 : 0;
        if (mail.accepted == 1) {
            Entry e = st().entries.get(mail.fileId);
            st().putFile(r.user, 0, e.name, e.latest().data, false);
        }
        return null;
    }

    // ---------------------------------------------------------------- notifications

    private static Object notes(Req r) {
        int type = r.i("MessageType", 0);
        int read = r.i("ReadStatus", 0);
        List<JSONObject> list = new ArrayList<>();
        for (Note n : st().notes.values()) {
            if (n.userId == r.user.id && (type == 0 || n.type == type) && (read == 0 || (read == 1) == (n.read == 1))) {
                list.add(0, new JSONObject(true).fluentPut("Id", n.id).fluentPut("Title", n.title)
                        .fluentPut("Content", n.content));
            }
        }
        return count(r, list);
    }

    private static List<Note> notes(Req r, String key) throws Fail {
        List<Note> list = new ArrayList<>();
        for (String id : r.need(key).replace("[", "").replace("]", "").split(",")) {
            Note n = st().notes.get(Integer.parseInt(id.trim()));
            if (n == null || n.userId != r.user.id) {
                throw new Fail(404209, "no notification " + id);
            }
            list.add(n);
        }
        return list;
    }

    private static Note note(Req r, int type) throws Fail {
        Note n = st().notes.get(r.i("MsgId", -1));
        if (n == null || n.userId != r.user.id || n.type != type) {
            throw new Fail(404209, "no such notification");
        }
        return n;
    }

    private static Object detail(Req r, int type) throws Fail {
        Note n = note(r, type);
        n.read = 1;
        JSONObject d = new JSONObject(true).fluentPut("MsgId", n.id).fluentPut("Title", n.title)
                .fluentPut("Content", n.content).fluentPut("CreatedAt", n.at).fluentPut("Status", n.dealt);
        d.putAll(n.detail);
        return d;
    }

    private static Object deal(Req r) throws Fail {
        Note n = note(r, 4);
        if (n.dealt != 0) {
            throw new Fail(403206, "already dealt with");
        }
        n.dealt = r.i("Operation", 1);
        n.read = 1;
        Group g = st().groups.get(n.detail.getIntValue("GroupId"));
        if (n.dealt == 2 && g != null) {
            g.members.values().removeIf(m -> m.uid == r.user.id);
        }
        return null;
    }

    // ---------------------------------------------------------------- project libraries

    private static JSONObject libraryJson(JSONObject l) {
        return new JSONObject(true).fluentPut("Id", l.getIntValue("Id")).fluentPut("Name", l.getString("Name"))
                .fluentPut("Status", l.getString("Status")).fluentPut("FolderId", l.getIntValue("FolderId"))
                .fluentPut("MemberCount", l.getJSONObject("Members").size());
    }

    private static JSONObject library(Req r, boolean leader) throws Fail {
        JSONObject l = st().libraries.get(r.i("LibraryId", -1));
        if (l == null || !l.getJSONObject("Members").containsKey(String.valueOf(r.user.id))) {
            throw new Fail(404210, "no such library");
        }
        if (leader && l.getIntValue("CreatorId") != r.user.id) {
            throw new Fail(403207, "only the leader changes a library");
        }
        return l;
    }

    private static Object createLibrary(Req r) throws Fail {
        JSONObject l = new JSONObject(true);
        l.put("Id", st().next());
        l.put("Name", r.need("Name"));
        l.put("Status", "active");
        l.put("CreatorId", r.user.id);
        l.put("FolderId", st().newEntry(0, 0, r.s("Name"), NetdiskStore.FOLDER).id);
        JSONObject members = new JSONObject(true);
        members.put(String.valueOf(r.user.id), "leader");
        for (Object m : JSON.parseArray(r.s("Members", "[]"))) {
            JSONObject j = (JSONObject) m;
            members.put(String.valueOf(j.getIntValue("targetId")), j.getString("identity"));
        }
        l.put("Members", members);
        st().libraries.put(l.getIntValue("Id"), l);
        return libraryJson(l);
    }
}
