/*
 * Runs one end-to-end pass of the SDK, printing each result: it probes host and port with a plain
 * socket and starts the local netdisk servers only when that connection fails. It then signs in as
 * the admin account, creates a folder, uploads a file, lists and downloads it, fetches it through
 * a signed URL, moves it to the trash and restores it. Every service comes from one factory built
 * on an ApiBaseInfo that is filled in place, so the server key must be set before login and the
 * user keys right after it, before any file call.
 */
package com.bralatec.example;

import com.bralatec.ApiBaseInfo;
import com.bralatec.NdClient;
import com.bralatec.NdClientOptions;
import com.bralatec.NdTestSupport;
import com.bralatec.common.dto.action.FileListDTO;
import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.core.modes.account.LoginResponse;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.core.modes.file.FileListResponse;
import com.bralatec.core.modes.file.NdEntry;
import com.bralatec.core.modes.trash.NdFileTrashListResponse;
import com.bralatec.core.servers.NdAccountService;
import com.bralatec.core.servers.NdFileService;
import com.bralatec.core.servers.NdOpenInfoService;
import com.bralatec.core.servers.NdTrashService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

/**
 * Walks through the SDK against the netdisk stand-in (started here when none listens on the port): log in, create a
 * folder, upload a file, list the folder, download the file and compare its bytes, make a signed download URL and
 * fetch it, delete the file to the trash and restore it.
 * <p>
 * Run: {@code mvn -B -q -pl stubs/hosts,002_bralatec -am install -DskipTests} then
 * {@code mvn -B -q -pl 002_bralatec exec:java -Dexec.classpathScope=test -Dstart-class=com.bralatec.example.NetdiskExample}
 */
public class NetdiskExample {

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("netdisk.host", "127.0.0.1");
        int port = Integer.getInteger("hosts.netdisk.port", 9002);
        // The socket only tests whether something accepts connections, and try-with-resources
        // closes it at once.
        try (Socket ignored = new Socket(host, port)) {
            System.out.println("using the netdisk at " + host + ":" + port);
        } catch (Exception notRunning) {
            // Any connection failure, not only a refused one, leads here; startAll starts the
            // servers in this JVM whatever netdisk.host names.
            hosts.Hosts.startAll();
            System.out.println("started the netdisk stand-in on port " + port);
        }

        NdClientOptions ops = new NdClientOptions();
        ops.setEndpoint(host);
        ops.setPort(port);
        ops.setClientName("example");
        ApiBaseInfo info = new ApiBaseInfo();
        info.setAppKey(System.getProperty("hosts.netdisk.appKey", "nd-app"));
        info.setAppSecret(System.getProperty("hosts.netdisk.appSecret", "nd-app-secret"));
        info.setClientUUID(UUID.randomUUID().toString());
        DefaultApiServiceFactory factory = new NdClient(ops).GetApiServiceFactory(info);

        // log in: the AES key pair is wrapped with the server's RSA key
        NdOpenInfoService openInfo = (NdOpenInfoService) factory.GetService(NdOpenInfoService.class);
        // Login needs the server key in info first.
        info.setServerPublicKey(openInfo.GetServerKeyAsync().getPublicKey());
        NdAccountService account = (NdAccountService) factory.GetService(NdAccountService.class);
        LoginResponse login = account.LoginAsyncWithPwd(new LoginServerDTO("admin-manager", "admin123"));
        // The factory was built from this same info, so storing the keys here makes every service
        // taken from it act as this user.
        info.setUserAccessKey(login.getUserAccessKey());
        info.setUserSecretKey(login.getUserSecretKey());
        System.out.println("logged in as " + login.getUserName());

        NdFileService files = (NdFileService) factory.GetService(NdFileService.class);
        // Parent 0 is the root, and the millisecond suffix gives each run its own folder.
        FileEntry folder = files.CreateFolder(0, "example-" + System.currentTimeMillis());
        int folderId = folder.getMetadata().getId();
        System.out.println("created folder " + folder.getMetadata().getFileName() + " (" + folderId + ")");

        byte[] content = "Hello from the netdisk example.\n".getBytes(StandardCharsets.UTF_8);
        InputStream in = new ByteArrayInputStream(content);
        // The SHA-1 hex and byte length of content are sent along with the stream.
        FileEntry uploaded = files.UploadFile(in, "hello.txt", folderId, NdTestSupport.sha1(content), content.length, true, null);
        int fileId = uploaded.getMetadata().getId();
        System.out.println("uploaded hello.txt (" + fileId + ", version " + uploaded.getMetadata().getVersionId() + ")");

        FileListResponse list = files.GetFileList(new FileListDTO(folderId));
        for (NdEntry e : list.getList()) {
            System.out.println("  listed " + e.getFileName() + " " + e.getFileSize() + " bytes");
        }

        File local = File.createTempFile("hello", ".txt");
        // No version is named, so the current version is downloaded and compared with content.
        files.FileDownload(fileId, local.getAbsolutePath(), true, null);
        System.out.println("downloaded bytes equal: " + Arrays.equals(content, Files.readAllBytes(local.toPath())));

        String url = files.GetSignFileDownloadUrl(fileId, uploaded.getMetadata().getVersionId(), 600, 1);
        // fetch does a plain GET with no SDK headers, so a match shows the signed URL alone allows
        // the download.
        byte[] viaLink = NdTestSupport.fetch(url);
        System.out.println("signed URL " + url);
        System.out.println("signed download bytes equal: " + Arrays.equals(content, viaLink));

        files.DeleteFile(fileId);
        NdTrashService trash = (NdTrashService) factory.GetService(NdTrashService.class);
        NdFileTrashListResponse items = trash.FileTrashList(0, 100, 0, 0, "time", true);
        // If no trash entry matches fileId, trashId stays 0 and that is what gets restored.
        int trashId = 0;
        for (NdFileTrashListResponse.TrashItem t : items.getList()) {
            if (t.getFileId() == fileId) {
                trashId = t.getId();
            }
        }
        System.out.println("in the trash as item " + trashId + "; folder now holds " + files.GetFileList(new FileListDTO(folderId)).getTotalCount());
        // Restore takes the trash item id found above, not the file id.
        trash.RestoreFormTrash(new int[]{trashId});
        System.out.println("restored; folder now holds " + files.GetFileList(new FileListDTO(folderId)).getTotalCount());
        local.delete();
        // Exiting ends the process, including any servers startAll started in this JVM.
        System.exit(0);
    }
}
