/*
 * Sends calls to the service over Apache HttpClient. Each request method builds an ApiRequest from
 * the factory set by Configure and merges the caller's headers, form fields and query parameters
 * into it. prepare then adds the signature, the caller headers and the client options, and a new
 * client sends the request. JSON replies are read into SuccessResponse, and other bodies become an
 * envelope coded from the HTTP status. Downloads go through download and copy, which stream the
 * body into a file, optionally at a byte offset, and report to a ProgressListener; failures there
 * raise NdException, while the other methods return an error envelope instead.
 */
package com.bralatec.common;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.NdClientOptions;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.dto.action.RangeDownDTO;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.factories.imp.INdApiServiceFactory;
import com.bralatec.common.factories.imp.INdRequestFactory;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.common.http.NdInputStreamEntity;
import com.bralatec.common.request.ApiRequest;
import com.bralatec.core.modes.NdFileInfo;
import com.bralatec.core.modes.file.param.SignaturePolicy;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.utils.NdStringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * Base of every service: builds a request from an ApiItem and the caller's RequestData through the request factory,
 * signs it (header {@code Authorization: <UserAccessKey>:<hmac>}) and sends it; replies are read as the
 * {Code, Content, Message, DisplayMsg} envelope. Transport failures come back as an envelope with a local code.
 */
public class ApiServiceBase implements IApiService {

    /**
     * Error code of a request that failed locally (no reply).
     */
    private static final int LOCAL_REQUEST_ERROR = 100500;

    /**
     * Set by Configure and read on every request for request creation, client options and the
     * proxy; it must be set before any request method runs.
     */
    protected INdRequestFactory RequestFactory;

    @Override
    public void Configure(INdRequestFactory requestFactory) {
        RequestFactory = requestFactory;
    }

    /**
     * Does nothing; the factory passed in is not kept.
     */
    @Override
    public void saveFactory(INdApiServiceFactory NdApiServiceFactory) {
    }

    /**
     * Any failure while building the URI or sending, I/O errors included, is returned as an
     * envelope with code 100500 rather than thrown.
     */
    public SuccessResponse GetAsync(ApiItem item, RequestData data) {
        ApiRequest req = createRequest(item, data);
        try {
            return execute(req, new HttpGet(req.getUri().build()));
        } catch (Exception e) {
            return localError(e);
        }
    }

    /**
     * The body comes from formEntity, built from the merged form fields.
     */
    public SuccessResponse PostAsync(ApiItem item, RequestData data) {
        ApiRequest req = createRequest(item, data);
        try {
            HttpPost post = new HttpPost(req.getUri().build());
            post.setEntity(formEntity(req));
            return execute(req, post);
        } catch (Exception e) {
            return localError(e);
        }
    }

    /**
     * Posts the form, unsigned, to {@code baseUrl + item.Path} (another server than the configured one).
     */
    public SuccessResponse PostAsyncByRSA(ApiItem item, RequestData data, String baseUrl) {
        // prepare still runs, so the Authorization header is added whenever the request's Api has
        // NeedSign set; the merged query parameters are not used because the URL is taken as
        // given.
        ApiRequest req = createRequest(item, data);
        try {
            HttpPost post = new HttpPost(baseUrl + item.Path);
            post.setEntity(formEntity(req));
            return execute(req, post);
        } catch (Exception e) {
            return localError(e);
        }
    }

    /**
     * Posts the stream as the raw request body; the file's properties travel in the S- headers of data.
     */
    public SuccessResponse PostFile(ApiItem item, RequestData data, InputStream in, long len, ProgressListener listener) {
        ApiRequest req = createRequest(item, data);
        try {
            HttpPost post = new HttpPost(req.getUri().build());
            // len is passed on as the declared content length of the raw body.
            HttpEntity entity = new InputStreamEntity(in, len, ContentType.APPLICATION_OCTET_STREAM);
            // Only when a listener is given is the entity wrapped in NdInputStreamEntity, starting
            // at offset 0.
            if (listener != null) {
                entity = new NdInputStreamEntity(entity, 0, len, listener);
            }
            post.setEntity(entity);
            SuccessResponse res = execute(req, post);
            if (listener != null) {
                // 200000 is the code treated as success. The listener then receives the reply's
                // Content; on any other code it receives the code and DisplayMsg.
                if (res.getCode() == 200000) {
                    listener.onSuccess(message(res.getCode(), "success", res.getContent()));
                } else {
                    listener.onFailed(message(res.getCode(), res.getDisplayMsg(), null));
                }
            }
            return res;
        } catch (Exception e) {
            return localError(e);
        }
    }

