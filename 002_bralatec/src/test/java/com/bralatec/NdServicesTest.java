/*
 * Exercises each netdisk SDK service against a local server that standIn starts once, reaching it
 * through NdTestSupport helpers that build a client, sign a user in and return typed services.
 * Each test signs in afresh, so no session is shared between tests, but server data is, which is
 * why created folders and files get names from unique(). Tests involving two users, such as
 * shares, chats and notifications, sign both in and act first as one and then as the other.
 * Assertions check returned values and, for refused calls, the server error code carried by
 * NdException.
 */
package com.bralatec;

import static com.bralatec.NdTestSupport.login;
import static com.bralatec.NdTestSupport.service;
import static com.bralatec.NdTestSupport.unique;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralatec.common.dto.action.FileCopyDTO;
import com.bralatec.common.dto.action.FileCreateLinkDTO;
import com.bralatec.common.dto.action.FileListDTO;
import com.bralatec.common.dto.action.FileShareConfigDTO;
import com.bralatec.common.dto.action.GroupMemberConfigDTO;
import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.dto.action.NdSearchDTO;
import com.bralatec.common.dto.action.OrganizationMemberDTO;
import com.bralatec.common.dto.action.RangeDownDTO;
import com.bralatec.common.enums.filePermission.FilePermissionFlag;
import com.bralatec.common.enums.notification.NotificationType;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.core.modes.account.InfoResponse;
import com.bralatec.core.modes.account.LoginResponse;
import com.bralatec.core.modes.account.loginParam.VerificationCode;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.core.modes.file.fileLink.FileLink;
import com.bralatec.core.modes.notification.NotificationList;
import com.bralatec.core.modes.trash.NdFileTrashListResponse;
import com.bralatec.core.modes.userGroup.GroupInfo;
import com.bralatec.core.modes.userGroup.Member;
import com.bralatec.core.servers.NdAccountService;
import com.bralatec.core.servers.NdFileService;
import com.bralatec.core.servers.NdMessageService;
import com.bralatec.core.servers.NdNotificationService;
import com.bralatec.core.servers.NdOpenInfoService;
import com.bralatec.core.servers.NdOrganizationService;
import com.bralatec.core.servers.NdProjectLibraryService;
import com.bralatec.core.servers.NdPublicLibraryService;
import com.bralatec.core.servers.NdTrashService;
import com.bralatec.core.servers.NdUserGroupService;
import com.bralatec.core.servers.NdUserService;
import com.bralatec.utils.NdStringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test per SDK service, each against the netdisk stand-in.
 */
public class NdServicesTest {

    /**
     * Runs once before any test, since every test needs the server listening on
     * NdTestSupport.PORT.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        NdTestSupport.startStandIn();
    }

    /**
     * Uploads data as name under parent, sending its SHA-1 hex and length with the body; the other
     * arguments are passed as shown. Uploading the same name twice into one folder keeps the file
     * id and adds a version, which filesFoldersVersionsAndDownloads relies on.
     */
    static FileEntry upload(NdFileService files, int parent, String name, byte[] data) throws Exception {
        return files.UploadFile(new ByteArrayInputStream(data), name, parent, NdTestSupport.sha1(data), data.length, true, null);
    }

