/*
 * Exercises each plugin service end to end against the local server that NdTestSupport starts once
 * for the class. Most tests log in as alice, upload files through NdFileService, then drive one
 * plugin's calls and assert on returned names, error codes, fetched bytes and image sizes. The
 * exchange test uses two logged-in users and waits for messages pushed to bob's listener. Upload
 * names go through unique, and the search and tag assertions look them up by those generated
 * names.
 */
package com.bralatec;

import static com.bralatec.NdTestSupport.fetch;
import static com.bralatec.NdTestSupport.login;
import static com.bralatec.NdTestSupport.service;
import static com.bralatec.NdTestSupport.unique;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralatec.common.Message;
import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.dto.custom.CustomDTO;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.common.enums.ThumbnailSize;
import com.bralatec.common.enums.notification.NotificationType;
import com.bralatec.core.servers.NdFileService;
import com.bralatec.core.servers.NdNotificationService;
import com.bralatec.core.servers.NdOpenInfoService;
import com.bralatec.plugins.dingtalk.service.NdDingtalkService;
import com.bralatec.plugins.domainSso.services.NdDomainSsoService;
import com.bralatec.plugins.exchange.modes.KmsEntity;
import com.bralatec.plugins.exchange.modes.responseBean.ResponseMessage;
import com.bralatec.plugins.exchange.modes.responseBean.messageContent.ExchangeResInfo;
import com.bralatec.plugins.exchange.serves.NdExchangeService;
import com.bralatec.plugins.exchange.serves.NdTenantUserService;
import com.bralatec.plugins.fullSearch.servers.NdFullSearchService;
import com.bralatec.plugins.onlineOnlyOffice.servers.NdOnlineOnlyOfficeService;
import com.bralatec.plugins.onlinePreview.servers.NdPluginOnlinePreviewService;
import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.SeriesS3Upload;
import com.bralatec.plugins.seriesS3DataSource.servers.NdSeriesS3Service;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * One test per plugin, each against the netdisk stand-in.
 */
public class NdPluginsTest {

    /**
     * Runs once before any test; each test here calls the server this starts.
     */
    @BeforeClass
    public static void standIn() throws Exception {
        NdTestSupport.startStandIn();
    }

    /**
     * Delegates to NdServicesTest.upload with 0 as its second argument and returns the new entry,
     * whose metadata later gives the id, version and hash.
     */
    static FileEntry upload(NdFileService files, String name, byte[] data) throws Exception {
        return NdServicesTest.upload(files, 0, name, data);
    }

    @Test
    public void dingtalkTicketSignsIn() throws Exception {
        // The ticket is issued for bob, and the ticket login must come back with that same user
        // name.
        String ticket = hosts.Netdisk.issueDingtalkTicket("bob");
        ApiBaseInfo info = new ApiBaseInfo();
        DefaultApiServiceFactory f = NdTestSupport.factory(info);
        // The server's public key is fetched first and set on the same info object the factory was
        // built from, before the ticket login runs.
        info.setServerPublicKey(((NdOpenInfoService) service(f, NdOpenInfoService.class)).GetServerKeyAsync().getPublicKey());
        NdDingtalkService dingtalk = service(f, NdDingtalkService.class);
        assertEquals("bob", dingtalk.LoginByTicketAsync(ticket, new LoginServerDTO("bob", "")).getUserName());
    }

    @Test
    public void fullSearchFindsStoredNamesAndDomainSsoSearchesMailGroups() throws Exception {
        DefaultApiServiceFactory f = login("alice", "alice123");
        // The search below uses the first 25 characters of this name, so the full name, suffix
        // included, must be at least 25 characters long or substring throws.
        String name = unique("quarterly-report") + ".txt";
        upload(service(f, NdFileService.class), name, new byte[]{4, 2});
        NdFullSearchService search = service(f, NdFullSearchService.class);
        // The uploaded file must be the first hit among at most 10 results.
        assertEquals(name, search.SearchFile(name.substring(0, 25), 0, 10).getList().get(0).getFileName());
        // keeps nothing of the reply: it only must not fail
        ((NdDomainSsoService) service(f, NdDomainSsoService.class)).SearchMileGroup("mailers", 0, 10);
    }

