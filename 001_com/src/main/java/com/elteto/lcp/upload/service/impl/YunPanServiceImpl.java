/*
 * Stores and serves files on the netdisk through its SDK, with every SDK call sharing one cached
 * DefaultApiServiceFactory that login fills. call runs an action on the cached factory. When there
 * is no factory or the action throws NdException, it signs in again, caches the new factory and
 * runs the action a second time, and a second failure goes to the caller. Upload returns the SDK's
 * FileEntry, from which download and thumbnail links are signed with urlExpire, and downloads
 * fetch a signed link over a plain HttpURLConnection without the SDK.
 */
package com.elteto.lcp.upload.service.impl;

import com.bralatec.ApiBaseInfo;
import com.bralatec.NdClient;
import com.bralatec.NdClientOptions;
import com.bralatec.common.dto.action.LoginServerDTO;
import com.bralatec.common.enums.NdFileHashSMode;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.factories.DefaultApiServiceFactory;
import com.bralatec.core.modes.account.LoginResponse;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.core.servers.NdAccountService;
import com.bralatec.core.servers.NdFileService;
import com.bralatec.core.servers.NdOpenInfoService;
import com.bralatec.plugins.onlineOnlyOffice.servers.NdOnlineOnlyOfficeService;
import com.bralatec.utils.NdFileUtil;
import com.elteto.lcp.upload.dto.AssociationFile;
import com.elteto.lcp.upload.exception.CommonException;
import com.elteto.lcp.upload.service.IYunPanService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import cn.hutool.core.io.IoUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * The netdisk through the 002_bralatec SDK: signs in once with the upload account (again when a call fails), uploads
 * into the account's root folder (a file of the same name gets a new version), and hands out signed links starting
 * with baiduyunpan.nginx.url. Files are downloaded by their signed link, which is what the callers pass as fileId.
 */
@Service
public class YunPanServiceImpl implements IYunPanService {

    private static final Logger logger = LoggerFactory.getLogger(YunPanServiceImpl.class);

    @Value("${baiduyunpan.nginx.url}")
    private String yunPanNginxUrl;

    @Value("${baiduyunpan.app.key}")
    private String appKey;

    @Value("${baiduyunpan.app.secret}")
    private String appSecret;

    @Value("${baiduyunpan.account}")
    private String account;

    @Value("${baiduyunpan.password}")
    private String password;

    /**
     * This lifetime is passed to every signing call, and it is 3600 when the property is unset.
     */
    @Value("${baiduyunpan.url.expire:3600}")
    private int urlExpire;

    @Value("${kkfileview.url}")
    private String kkFileViewUrl;

    /**
     * The factory is null until the first sign-in and is replaced after each later sign-in; call
     * reads it once into a local, so one attempt uses one factory.
     */
    private volatile DefaultApiServiceFactory factory;

    private interface Call<T> {
        T run(DefaultApiServiceFactory f) throws NdException;
    }

    /** Runs a call signed in; a failed call signs in again and is tried once more. */
    private <T> T call(Call<T> call) throws NdException {
        DefaultApiServiceFactory f = factory;
        if (f != null) {
            try {
                return call.run(f);
            } catch (NdException e) {
                // Only NdException triggers the new sign-in; any other exception leaves the cached
                // factory as it is and goes straight to the caller.
                logger.warn("netdisk call failed, signing in again: {}", e.getMessage());
            }
        }
        f = login();
        factory = f;
        // The retry runs the whole action again; uploadWithFile builds a fresh input stream inside
        // its lambda, so a retry sends the file from byte 0.
        return call.run(f);
    }