    @Test
    public void accountSignsInChecksSessionAndSignsOut() throws Exception {
        // The returned factory's ApiBaseInfo already holds the user's access and secret keys, so
        // every service taken from it acts as that user.
        DefaultApiServiceFactory f = login("alice", "alice123");
        NdAccountService account = service(f, NdAccountService.class);
        // The ping reply carries the signed-in user name, which shows the keys stored by login are
        // the ones in use.
        assertEquals("pong alice", account.PingAsync().getContent());
        InfoResponse info = account.InfoAsync();
        assertEquals("alice", info.getUserName());

        // SSO: the ticket "<user>-...-<millis>;login" is AES'd with the DTO's I and V and checked locally
        String i = NdStringUtil.getRandomString(16);
        String v = NdStringUtil.getRandomString(16);
        String ticket = NdStringUtil.AESCBCEncrypt("bob-web-" + System.currentTimeMillis() + ";login", i, v);
        // A separate ApiBaseInfo and factory start the SSO login with no session; as in
        // NdTestSupport.login, the server key must be set on it before LoginAsync is called.
        ApiBaseInfo sso = new ApiBaseInfo();
        DefaultApiServiceFactory g = NdTestSupport.factory(sso);
        sso.setServerPublicKey(((NdOpenInfoService) service(g, NdOpenInfoService.class)).GetServerKeyAsync().getPublicKey());
        // The DTO carries the ticket and the same i and v used to encrypt it, and the user name
        // asserted below is the one at the start of the ticket.
        LoginResponse bob = ((NdAccountService) service(g, NdAccountService.class)).LoginAsync(new LoginServerDTO(ticket, i, v));
        assertEquals("bob", bob.getUserName());

        // SaaS portal: captcha, then account and password with the captcha's code
        String portal = "http://127.0.0.1:" + NdTestSupport.PORT;
        // Captchaimg and Userlogin are static and take the portal base URL, so they bypass the
        // signed factory.
        VerificationCode captcha = NdAccountService.Captchaimg(portal);
        String svg = new String(java.util.Base64.getDecoder().decode(captcha.getImgBase64()), StandardCharsets.UTF_8);
        // Reduces the decoded SVG to the content of a <text> element, used as the captcha code; if
        // no such element matches, the string is left whole and the login assertion fails.
        String code = svg.replaceAll(".*<text[^>]*>([^<]*)</text>.*", "$1");
        assertTrue(NdAccountService.Userlogin(portal, "alice", "alice123", captcha.getCaptchaid(), code).isStatus());

        // The same service object, still holding the old keys, is used after sign-out, so the
        // refusal shows the server ended the session rather than the client dropping its keys.
        assertTrue(account.LoginOutAsync());
        try {
            account.PingAsync();
            fail("a signed-out session must be refused");
        } catch (NdException e) {
            assertEquals(401002, e.getServerErrorCode());
        }
    }

    @Test
    public void openInfoDescribesTheServer() throws Exception {
        // The counts and values asserted here (three user roles, an exchange plugin, an optional
        // upgrade for version 1.0.0) are fixed by the local server, not created by the test.
        NdOpenInfoService open = service(login("alice", "alice123"), NdOpenInfoService.class);
        assertTrue(open.GetServerKeyAsync().getPublicKey().startsWith("-----BEGIN PUBLIC KEY-----"));
        assertNotNull(open.GetServerInfo().getVersion());
        assertEquals(3, open.GetServerUserRoles().getList().size());
        assertTrue(open.GetEnabledPlugin().contains("exchange"));
        assertEquals("MessageServer", open.GetPluginOpenInfo("exchange").get(0).getKey());
        assertNotNull(open.getCaptcha().getCaptchaId());
        assertEquals("optional", open.UpdateCheck("1", "1.0.0").getOffers().getUpgradeType());
    }