    /**
     * Downloads the reply body into localFile; the listener gets start, progress and success or failure.
     */
    public void GetStreamAsync(ApiItem item, RequestData data, String localFile, boolean overWrite, ProgressListener listener) {
        File file = new File(localFile);
        // An existing file is kept unless overWrite is set; the listener is told and no request is
        // sent.
        if (file.exists() && !overWrite) {
            if (listener != null) {
                listener.onFailed(message(NdException.LOCAL_CAUSING_ERROR, "file exists: " + localFile, null));
            }
            return;
        }
        try {
            // With atPosition false the file is opened with FileOutputStream, which truncates any
            // old content, and the whole body is written from its start.
            download(item, data, file, 0, -1, false, listener);
            if (listener != null) {
                listener.onSuccess(message(200000, "success", file.getAbsolutePath()));
            }
        } catch (NdException e) {
            // download turns its other failures into NdException as well, so they also reach the
            // listener here, with code 100500.
            if (listener != null) {
                listener.onFailed(message(e.getServerErrorCode(), e.getMessage(), null));
            }
        }
    }

    /**
     * Downloads the file from range.getOffset() on in pieces of range.getUnitSize() bytes, appending to
     * range.getFileName(); an interrupted download resumes from the offset given.
     */
    public void GetStreamfetchRange(ApiItem item, RequestData data, RangeDownDTO range, boolean overWrite, ProgressListener listener) {
        File file = new File(range.getFileName());
        // A null offset means starting from 0. An existing file blocks the download only when
        // starting from 0 without overWrite, so a nonzero offset resumes into that file.
        long offset = range.getOffset() == null ? 0 : range.getOffset();
        if (file.exists() && !overWrite && offset == 0) {
            if (listener != null) {
                listener.onFailed(message(NdException.LOCAL_CAUSING_ERROR, "file exists: " + range.getFileName(), null));
            }
            return;
        }
        try {
            // Starting over deletes the old file first, because the positioned writes below do not
            // truncate it and would leave a longer old tail in place.
            if (offset == 0 && file.exists()) {
                file.delete();
            }
            // With no file size, a single open-ended request fetches everything from offset. The
            // piece size defaults to 10485760 bytes.
            long size = range.getFileSize() == null ? -1 : range.getFileSize();
            long unit = range.getUnitSize() == null ? 10485760L : range.getUnitSize();
            // Example: size 26214400 with unit 10485760 requests bytes 0-10485759, then
            // 10485760-20971519, then 20971520-26214399. Offset then equals size and the loop
            // ends.
            while (size < 0 || offset < size) {
                long end = size < 0 ? -1 : Math.min(offset + unit, size) - 1;
                NdFileInfo info = download(item, data, file, offset, end, true, listener);
                offset += info.getContentLength();
                // The offset is stored after each piece, so after a failure range holds the
                // position to resume from.
                range.setOffset(offset);
                // Either condition ends the loop; an empty piece ends it so that a server
                // returning no bytes cannot keep it running.
                if (size < 0 || info.getContentLength() == 0) {
                    break;
                }
            }
            if (listener != null) {
                listener.onSuccess(message(200000, "success", file.getAbsolutePath()));
            }
        } catch (NdException e) {
            if (listener != null) {
                listener.onFailed(message(e.getServerErrorCode(), e.getMessage(), null));
            }
        }
    }

    /**
     * Downloads bytes start..end (end &lt;= 0: to the end) into outFile at position start.
     */
    public NdFileInfo GetFile(ApiItem item, RequestData data, File outFile, long start, long end, ProgressListener listener) throws NdException {
        return download(item, data, outFile, start, end, true, listener);
    }

