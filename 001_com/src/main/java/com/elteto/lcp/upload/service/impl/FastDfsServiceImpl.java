/*
 * Stores, fetches and deletes file bytes in FastDFS and builds preview links for them. Every
 * operation goes through call, which sets up the client globals from fastdfs.tracker_servers on
 * first use, opens a fresh tracker connection, runs one StorageClient1 action and closes the
 * connection. Uploads return the id split into {group, path}, plus the thumbnail path for images,
 * or null after logging a failure, while downloads of missing files throw CommonException. Whole
 * files are held in memory as byte arrays on both the upload and the download path.
 */
package com.elteto.lcp.upload.service.impl;

import com.elteto.lcp.upload.dto.AssociationFile;
import com.elteto.lcp.upload.exception.CommonException;
import com.elteto.lcp.upload.service.IFastDfsService;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.io.IoUtil;
import org.apache.commons.lang3.StringUtils;
import org.csource.common.MyException;
import org.csource.fastdfs.ClientGlobal;
import org.csource.fastdfs.StorageClient1;
import org.csource.fastdfs.TrackerClient;
import org.csource.fastdfs.TrackerServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * FastDFS through its Java client: each call asks the tracker for a storage server and closes the connection after.
 * Stored files are addressed by their id "group/path"; images get a thumbnail as a slave file of the same group.
 */
@Service
public class FastDfsServiceImpl implements IFastDfsService {

    private static final Logger logger = LoggerFactory.getLogger(FastDfsServiceImpl.class);

    /** The slave-file prefix and the box the thumbnail fits in. */
    static final String THUMB_PREFIX = "_150x150";
    /**
     * YunPanServiceImpl reads THUMB_SIZE as well, so both back ends ask for the same thumbnail
     * box.
     */
    static final int THUMB_SIZE = 150;

    @Value("${fastdfs.tracker_servers}")
    private String trackerServers;

    @Value("${fastdfs.nginx.url}")
    private String dfsNginxUrl;

    @Value("${kkfileview.url}")
    private String kkFileViewUrl;

    private volatile boolean initialized;

    private interface Call<T> {
        T run(StorageClient1 client) throws IOException, MyException;
    }

    private <T> T call(Call<T> call) throws IOException, MyException {
        if (!initialized) {
            synchronized (this) {
                ClientGlobal.initByTrackers(trackerServers);
                initialized = true;
            }
        }
        // A new tracker connection is opened for each call, and the finally block closes it even
        // when the action throws, so no connection outlives the call.
        TrackerServer tracker = new TrackerClient().getConnection();
        try {
            return call.run(new StorageClient1(tracker, null));
        } finally {
            tracker.close();
        }
    }

    @Override
    public String[] uploadWithFile(File uploadFile, String filePath) {
        try {
            return upload(Files.readAllBytes(uploadFile.toPath()), filePath);
        } catch (IOException e) {
            // Only reading the local file throws here; a failed upload still comes back as null
            // from upload.
            throw new CommonException(e.getMessage());
        }
    }

    @Override
    public String[] uploadWithFile(InputStream uploadFile, String filePath) {
        return upload(IoUtil.readBytes(uploadFile), filePath);
    }

    private String[] upload(byte[] data, String fileName) {
        try {
            String fileId = call(c -> c.upload_file1(data, FileUtil.extName(fileName), null));
            // upload_file1 returns null when storage refuses the file; an id such as "g1/a/b.png"
            // splits into {"g1", "a/b.png"}.
            return fileId == null ? null : split(fileId);
        } catch (IOException | MyException e) {
            // Failures are logged and become null, so callers must check the result rather than
            // catch an exception.
            logger.error("FastDFS upload failed", e);
            return null;
        }
    }