    @Test
    public void filesFoldersVersionsAndDownloads() throws Exception {
        NdFileService files = service(login("alice", "alice123"), NdFileService.class);
        // Parent 0 is the root, and the unique suffix keeps the name from clashing with folders
        // left by earlier tests or runs.
        int folder = files.CreateFolder(0, unique("docs")).getMetadata().getId();
        try {
            // Reuses the name read back from metadata, so the request differs from the first one
            // only in being a duplicate.
            files.CreateFolder(0, files.FileMetadata(folder).getMetadata().getFileName());
            fail("an existing folder name must be refused");
        } catch (NdException e) {
            assertEquals(403430, e.getServerErrorCode());
        }
        byte[] v1 = "first version".getBytes(StandardCharsets.UTF_8);
        byte[] v2 = "second, longer version".getBytes(StandardCharsets.UTF_8);
        FileEntry first = upload(files, folder, "note.txt", v1);
        FileEntry second = upload(files, folder, "note.txt", v2);
        int id = second.getMetadata().getId();
        // The second upload of note.txt returns the same id, and the history below counts both
        // uploads as versions.
        assertEquals(first.getMetadata().getId(), id);
        assertEquals(2, files.GetFileHistoryVersionList(id, 0, 10).getTotalCount());
        assertEquals(id, files.FileMetadataByRelativePath(folder, "note.txt").getMetadata().getId());

        File out = File.createTempFile("ndx", ".txt");
        // Downloads the first version by its version id, so the bytes must equal v1 even though v2
        // is now current.
        files.FileDownload(id, first.getMetadata().getVersionId(), out, 0, 0, null);
        assertArrayEquals(v1, Files.readAllBytes(out.toPath()));
        // Deleting the file first means the range download below must write every byte itself.
        out.delete();
        // Requests bytes 0 to 22, the length of v2; no version is named, and the assertion shows
        // the current version v2 is returned.
        files.FileDownload(id, new RangeDownDTO(0L, (long) v2.length, out.getAbsolutePath(), 5L), true, null);
        assertArrayEquals(v2, Files.readAllBytes(out.toPath()));

        // After rollback the current size is that of v1, 13 bytes, instead of v2's 22.
        assertTrue(files.FileVersionRollback(id, first.getMetadata().getVersionId()));
        assertEquals(v1.length, files.FileMetadata(id).getMetadata().getFileSize());
        assertTrue(files.FileReName(id, "renamed.txt"));
        // The copy goes into the same folder as its source, so the folder then holds two entries,
        // and searching for "renamed" below finds both.
        assertTrue(files.FileCopy(new FileCopyDTO(id, folder, true)));
        assertEquals(2, files.FileCountChild(folder).getFileCount());
        assertEquals(2, files.SearchFile(new NdSearchDTO(folder, "renamed", 0, 10)).getCount());
        // Index 0 of the path stack is the root and index 1 is the folder itself, which holds for
        // a folder created directly under the root.
        assertEquals(folder, files.GetFileList(new FileListDTO(folder)).getPathStack().get(1).getFileId());
        // Only the SHA-1 of v1 is sent, with no body; the server already holds that content, so a
        // 13-byte file is created from it.
        assertEquals(v1.length, files.FileUploadFlash(folder, NdTestSupport.sha1(v1), "flash.txt", false,
                com.bralatec.common.enums.NdFileHashSMode.SHA1).getMetadata().getFileSize());
    }