    /**
     * Signs the request's query with a policy (expiration in seconds, number of uses, -1 = unlimited) and returns
     * the full URL; the link needs no header.
     */
    public String getSignatureUrl(ApiItem item, RequestData data, int expiration, int numberOfUses) {
        ApiRequest req = createRequest(item, data);
        // The policy is built from the request's user access key, app key and client UUID, plus
        // the current GMT time string.
        SignaturePolicy policy = new SignaturePolicy(req.BaseInfo.getUserAccessKey(), req.BaseInfo.getAppKey(),
                req.BaseInfo.getClientUUID(), NdStringUtil.getGMTStr(), expiration, numberOfUses);
        req.signFileDownloadPolicy(policy);
        try {
            return req.getUri().build().toString();
        } catch (Exception e) {
            // If the URI cannot be built, an empty string is returned after the stack trace is
            // printed.
            e.printStackTrace();
            return "";
        }
    }

    private ApiRequest createRequest(ApiItem item, RequestData data) {
        // A fresh request for each call. Caller entries overwrite same-named defaults from the
        // factory, and null data leaves only the defaults.
        ApiRequest req = RequestFactory.Create(item);
        if (data != null) {
            req.Headers.putAll(data.Headers);
            req.FormData.putAll(data.FormData);
            req.QueryParams.putAll(data.QueryParams);
        }
        return req;
    }