    @Override
    public String[] uploadWithThumbImage(File uploadFile, String filePath) {
        try {
            byte[] data = Files.readAllBytes(uploadFile.toPath());
            String ext = FileUtil.extName(filePath);
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                // When ImageIO can't decode the bytes, nothing is uploaded at all, not even the
                // original.
                return null;
            }
            // The longer side is fitted into the 150-pixel box without enlarging: 600x300 gives
            // scale 0.25 and a 150x75 thumbnail, while 100x50 keeps scale 1.
            double scale = Math.min(1d, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
            // Math.max keeps each side at least one pixel: 1000x2 gives scale 0.15 and a height of
            // round(0.3) = 0, which is raised to 1.
            int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
            int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
            // TYPE_INT_RGB has no alpha channel, so transparent areas of the source do not stay
            // transparent in the thumbnail.
            BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = thumb.createGraphics();
            g.drawImage(image.getScaledInstance(w, h, java.awt.Image.SCALE_SMOOTH), 0, 0, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The thumbnail keeps the upload's format when ImageIO has a writer for that
            // extension; otherwise it is written as png.
            String format = ImageIO.getImageWritersBySuffix(ext).hasNext() ? ext : "png";
            ImageIO.write(thumb, format, out);
            return call(c -> {
                String master = c.upload_file1(data, ext, null);
                if (master == null) {
                    return null;
                }
                // The thumbnail is uploaded as a slave of the master id with THUMB_PREFIX, so it
                // lands in the master's group.
                String slave = c.upload_file1(master, THUMB_PREFIX, out.toByteArray(), format, null);
                if (slave == null) {
                    // If the thumbnail upload fails, the master is deleted again, so no
                    // half-stored image is left behind.
                    c.delete_file1(master);
                    return null;
                }
                String[] m = split(master);
                return new String[]{m[0], m[1], split(slave)[1]};
            });
        } catch (IOException | MyException e) {
            logger.error("FastDFS thumbnail upload failed", e);
            return null;
        }
    }

    private static String[] split(String fileId) {
        int slash = fileId.indexOf('/');
        return new String[]{fileId.substring(0, slash), fileId.substring(slash + 1)};
    }

    @Override
    public void downloadFile(String filePath, HttpServletResponse response) {
        byte[] data = download(filePath);
        try {
            response.setContentLength(data.length);
            OutputStream out = response.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            throw new CommonException(e.getMessage());
        }
    }

    @Override
    public void downloadFile(String filePath, OutputStream outputStream) {
        try {
            outputStream.write(download(filePath));
        } catch (IOException e) {
            throw new CommonException(e.getMessage());
        }
    }

    @Override
    public ByteArrayInputStream downloadFile(String filePath) {
        return new ByteArrayInputStream(download(filePath));
    }

    private byte[] download(String filePath) {
        byte[] data;
        try {
            // Leading slashes are stripped first, so "/g1/a.png" and "g1/a.png" fetch the same
            // file.
            data = call(c -> c.download_file1(formatTokenToUrl(filePath)));
        } catch (IOException | MyException e) {
            throw new CommonException(e.getMessage());
        }
        if (data == null) {
            throw new CommonException(AssociationFileServiceImpl.FILE_NOT_EXIST);
        }
        return data;
    }

    @Override
    public boolean deleteFile(String filePath) {
        try {
            // Only a result code of 0 counts as deleted; any other code or a client error yields
            // false.
            return call(c -> c.delete_file1(formatTokenToUrl(filePath))) == 0;
        } catch (IOException | MyException e) {
            logger.error("FastDFS delete failed", e);
            return false;
        }
    }

    /** The stored id "group/path" without leading slashes, as a path under fastdfs.nginx.url. */
    @Override
    public String formatTokenToUrl(String specificUrl) {
        return specificUrl == null ? null : specificUrl.replaceFirst("^/+", "");
    }

    /** The preview service's page for the file as served by fastdfs.nginx.url. */
    @Override
    public String getKkFileViewUrl(AssociationFile attachment) {
        if (attachment == null || StringUtils.isBlank(attachment.getDownloadUrl())) {
            return "";
        }
        // The file URL is the nginx base, a slash, and the stored id with its leading slashes
        // dropped.
        return previewUrl(kkFileViewUrl, dfsNginxUrl + "/" + formatTokenToUrl(attachment.getDownloadUrl()));
    }

    /** kkFileView's page for a file URL: the URL Base64-encoded, then URL-encoded. */
    static String previewUrl(String previewService, String fileUrl) {
        try {
            // URL-encoding after Base64 escapes the '+', '/' and '=' that Base64 can produce;
            // UTF-8 is always supported, so the catch only satisfies the checked exception.
            return previewService + "/onlinePreview?url="
                    + URLEncoder.encode(Base64.getEncoder().encodeToString(fileUrl.getBytes(StandardCharsets.UTF_8)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new CommonException(e.getMessage());
        }
    }
}