    @Test
    public void filesCommentsTagsFavouritesLinksAndShares() throws Exception {
        NdFileService files = service(login("alice", "alice123"), NdFileService.class);
        int id = upload(files, 0, unique("plan") + ".txt", "plan".getBytes(StandardCharsets.UTF_8)).getMetadata().getId();
        // The comment id returned here is the handle DeleteFileComment needs.
        int comment = files.AddFileComment(id, "looks good").getId();
        assertEquals("looks good", files.GetFileComments(id, 0, 10, true).getList().get(0).getContent());
        assertTrue(files.DeleteFileComment(id, comment));
        // Searching goes by the returned tag id rather than the tag text.
        int tag = files.AddFileTag(id, "q3").getId();
        assertEquals(1, files.SearchFileByTag(new com.bralatec.common.dto.action.NdSearchFileByTagDTO(tag, 0, 10)).getCount());
        assertTrue(files.AddFavoriteFile(id));
        assertTrue(files.FileMetadata(id).getMetadata().isCollected());
        FileCreateLinkDTO linkDto = new FileCreateLinkDTO(id);
        linkDto.setPrivate(true);
        FileLink link = files.CreateFileLink(linkDto);
        // A private link comes with a generated share password, asserted to be 4 characters.
        assertEquals(4, link.getSharePassword().length());
        assertEquals(id, files.FileLinkInfo(link.getShareKey()).getFileId());
        assertTrue(files.DeleteFileLink(link.getShareKey()));

        // Looks bob up by name among share targets; get() throws if he is not listed, failing the
        // test.
        int bob = files.FileShareListUser(0, 0, 0, 10).getList().stream()
                .filter(t -> t.getTargetName().equals("bob")).findFirst().get().getTargetId();
        assertTrue(files.CreateFileShare(id, new ArrayList<>(Arrays.asList(new FileShareConfigDTO(bob, "1", 3)))));
        assertEquals("bob", files.FileShareInfo(id).getTargets().get(0).getTargetName());
        // Signing in as bob gives a second session, so the checks below see the share from the
        // receiver's side.
        NdFileService bobFiles = service(login("bob", "bob123"), NdFileService.class);
        assertTrue(bobFiles.FileSharedList(0, 50).getList().stream().anyMatch(s -> s.getFileId() == id));
        // Bob is granted read on the shared file but not delete.
        assertTrue(bobFiles.AllowFilePermission(id, new FilePermissionFlag[]{FilePermissionFlag.FLAG_READ}));
        assertFalse(bobFiles.AllowFilePermission(id, new FilePermissionFlag[]{FilePermissionFlag.FLAG_DELETE}));
    }

    @Test
    public void trashKeepsAndRestoresDeletedFiles() throws Exception {
        DefaultApiServiceFactory f = login("alice", "alice123");
        NdFileService files = service(f, NdFileService.class);
        NdTrashService trash = service(f, NdTrashService.class);
        int folder = files.CreateFolder(0, unique("bin")).getMetadata().getId();
        int a = upload(files, folder, "a.txt", new byte[]{1}).getMetadata().getId();
        int b = upload(files, folder, "b.txt", new byte[]{2}).getMetadata().getId();
        // DeleteRange moves both files to the trash, so the folder lists as empty.
        assertTrue(files.DeleteRange(new int[]{a, b}));
        assertEquals(0, files.GetFileList(new FileListDTO(folder)).getTotalCount());
        // Trash item ids differ from file ids, so items are matched by file id and their trash ids
        // kept; the page size of 500 makes room for items left by other tests.
        int[] ids = trash.FileTrashList(0, 500, 0, 0, "time", true).getList().stream()
                .filter(t -> t.getFileId() == a || t.getFileId() == b).mapToInt(NdFileTrashListResponse.TrashItem::getId).toArray();
        assertEquals(2, ids.length);
        assertEquals(3, trash.FileTrashFilters().size());
        // One item is restored and the other removed for good, so exactly one file is back in the
        // folder.
        assertTrue(trash.RestoreFormTrash(new int[]{ids[0]}));
        assertTrue(trash.DeleteFormTrash(new int[]{ids[1]}));
        assertEquals(1, files.GetFileList(new FileListDTO(folder)).getTotalCount());
    }

    @Test
    public void userGroupsCreateAddAndRemoveMembers() throws Exception {
        NdUserGroupService groups = service(login("alice", "alice123"), NdUserGroupService.class);
        long free = groups.GroupFreeStorageSpace();
        GroupInfo g = groups.CreateGroup(unique("team"), 1024, "the team", true);
        // The group's 1024 storage is taken from the free group space, so the free amount drops by
        // exactly that much.
        assertEquals(free - 1024, groups.GroupFreeStorageSpace());
        int bob = groups.GroupListUser(g.getId(), "bob").getList().get(0).getTargetId();
        // Bob joins with role id 2, and ModifyGroupMemberRole below changes it to 3.
        assertTrue(groups.AddUserToGroup(g.getId(), new ArrayList<>(Arrays.asList(new GroupMemberConfigDTO(bob, 2, false)))));
        Member m = groups.GetGroupMembers(g.getId(), "bob", 0, 10).getList().get(0);
        assertEquals(2, m.getRoleId());
        assertTrue(groups.ModifyGroupMemberRole(g.getId(), bob, 3));
        assertEquals(3, groups.GetGroupMembers(g.getId(), "bob", 0, 10).getList().get(0).getRoleId());
        // Bob is the only member added, yet the count is 2.
        assertEquals(2, groups.GetGroupMetaInfo(g.getId()).getMemberNum());
        assertTrue(groups.DeleteGroupMember(g.getId(), new int[]{bob}));
        assertTrue(groups.UnGroup(g.getId()));
        // After UnGroup the group id no longer appears in the group list.
        assertFalse(groups.GetGroupList().getList().stream().anyMatch(x -> x.getId() == g.getId()));
    }