    private HttpEntity formEntity(ApiRequest req) {
        // Only the exact content type application/json gets a JSON body; anything else, including
        // the same type with a charset parameter, is sent as multipart form-data.
        if ("application/json".equals(req.ContentType)) {
            return new StringEntity(JSON.toJSONString(req.FormData), ContentType.APPLICATION_JSON);
        }
        // RFC6532 mode with UTF-8 text parts keeps non-ASCII field names and values intact; null
        // values are sent as empty strings.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.RFC6532)
                .setCharset(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> e : req.FormData.entrySet()) {
            builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(),
                    ContentType.create("text/plain", StandardCharsets.UTF_8));
        }
        return builder.build();
    }

    private void prepare(ApiRequest req, HttpRequestBase http) {
        NdClientOptions ops = RequestFactory.getConfigureClientOptions();
        // The order of these steps matters. Authorization is set first, so a caller header with
        // the same name replaces it. Accept-Language, User-Agent and X-Debug-Code are set
        // afterwards, so they replace caller headers with those names. The signature is computed
        // after createRequest has merged the caller's data into req.
        if (req.Api.NeedSign) {
            String auth = req.sign();
            http.setHeader("Authorization", auth);
        }
        for (Map.Entry<String, String> e : req.Headers.entrySet()) {
            http.setHeader(e.getKey(), e.getValue());
        }
        http.setHeader("Accept-Language", ops.getI18NToString());
        if (!NdStringUtil.IsNullOrEmpty(ops.getUserAgent())) {
            http.setHeader("User-Agent", ops.getUserAgent());
        }
        if (!NdStringUtil.IsNullOrEmpty(ops.getXDebugCode())) {
            http.setHeader("X-Debug-Code", ops.getXDebugCode());
        }
        // The proxy goes in a per-request RequestConfig that carries only the proxy setting.
        if (RequestFactory.GetWebProxy() != null) {
            http.setConfig(RequestConfig.custom().setProxy(RequestFactory.GetWebProxy()).build());
        }
    }

    private SuccessResponse execute(ApiRequest req, HttpRequestBase http) throws IOException {
        // Each call uses a new default client that is closed together with its response, so no
        // connection is reused between calls; a missing entity is parsed as an empty body.
        prepare(req, http);
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(http)) {
            String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            return parse(body, response.getStatusLine().getStatusCode());
        }
    }

    /**
     * A body that fastjson cannot parse, or that yields null, becomes an envelope coded status *
     * 1000 + 500: an HTML 502 page gives 502500 with DisplayMsg HTTP 502. A JSON body is returned
     * as parsed, whatever the status.
     */
    private static SuccessResponse parse(String body, int httpStatus) {
        SuccessResponse res;
        try {
            res = JSONObject.parseObject(body, SuccessResponse.class);
        } catch (Exception e) {
            res = null;
        }
        if (res == null) {
            res = new SuccessResponse();
            res.setCode(httpStatus * 1000 + 500);
            res.setDisplayMsg("HTTP " + httpStatus);
        }
        return res;
    }

    private NdFileInfo download(ApiItem item, RequestData data, File file, long start, long end, boolean atPosition,
                                ProgressListener listener) throws NdException {
        ApiRequest req = createRequest(item, data);
        try {
            HttpGet get = new HttpGet(req.getUri().build());
            // Range is sent only when start or end is positive. Start 0 with end 99 gives
            // bytes=0-99, start 500 with end -1 gives bytes=500-, and start 0 with end -1 sends no
            // Range header.
            if (start > 0 || end > 0) {
                get.setHeader("Range", "bytes=" + start + "-" + (end > 0 ? end + "" : ""));
            }
            prepare(req, get);
            try (CloseableHttpClient client = HttpClients.createDefault();
                 CloseableHttpResponse response = client.execute(get)) {
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                String type = entity == null || entity.getContentType() == null ? "" : entity.getContentType().getValue();
                // Any status other than 200 or 206, or a JSON content type even on 200 or 206, is
                // read as an error envelope and handed to ExceptionHelper.throwOut.
                if ((status != 200 && status != 206) || type.startsWith("application/json")) {
                    SuccessResponse res = parse(entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8), status);
                    ExceptionHelper.throwOut(res);
                }
                // total starts as the entity length, which is -1 when unknown. It is replaced by
                // the number after the slash in Content-Range, so bytes 0-99/1000 gives 1000.
                long total = entity.getContentLength();
                if (response.getFirstHeader("Content-Range") != null) {
                    String cr = response.getFirstHeader("Content-Range").getValue();
                    total = Long.parseLong(cr.substring(cr.lastIndexOf('/') + 1));
                }
                if (listener != null) {
                    listener.onStart(message(200000, "start", total));
                }
                long written = 0;
                try (InputStream in = entity.getContent()) {
                    if (atPosition) {
                        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                            // The write position is start only on 206; a 200 reply carries the
                            // whole file, so it is written from position 0.
                            raf.seek(status == 206 ? start : 0);
                            written = copy(in, new RafOutput(raf), total, start, listener);
                        }
                    } else {
                        try (OutputStream out = new FileOutputStream(file)) {
                            written = copy(in, out, total, 0, listener);
                        }
                    }
                }
                NdFileInfo info = new NdFileInfo();
                info.setContentLength(written);
                return info;
            }
        } catch (NdException e) {
            throw e;
        } catch (Exception e) {
            throw new NdException(e.toString(), e, LOCAL_REQUEST_ERROR, e.toString());
        }
    }

    private static long copy(InputStream in, OutputStream out, long total, long already, ProgressListener listener) throws IOException {
        // Copies through an 8 KB buffer until read returns no bytes, counting the bytes written.
        byte[] buf = new byte[8192];
        long written = 0;
        long last = System.currentTimeMillis();
        long lastCount = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            // The stop is checked before each write, so a stop keeps the bytes already written and
            // ends with an IOException.
            if (listener != null && listener.getStatus() == ProgressListener.ProType.STOP) {
                throw new IOException("download stopped");
            }
            out.write(buf, 0, n);
            written += n;
            long now = System.currentTimeMillis();
            // Reports are limited to one per progressInterval() milliseconds. Each gives the bytes
            // since the last report, the running total counted from already, and total.
            if (listener != null && now - last > listener.progressInterval()) {
                listener.onProgress(written - lastCount, already + written, total);
                last = now;
                lastCount = written;
            }
        }
        // A final report always follows the loop, so the last bytes are reported even if they
        // arrived within one interval.
        if (listener != null) {
            listener.onProgress(written - lastCount, already + written, total);
        }
        return written;
    }

    /**
     * Builds the payload handed to the ProgressListener callbacks.
     */
    private static Message message(int code, String msg, Object data) {
        Message m = new Message();
        m.setCode(code);
        m.setMsg(msg);
        m.setData(data);
        return m;
    }

    /**
     * Envelope for a request that failed locally: code 100500, with the exception's toString as
     * the display message.
     */
    private static SuccessResponse localError(Exception e) {
        SuccessResponse res = new SuccessResponse();
        res.setCode(LOCAL_REQUEST_ERROR);
        res.setDisplayMsg(e.toString());
        return res;
    }

    /**
     * Lets copy write into a RandomAccessFile at its current seek position. close is not
     * overridden, so the file is closed by the try-with-resources that opened it.
     */
    private static class RafOutput extends OutputStream {
        private final RandomAccessFile raf;

        RafOutput(RandomAccessFile raf) {
            this.raf = raf;
        }

        @Override
        public void write(int b) throws IOException {
            raf.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            raf.write(b, off, len);
        }
    }
}