    @Test
    public void onlyOfficeAllowsEditingOfficeFilesOnly() throws Exception {
        DefaultApiServiceFactory f = login("alice", "alice123");
        NdFileService files = service(f, NdFileService.class);
        NdOnlineOnlyOfficeService office = service(f, NdOnlineOnlyOfficeService.class);
        // Both uploads hold the same single byte and differ only in their extension; only the
        // .docx one may be reported editable.
        assertTrue(office.FileAllowEdit(upload(files, unique("memo") + ".docx", new byte[]{1}).getMetadata().getId()));
        try {
            office.FileAllowEdit(upload(files, unique("song") + ".mp3", new byte[]{1}).getMetadata().getId());
            fail("an mp3 is not editable");
        } catch (NdException e) {
            // A refused file comes back as an NdException with server code 415311, not as a false
            // result.
            assertEquals(415311, e.getServerErrorCode());
        }
    }

    @Test
    public void previewAndThumbnailOfAnImage() throws Exception {
        DefaultApiServiceFactory f = login("alice", "alice123");
        NdFileService files = service(f, NdFileService.class);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 800 by 400 image, a 2:1 ratio, so the 200 by 200 thumbnail asked for below must keep
        // that ratio and come out 200 wide and 100 high.
        ImageIO.write(new BufferedImage(800, 400, BufferedImage.TYPE_INT_RGB), "png", png);
        FileEntry img = upload(files, unique("photo") + ".png", png.toByteArray());
        int id = img.getMetadata().getId();
        int version = img.getMetadata().getVersionId();
        String hash = img.getMetadata().getFileSignature().getHash();
        NdPluginOnlinePreviewService preview = service(f, NdPluginOnlinePreviewService.class);
        // both keep nothing of the reply: they only must not fail
        preview.FilePreviewUrl(id, hash, version, new CustomDTO[0]);
        preview.ImagePreviewUrl(id, hash, version, new CustomDTO[0]);
        // The signed preview URL must return exactly the uploaded PNG bytes.
        assertArrayEquals(png.toByteArray(), fetch(preview.GetImagePreviewSignUrl(id, hash, version, 60, 1, new CustomDTO[0])));
        BufferedImage thumb = ImageIO.read(new ByteArrayInputStream(fetch(files.GetImageThumbnailSignUrl(id, 60, 1, 200, 200))));
        assertEquals(200, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        // SIZE_340P must give an image 340 pixels high.
        assertEquals(340, ImageIO.read(new ByteArrayInputStream(fetch(files.GetImageThumbnailSignUrl(id, 60, 1, ThumbnailSize.SIZE_340P)))).getHeight());
    }

    @Test
    public void seriesS3UploadsInParts() throws Exception {
        DefaultApiServiceFactory f = login("alice", "alice123");
        // 11 MiB of bytes from a fixed seed, so the data is the same on every run; the upload of
        // this size must succeed in exactly two parts.
        byte[] data = new byte[11 * 1024 * 1024];
        new Random(7).nextBytes(data);
        String hash = NdTestSupport.sha1(data);
        NdSeriesS3Service s3 = service(f, NdSeriesS3Service.class);
        // The upload is opened with the hash of the whole data, the same hash later passed to
        // SeriesS3CreateFile.
        SeriesS3Upload upload = s3.SeriesS3CreateMultipartUpload(hash);
        assertTrue(s3.UploadFileSeriesS3(upload, new ByteArrayInputStream(data), data.length, null));
        // The upload object records the parts that succeeded, so this same object is then passed
        // to complete and to create the file.
        assertEquals(2, upload.getSuccessParts().size());
        assertTrue(s3.SeriesS3CompleteMultipartUpload(upload));
        FileEntry e = s3.SeriesS3CreateFile(upload, unique("big") + ".bin", 0, hash, data.length, false);
        File out = File.createTempFile("s3x", ".bin");
        ((NdFileService) service(f, NdFileService.class)).FileDownload(e.getMetadata().getId(), out.getAbsolutePath(), true, null);
        // Downloading the created file must give back all the bytes unchanged.
        assertArrayEquals(data, Files.readAllBytes(out.toPath()));
        out.delete();
    }

    @Test
    public void exchangeSendsFilesKeysAndMessages() throws Exception {
        DefaultApiServiceFactory alice = login("alice", "alice123");
        DefaultApiServiceFactory bob = login("bob", "bob123");
        NdTenantUserService tenant = service(alice, NdTenantUserService.class);
        // alice adds bob as a friend, and bob must then be the first entry of her friend list,
        // whose user id is the exchange target below.
        assertTrue(tenant.friendApply("bob"));
        int bobId = tenant.myFriendsList(0, 10).getList().get(0).getUserId();

        NdExchangeService bobEx = service(bob, NdExchangeService.class);
        List<Message> received = new CopyOnWriteArrayList<>();
        // The listener is started before alice sends anything; CopyOnWriteArrayList lets the
        // listener add messages while this thread reads the list.
        bobEx.StartSubscribeListener(received::add);

        NdExchangeService ex = service(alice, NdExchangeService.class);
        KmsEntity key = ex.getKmsInfo();
        FileEntry file = upload(service(alice, NdFileService.class), unique("contract") + ".txt", "terms".getBytes(StandardCharsets.UTF_8));
        int id = file.getMetadata().getId();
        // The file is bound to the KMS key's cipher text and key id, and asking for the key again
        // with that pair must return the original plain text.
        assertTrue(ex.FileKms(id + "", key.getCipherText(), key.getKeyId()));
        assertEquals(key.getPlainText(), ex.getDesKmsInfo(id + "", key.getCipherText(), key.getKeyId()).getPlainText());

        String tag = unique("legal");
        // Sends the one file to bob under a fresh tag and expects one receipt; the tag must then
        // be found by search and be the newest tag.
        ExchangeResInfo res = ex.switchFile(Collections.singleton(id), bobId, 0, "", tag);
        assertEquals(1, res.getReceipts().size());
        assertEquals(tag, ex.TagSearch(0, 10, tag).getList().get(0).getName());
        assertEquals(tag, ex.TagLatest(5).get(0).getName());
        assertTrue(ex.switchRecords(10, 0).getList().stream().anyMatch(r -> r.getBatchSN().equals(res.getBatchSN())));
        assertEquals("Inbox", bobEx.defaultSwithFolder().getInboxName());
        NdNotificationService bobNotes = service(bob, NdNotificationService.class);
        // Bob's newest send-file notification gives the id of his copy, which is used to download
        // the attachment and compare its bytes.
        int note = bobNotes.GetList(NotificationType.SEND_FILE, 0, 1).getList().get(0).getId();
        int copied = bobNotes.DetailedNotificationSendFile(note).getFileId();
        File attachment = File.createTempFile("att", ".txt");
        bobNotes.DownloadAttachment(note, copied, attachment.getAbsolutePath(), true, null);
        assertArrayEquals("terms".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(attachment.toPath()));
        attachment.delete();
        assertNotNull(ex.ScpFile(id, "default", "default", "bob", "from-alice", false));

        ex.SendFileMessageToTargetUser("bob", new FileEntry[]{file}, "please sign");
        long until = System.currentTimeMillis() + 15000;
        // Polls every 100 ms for up to 15 seconds until at least two messages with code 200001
        // arrive; a timeout ends the loop without failing, and the assertions below decide the
        // outcome.
        while (received.stream().filter(m -> m.getCode() == 200001).count() < 2 && System.currentTimeMillis() < until) {
            Thread.sleep(100);
        }
        bobEx.StopListener();
        assertTrue(received.stream().anyMatch(m -> m.getCode() == 200200));
        // The last 200001 message must carry the text passed to SendFileMessageToTargetUser as its
        // title.
        ResponseMessage last = (ResponseMessage) received.stream().filter(m -> m.getCode() == 200001)
                .reduce((a, b) -> b).get().getData();
        assertEquals("please sign", last.getContent().getTitle());
        // Bob's stored messages must be listed, and acknowledging the last one must succeed.
        List<ResponseMessage> stored = bobEx.GetMessages("0", -1, 0, 100);
        assertTrue(bobEx.MessageAck(stored.get(stored.size() - 1).getMessageId()));
    }
}