    @Test
    public void organisationsHoldMembers() throws Exception {
        DefaultApiServiceFactory f = login("admin-manager", "admin123");
        NdOrganizationService orgs = service(f, NdOrganizationService.class);
        // Wraps the signed-in user's own id in an array, the form CreateOrganization takes as its
        // last argument.
        int[] me = {((NdAccountService) service(f, NdAccountService.class)).InfoAsync().getUserId()};
        int parent = orgs.CreateOrganization(unique("hq"), 0, "head office", me).getId();
        // Parent is the id of the organization just created, so child sits directly under it and
        // is the only entry GetOrganizationList returns for that parent.
        int child = orgs.CreateOrganization("sales", parent, "", me).getId();
        assertTrue(orgs.RenameOrganization(child, "sales-east"));
        assertEquals("sales-east", orgs.GetOrganizationList(0, 10, parent).getList().get(0).getOrgName());
        // Lists users not yet in child whose names match "bob", and takes the first match's user
        // id.
        int bob = orgs.GetNeedToOrganizationUsers(child, "bob", 0, 10).getList().get(0).getUserId();
        assertTrue(orgs.AddOrganizationMember(child, new ArrayList<>(Arrays.asList(new OrganizationMemberDTO(1, 2, 0, bob)))));
        assertEquals("bob", orgs.GetOrganizationMembers(child, 0, 10).getList().get(0).getUserName());
        // The message service reads the same membership, so bob shows there as well.
        assertEquals("bob", service(f, NdMessageService.class).GetOrganizationalMemberList(child).getList().get(0).getUserName());
        assertEquals(1, orgs.GetOrganizationMetadata(child).getMetadata().getMemberCount());
    }

    @Test
    public void userSettingsDevicesAndLog() throws Exception {
        DefaultApiServiceFactory f = login("bob", "bob123");
        NdUserService user = service(f, NdUserService.class);
        assertTrue(user.ModifyNickname("Bobby"));
        assertTrue(user.ModifyEmail("bob@example.org"));
        assertEquals("Bobby", user.MySettingInfo().getNick());
        // The password is changed and then set back, because other tests sign bob in with the
        // original password.
        assertTrue(user.ModifyPassword("bob123", "bob456"));
        assertTrue(user.ModifyPassword("bob456", "bob123"));
        assertTrue(user.GetDeviceCount().getTotal() >= 1);
        // A second sign-in uses a new random client UUID, giving the device list another entry;
        // the last entry is then deleted and the count must drop by one.
        login("bob", "bob123");
        java.util.List<com.bralatec.core.modes.user.NdDeviceList.Device> devices = user.GetDeviceList(0, 100).getList();
        int count = devices.size();
        assertTrue(user.DeleteDevice(devices.get(count - 1).getId()));
        assertEquals(count - 1, user.GetDeviceList(0, 100).getCount());
        assertTrue(user.OperationTypeList().size() > 0);
        // The newest operation log entry is expected to be the sign-in done just above.
        assertEquals("login", user.MyFileOperationLogList(0, 10, 0, 0, 1, null).getList().get(0).getOperationDesc());
        // The newest system notice is the one the password change above produced.
        int note = service(f, NdNotificationService.class).GetList(NotificationType.SYSTEM_NOTICE, 0, 10).getList().get(0).getId();
        assertEquals("your password was changed", service(f, NdNotificationService.class).DetailedSysNotificationInfo(note).getContent());
    }