    private DefaultApiServiceFactory login() throws NdException {
        URL base;
        try {
            base = new URL(yunPanNginxUrl);
        } catch (IOException e) {
            // A malformed baiduyunpan.nginx.url becomes a CommonException rather than an
            // NdException, so call doesn't retry it.
            throw new CommonException(e.getMessage());
        }
        NdClientOptions ops = new NdClientOptions();
        ops.setEndpoint(base.getHost());
        ops.setUseHttps("https".equals(base.getProtocol()));
        // A URL with no port falls back to the scheme's default, which is 443 for https and 80 for
        // http.
        ops.setPort(base.getPort() > 0 ? base.getPort() : base.getDefaultPort());
        if (base.getPath().length() > 1) {
            // A path of "/nd/" becomes the project path "nd/", while a path of "" or "/" sets no
            // project path.
            ops.setProjectPath(base.getPath().replaceFirst("^/+", ""));
        }
        ops.setClientName("lcp");
        ApiBaseInfo info = new ApiBaseInfo();
        info.setAppKey(appKey);
        info.setAppSecret(appSecret);
        info.setClientUUID(UUID.randomUUID().toString());
        DefaultApiServiceFactory f = new NdClient(ops).GetApiServiceFactory(info);
        // The server's public key is set on info before the password login, the user keys the
        // login returns are set afterwards, and the factory is returned only after both.
        info.setServerPublicKey(service(f, NdOpenInfoService.class).GetServerKeyAsync().getPublicKey());
        LoginResponse res = service(f, NdAccountService.class).LoginAsyncWithPwd(new LoginServerDTO(account, password));
        info.setUserAccessKey(res.getUserAccessKey());
        info.setUserSecretKey(res.getUserSecretKey());
        return f;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T service(DefaultApiServiceFactory f, Class<T> c) {
        return (T) f.GetService((Class) c);
    }

    @Override
    public FileEntry uploadWithFile(File uploadFile, String filePath) {
        try {
            byte[] data = Files.readAllBytes(uploadFile.toPath());
            // The SHA1 hash is computed from the file by its path, separately from the bytes read
            // on the line above.
            String hash = NdFileUtil.getFileNdHash(uploadFile.getPath(), NdFileHashSMode.SHA1);
            return call(f -> service(f, NdFileService.class).UploadFile(new ByteArrayInputStream(data), filePath, 0, hash,
                    data.length, true, null));
        } catch (IOException | NdException e) {
            logger.error("netdisk upload failed", e);
            return null;
        }
    }

    @Override
    public String getYunPanDownloadUrl(FileEntry fileEntry) {
        return getYunPanDownloadUrl(fileEntry.getMetadata().getId(), fileEntry.getMetadata().getVersionId());
    }

    @Override
    public String getYunPanDownloadUrl(int id, int version) {
        try {
            return call(f -> service(f, NdFileService.class).GetSignFileDownloadUrl(id, version, urlExpire, -1));
        } catch (NdException e) {
            throw new CommonException(e.getMessage());
        }
    }

    @Override
    public String getYunPanThumbUrl(FileEntry fileEntry) {
        try {
            // The netdisk thumbnail is requested in the same 150 by 150 box as the FastDFS
            // thumbnails, through THUMB_SIZE.
            return call(f -> service(f, NdFileService.class).GetImageThumbnailSignUrl(fileEntry.getMetadata().getId(),
                    urlExpire, -1, FastDfsServiceImpl.THUMB_SIZE, FastDfsServiceImpl.THUMB_SIZE));
        } catch (NdException e) {
            throw new CommonException(e.getMessage());
        }
    }

    /** fileId: the file's signed download link. */
    @Override
    public void downloadFile(String fileId, HttpServletResponse response) {
        try {
            downloadFile(fileId, response.getOutputStream());
        } catch (IOException e) {
            throw new CommonException(e.getMessage());
        }
    }

    /** fileId: the file's signed download link. */
    @Override
    public void downloadFile(String fileId, OutputStream outputStream) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(fileId).openConnection();
            // getResponseCode sends the request, and any status other than 200 is reported as
            // FILE_NOT_EXIST; because CommonException is unchecked, it passes through the
            // IOException catch below untouched.
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new CommonException(AssociationFileServiceImpl.FILE_NOT_EXIST);
            }
            try (InputStream in = con.getInputStream()) {
                IoUtil.copy(in, outputStream);
            }
            outputStream.flush();
        } catch (IOException e) {
            throw new CommonException(e.getMessage());
        }
    }

    /** host: the file's signed download link, shown through the preview service. */
    @Override
    public String getYunPanViewUrl(String host, AssociationFile attachment) {
        // The preview page is built from the signed link with the same Base64-then-URL encoding
        // used for FastDFS previews.
        return FastDfsServiceImpl.previewUrl(kkFileViewUrl, host);
    }

    /** host: the file's signed download link, which an editor opens when the netdisk allows editing the file. */
    @Override
    public String getYunPanEditUrl(String host, AssociationFile attachment) {
        try {
            // The returned host is the unchanged signed link; a false answer gives an empty string
            // instead.
            return call(f -> service(f, NdOnlineOnlyOfficeService.class).FileAllowEdit(attachment.getBaiduyunpanFileid().intValue())) ? host : "";
        } catch (NdException e) {
            // A refusal raised as NdException has already made call sign in again and retry once;
            // only the second failure lands here, and it is logged at info, not error.
            logger.info("netdisk refuses editing file {}: {}", attachment.getBaiduyunpanFileid(), e.getMessage());
            return "";
        }
    }
}