    @Test
    public void messagesBetweenUsers() throws Exception {
        NdMessageService alice = service(login("alice", "alice123"), NdMessageService.class);
        // Friends searches by name, and the first match gives bob's user id for sending.
        int bob = alice.Friends("bob").getList().get(0).getUserId();
        assertTrue(alice.SendTextMessage(bob, "lunch?"));
        NdMessageService bobMsgs = service(login("bob", "bob123"), NdMessageService.class);
        int aliceId = bobMsgs.Friends("alice").getList().get(0).getUserId();
        // Bob's chat list must show alice with at least one unread message, the one just sent.
        assertTrue(bobMsgs.GetChatList(0, 10, "").getList().stream().anyMatch(c -> c.getUserId() == aliceId && c.getUnreadCount() > 0));
        assertTrue(bobMsgs.GetChatRecord(aliceId, 0, 100).getList().stream().anyMatch(r -> r.getMessage().equals("lunch?")));
        // After ClearChat the record with alice is empty.
        assertTrue(bobMsgs.ClearChat(new int[]{aliceId}));
        assertEquals(0, bobMsgs.GetChatRecord(aliceId, 0, 100).getCount());
    }

    @Test
    public void notificationsListReadAndDelete() throws Exception {
        NdFileService files = service(login("alice", "alice123"), NdFileService.class);
        int id = upload(files, 0, unique("shared") + ".txt", new byte[]{7}).getMetadata().getId();
        int bob = files.FileShareListUser(0, 0, 0, 10).getList().stream()
                .filter(t -> t.getTargetName().equals("bob")).findFirst().get().getTargetId();
        // Sharing the file with bob is what creates the share invitation notification read below.
        files.CreateFileShare(id, new ArrayList<>(Arrays.asList(new FileShareConfigDTO(bob, "1", 3))));

        NdNotificationService notes = service(login("bob", "bob123"), NdNotificationService.class);
        // The last argument selects by read state: with false the new invitation is listed, and
        // once it is marked read, the call with true lists it.
        NotificationList unread = notes.GetList(NotificationType.SHARE_INVITATION, 0, 100, false);
        int msg = unread.getList().get(0).getId();
        assertEquals(id, notes.DetailedShareInvitation(msg).getFileId());
        assertTrue(notes.NotificationRead(new int[]{msg}));
        assertTrue(notes.GetList(NotificationType.SHARE_INVITATION, 0, 100, true).getList().stream().anyMatch(n -> n.getId() == msg));
        assertTrue(notes.DeleteNotification(new int[]{msg}));
        // After deletion the notification is gone even from the ALL list.
        assertFalse(notes.GetList(NotificationType.ALL, 0, 100).getList().stream().anyMatch(n -> n.getId() == msg));
    }

    @Test
    public void librariesListTheirFolders() throws Exception {
        DefaultApiServiceFactory f = login("alice", "alice123");
        NdPublicLibraryService pub = service(f, NdPublicLibraryService.class);
        // The first path stack entry of the public library's listing gives the folder id into
        // which the regular file service uploads.
        int root = pub.GetFileList(new FileListDTO(0)).getPathStack().get(0).getFileId();
        upload(service(f, NdFileService.class), root, unique("handbook") + ".txt", new byte[]{1, 2});
        assertTrue(pub.GetFileList(new FileListDTO(0)).getTotalCount() >= 1);
        NdProjectLibraryService project = service(f, NdProjectLibraryService.class);
        assertTrue(project.GetOption().getStatus().contains("active"));
    }
}
