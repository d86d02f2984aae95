/*
 * Drives a chunked multipart upload: a backend API hands out upload ids and per-part request
 * details, and the file bytes are sent straight to a storage endpoint with HTTP PUT. The calls
 * build on each other through one SeriesS3Upload object. SeriesS3CreateMultipartUpload returns it.
 * One of the three UploadFileSeriesS3 overloads pushes the pending parts and appends each accepted
 * part to its success list. SeriesS3CompleteMultipartUpload sends that list and stores the
 * returned ETag, which SeriesS3CreateFile then passes on to register the file.
 * SeriesS3DeleteMultipartUpload drops an upload by the same bucket, upload id and object key.
 */
package com.bralatec.plugins.seriesS3DataSource.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bralatec.common.ApiServiceBase;
import com.bralatec.common.ProgressListener;
import com.bralatec.common.dto.RequestData;
import com.bralatec.common.exception.NdException;
import com.bralatec.common.exception.file.upload.NdPutS3Exception;
import com.bralatec.common.helper.ExceptionHelper;
import com.bralatec.common.http.NdInputStreamEntity;
import com.bralatec.core.modes.file.FileEntry;
import com.bralatec.core.modes.responseBean.SuccessResponse;
import com.bralatec.plugins.seriesS3DataSource.NdSeriesS3DataSourceApiList;
import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.NeedPart.NeedPart;
import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.SeriesS3Upload;
import com.bralatec.plugins.seriesS3DataSource.modes.seriesS3.SeriesS3UploadPart;
import com.bralatec.utils.HttpClientService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;

/**
 * Each backend call goes through the inherited PostAsync and treats response code 200000 as
 * success. Any other response is handed to ExceptionHelper.throwOut.
 */
public class NdSeriesS3Service extends ApiServiceBase {
    /**
     * Sends only the file hash and maps the response content onto a SeriesS3Upload. The result
     * stays null unless the code is 200000.
     */
    public SeriesS3Upload SeriesS3CreateMultipartUpload(String hash) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("Hash", hash);
        System.out.println("hash" + hash);

        SuccessResponse successResponse = PostAsync(NdSeriesS3DataSourceApiList.SeriesS3CreateMultipartUpload, reqData);

        SeriesS3Upload response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), SeriesS3Upload.class);
            // The creation time is stamped from the local clock in epoch milliseconds, not taken
            // from the server reply.
            response.setCreateTime(new Date().getTime());
        } else {
            ExceptionHelper.throwOut(successResponse);
        }

        return response;
    }

    /**
     * Identifies the upload by bucket, upload id and object key, all read from s3Upload. Returns
     * true whenever no exception leaves the method.
     */
    public boolean SeriesS3DeleteMultipartUpload(SeriesS3Upload s3Upload) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("Bucket", s3Upload.getBucket());
        reqData.FormData.put("UploadId", s3Upload.getUploadId());
        reqData.FormData.put("ObjectKey", s3Upload.getObjectKey());

        SuccessResponse successResponse = PostAsync(NdSeriesS3DataSourceApiList.SeriesS3DeleteMultipartUpload, reqData);

        if (successResponse.getCode() != 200000) {
            ExceptionHelper.throwOut(successResponse);
        }

        return true;
    }

    /**
     * Streams every pending part of the file in order, using the endpoint and headers the backend
     * returns for that part. The stream only moves forward: it is skipped once to the first
     * pending offset and then read part after part with no seek between them. The parts returned
     * by getNeedUploadPart must therefore be contiguous and in file order, or the wrong bytes go
     * into a part.
     */
    public boolean UploadFileSeriesS3(SeriesS3Upload s3Upload, InputStream fileInputStream, long fileTotalLength, ProgressListener listener) throws NdException {
        //创建文件流
        BufferedInputStream bis = new BufferedInputStream(fileInputStream);
        //获取所有待上传的块
        ArrayList<NeedPart> needParts = s3Upload.getNeedUploadPart(fileTotalLength);

        try {
            // Positions the stream at the first pending part. For example, if that part starts at
            // offset 10485760, skipFully discards exactly that many bytes before any reading.
            if(needParts.size() > 0)
                skipFully(bis, needParts.get(0).getOffset());
            else
                bis.skip(0);
        } catch (Exception e) {
            // Any failure while positioning, including the stream ending before the offset, is
            // reported as NdException 101500 with a fixed display message.
            NdException exception = new NdException(e);
            exception.setServerErrorCode(101500);
            exception.setDisplayMsg("\u5206\u5757\u6587\u4ef6\u9519\u8bef");
            throw exception;
        }

        int i =0;
        for (NeedPart needPart : needParts) {
            i++;
            // A fresh form is built for each part, so values never carry over between parts. The
            // part number tells the backend which part's PUT details to return.
            RequestData reqData = new RequestData();

            reqData.FormData.put("Bucket", s3Upload.getBucket());
            reqData.FormData.put("UploadId", s3Upload.getUploadId());
            reqData.FormData.put("ObjectKey", s3Upload.getObjectKey());
            reqData.FormData.put("UploadNum", "" + needPart.getPartNumber());

            // The parsed SeriesS3UploadPart supplies the endpoint, the URI and the header list
            // used for this part's PUT.
            SuccessResponse successResponse = PostAsync(NdSeriesS3DataSourceApiList.SeriesS3UploadPartParam, reqData);
            SeriesS3UploadPart part = null;
            if (successResponse.getCode() == 200000) {
                part = JSONObject.parseObject(successResponse.getContent(), SeriesS3UploadPart.class);
            } else {
                ExceptionHelper.throwOut(successResponse);
                continue;
            }
            ByteArrayOutputStream dos = null;

            HttpEntity entity = null;
            // readLen starts at the buffer size and shrinks to the bytes still owed. For a
            // 20000-byte part the reads ask for 8192, then 8192, then 3616, reaching 20000
            // exactly.
            int buffSize = 8192;
            int read = 0, readLen = buffSize, totalLen = 0;
            byte[] bytes = new byte[buffSize];
            CloseableHttpClient closeableHttpClient = null;
            try {
                dos = new ByteArrayOutputStream(buffSize);
                while (true) {
                    // The loop stops only when the byte count equals the part size exactly, so
                    // readLen must never ask for more than what remains.
                    if (totalLen == needPart.getSize()) {
                        break;
                    }
                    if (needPart.getSize() - totalLen < readLen) {
                        readLen = (int) (needPart.getSize() - totalLen);
                    }

                    // A read can return fewer bytes than requested. totalLen advances by the
                    // actual count, so the loop simply asks again for the rest.
                    read = bis.read(bytes, 0, readLen);
                    totalLen += read;

                    dos.write(bytes, 0, read);
                    dos.flush();
                }

                // The whole part is held in memory so the entity can declare a fixed content
                // length equal to the buffered size.
                InputStreamEntity isEntity = new InputStreamEntity(new ByteArrayInputStream(dos.toByteArray()), dos.size());
                // A new default client is created for each part and closed in that part's finally
                // block.
                closeableHttpClient = HttpClients.createDefault();
                HttpPut httpput = new HttpPut(part.getEndpoint() + part.getUri());
                // The HOST header is replaced with the host stored on s3Upload. Every other header
                // is copied as the backend returned it. setHeader overwrites any earlier header
                // with the same name.
                if (part.getHeaders() != null && part.getHeaders().size() > 0) {
                    for (SeriesS3UploadPart.SeriesS3UploadPartHeader partHeader : part.getHeaders()) {
                        if (partHeader.getK().equalsIgnoreCase("HOST")) {
                            httpput.setHeader(new BasicHeader(partHeader.getK(), s3Upload.getHost()));
                        } else {
                            httpput.setHeader(new BasicHeader(partHeader.getK(), partHeader.getV()));
                        }
                    }
                }

                // With a listener, the entity is wrapped together with the part's offset and the
                // total file length, so progress can be reported against the whole file rather
                // than the single part.
                entity = isEntity;
                if(listener != null) {
                    entity = new NdInputStreamEntity(isEntity, needPart.getOffset(), fileTotalLength, listener);
                }
                httpput.setEntity(entity);

                CloseableHttpResponse httpResponse = null;

                long beginUpload = System.currentTimeMillis();
                // The transport failure is printed and then rethrown, so the outer IOException
                // handler turns it into code 103500.
                try {
                    httpResponse = closeableHttpClient.execute(httpput);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                // Only status 200 marks the part as uploaded.
                int code = httpResponse.getStatusLine().getStatusCode();
                String ETag = "";
                if (code == 200) {
                    Header[] headers = httpResponse.getAllHeaders();
                    for (Header header : headers) {
                        // A quoted ETag has its first and last characters removed, so "abc" in
                        // quotes becomes abc. The last matching header wins.
                        if (header.getName().equalsIgnoreCase("ETag")) {
                            ETag = header.getValue();
                            if (ETag.startsWith("\"")) {
                                ETag = ETag.substring(1, ETag.length() - 1);
                            }
                        }
                    }

                    needPart.setEtag(ETag);
                    needPart.setSuccessUploadPartTime(System.currentTimeMillis());

                    // A part is recorded only after a 200 response. The completion call later
                    // serializes this list, so the list must hold exactly the parts the server
                    // accepted.
                    s3Upload.getSuccessParts().add(needPart);

                    dos.close();
                } else {
                    // Any other status becomes NdPutS3Exception, carrying the HTTP status as the
                    // error code and the reason phrase as the display message.
                    NdPutS3Exception exception = new NdPutS3Exception();
                    exception.setServerErrorCode(code);
                    exception.setDisplayMsg(httpResponse.getStatusLine().getReasonPhrase());
                    throw exception;
                }
            } catch (ClientProtocolException e) {
                // ClientProtocolException is a subclass of IOException. It must be caught first to
                // get its own code 102500, or the IOException handler would take it.
                NdException exception = new NdException(e);
                exception.setServerErrorCode(102500);
                exception.setDisplayMsg("ClientProtocolException");
                throw exception;
            } catch (IOException e) {
                NdException exception = new NdException(e);
                exception.setDisplayMsg("IOException");
                exception.setServerErrorCode(103500);
                throw exception;
            } finally {
                // Closes the part buffer and the client on every path. Close errors are swallowed
                // so they cannot replace an exception already in flight.
                try {
                    if (dos != null)
                        dos.close();
                    if (closeableHttpClient != null)
                        closeableHttpClient.close();
                } catch (IOException e) {
                }
            }
        }
        // Reports completion once all parts are done, and also when nothing was pending, with
        // progress at total over total and then onSuccess.
        if (listener != null) {
            listener.onProgress(0, fileTotalLength, fileTotalLength);
            listener.onSuccess(null);
        }
        return true;
    }

    /**
     * Same part loop as the first overload, but with two changes. Each endpoint has every match of
     * oldserver replaced by newsever, and the client comes from HttpClientService for that
     * endpoint. The signed HOST header is dropped.
     */
    public boolean UploadFileSeriesS3(SeriesS3Upload s3Upload, InputStream fileInputStream, long fileTotalLength, ProgressListener listener,String oldserver,String newsever) throws NdException {
        //创建文件流
        BufferedInputStream bis = new BufferedInputStream(fileInputStream);

        // Declared outside the loop, but reassigned for each part and closed in that part's
        // finally block.
        CloseableHttpClient closeableHttpClient = null;
        //获取所有待上传的块
        ArrayList<NeedPart> needParts = s3Upload.getNeedUploadPart(fileTotalLength);

        try {
            if(needParts.size() > 0)
                skipFully(bis, needParts.get(0).getOffset());
            else
                bis.skip(0);
        } catch (Exception e) {
            NdException exception = new NdException(e);
            exception.setServerErrorCode(101500);
            exception.setDisplayMsg("\u5206\u5757\u6587\u4ef6\u9519\u8bef");
            throw exception;
        }

        int i =0;
        for (NeedPart needPart : needParts) {
            i++;
            RequestData reqData = new RequestData();

            reqData.FormData.put("Bucket", s3Upload.getBucket());
            reqData.FormData.put("UploadId", s3Upload.getUploadId());
            reqData.FormData.put("ObjectKey", s3Upload.getObjectKey());
            reqData.FormData.put("UploadNum", "" + needPart.getPartNumber());

            SuccessResponse successResponse = PostAsync(NdSeriesS3DataSourceApiList.SeriesS3UploadPartParam, reqData);
            SeriesS3UploadPart part = null;
            if (successResponse.getCode() == 200000) {
                part = JSONObject.parseObject(successResponse.getContent(), SeriesS3UploadPart.class);
            } else {
                ExceptionHelper.throwOut(successResponse);
                continue;
            }
            ByteArrayOutputStream dos = null;

            HttpEntity entity = null;
            int buffSize = 8192;
            int read = 0, readLen = buffSize, totalLen = 0;
            byte[] bytes = new byte[buffSize];
            try {
                dos = new ByteArrayOutputStream(buffSize);
                while (true) {
                    if (totalLen == needPart.getSize()) {
                        break;
                    }
                    if (needPart.getSize() - totalLen < readLen) {
                        readLen = (int) (needPart.getSize() - totalLen);
                    }

                    read = bis.read(bytes, 0, readLen);
                    totalLen += read;

                    dos.write(bytes, 0, read);
                    dos.flush();
                }

                InputStreamEntity isEntity = new InputStreamEntity(new ByteArrayInputStream(dos.toByteArray()), dos.size());

                //将端点地址中的旧地址替换为新地址
                String urls =part.getEndpoint();
                if(oldserver!=null){
                    urls=urls.toString().replaceAll(oldserver, newsever);
                    part.setEndpoint(urls);
                }
                // The client is chosen per endpoint after the rewrite, so it matches the address
                // actually contacted.
                closeableHttpClient = HttpClientService.getHttpClinet(part.getEndpoint());
                HttpPut httpput = new HttpPut(part.getEndpoint() + part.getUri());
                if (part.getHeaders() != null && part.getHeaders().size() > 0) {
                    for (SeriesS3UploadPart.SeriesS3UploadPartHeader partHeader : part.getHeaders()) {
                        // With no HOST header set, Apache HttpClient derives Host from the request
                        // target, which here is the rewritten endpoint.
                        if (partHeader.getK().equalsIgnoreCase("HOST")) {
                            // 跳过HOST头
                        } else {
                            httpput.setHeader(new BasicHeader(partHeader.getK(), partHeader.getV()));
                        }
                    }
                }

                entity = isEntity;
                if(listener != null) {
                    entity = new NdInputStreamEntity(isEntity, needPart.getOffset(), fileTotalLength, listener);
                }
                httpput.setEntity(entity);

                CloseableHttpResponse httpResponse = null;

                long beginUpload = System.currentTimeMillis();
                try {
                    httpResponse = closeableHttpClient.execute(httpput);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                int code = httpResponse.getStatusLine().getStatusCode();
                String ETag = "";
                if (code == 200) {
                    Header[] headers = httpResponse.getAllHeaders();
                    for (Header header : headers) {
                        if (header.getName().equalsIgnoreCase("ETag")) {
                            ETag = header.getValue();
                            if (ETag.startsWith("\"")) {
                                ETag = ETag.substring(1, ETag.length() - 1);
                            }
                        }
                    }

                    needPart.setEtag(ETag);
                    needPart.setSuccessUploadPartTime(System.currentTimeMillis());

                    s3Upload.getSuccessParts().add(needPart);

                    dos.close();
                } else {
                    NdPutS3Exception exception = new NdPutS3Exception();
                    exception.setServerErrorCode(code);
                    exception.setDisplayMsg(httpResponse.getStatusLine().getReasonPhrase());
                    throw exception;
                }
            } catch (ClientProtocolException e) {
                NdException exception = new NdException(e);
                exception.setServerErrorCode(102500);
                exception.setDisplayMsg("ClientProtocolException");
                throw exception;
            } catch (IOException e) {
                NdException exception = new NdException(e);
                exception.setDisplayMsg("IOException");
                exception.setServerErrorCode(103500);
                throw exception;
            } finally {
                try {
                    if (dos != null)
                        dos.close();
                    if (closeableHttpClient!=null )
                        closeableHttpClient.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (listener != null) {
            listener.onProgress(0, fileTotalLength, fileTotalLength);
            listener.onSuccess(null);
        }
        return true;
    }

    /**
     * Same part loop, but when newsever is not null it replaces the whole endpoint while the
     * backend's URI is kept. Every header is copied as returned, HOST included, and the client
     * comes from HttpClientService.
     */
    public boolean UploadFileSeriesS3(SeriesS3Upload s3Upload, InputStream fileInputStream, long fileTotalLength, ProgressListener listener,String newsever) throws NdException {
        //创建文件流
        BufferedInputStream bis = new BufferedInputStream(fileInputStream);
        //获取所有待上传的块
        ArrayList<NeedPart> needParts = s3Upload.getNeedUploadPart(fileTotalLength);

        try {
            if(needParts.size() > 0)
                skipFully(bis, needParts.get(0).getOffset());
            else
                bis.skip(0);
        } catch (Exception e) {
            NdException exception = new NdException(e);
            exception.setServerErrorCode(101500);
            exception.setDisplayMsg("\u5206\u5757\u6587\u4ef6\u9519\u8bef");
            throw exception;
        }

        int i =0;
        for (NeedPart needPart : needParts) {
            i++;
            RequestData reqData = new RequestData();

            reqData.FormData.put("Bucket", s3Upload.getBucket());
            reqData.FormData.put("UploadId", s3Upload.getUploadId());
            reqData.FormData.put("ObjectKey", s3Upload.getObjectKey());
            reqData.FormData.put("UploadNum", "" + needPart.getPartNumber());

            SuccessResponse successResponse = PostAsync(NdSeriesS3DataSourceApiList.SeriesS3UploadPartParam, reqData);
            SeriesS3UploadPart part = null;
            if (successResponse.getCode() == 200000) {
                part = JSONObject.parseObject(successResponse.getContent(), SeriesS3UploadPart.class);
            } else {
                ExceptionHelper.throwOut(successResponse);
                continue;
            }
            ByteArrayOutputStream dos = null;

            HttpEntity entity = null;
            int buffSize = 8192;
            int read = 0, readLen = buffSize, totalLen = 0;
            byte[] bytes = new byte[buffSize];
            CloseableHttpClient closeableHttpClient = null;
            try {
                dos = new ByteArrayOutputStream(buffSize);
                while (true) {
                    if (totalLen == needPart.getSize()) {
                        break;
                    }
                    if (needPart.getSize() - totalLen < readLen) {
                        readLen = (int) (needPart.getSize() - totalLen);
                    }

                    read = bis.read(bytes, 0, readLen);
                    totalLen += read;

                    dos.write(bytes, 0, read);
                    dos.flush();
                }

                InputStreamEntity isEntity = new InputStreamEntity(new ByteArrayInputStream(dos.toByteArray()), dos.size());
                //用新地址替换原来的端点地址
                String urls =part.getEndpoint();
                if(newsever!=null){
                    urls=newsever;
                    part.setEndpoint(urls);
                }

                closeableHttpClient = HttpClientService.getHttpClinet(part.getEndpoint());
                HttpPut httpput = new HttpPut(part.getEndpoint() + part.getUri());
                if (part.getHeaders() != null && part.getHeaders().size() > 0) {
                    for (SeriesS3UploadPart.SeriesS3UploadPartHeader partHeader : part.getHeaders()) {
                        // HOST is copied as signed here, so it may differ from the host in the
                        // replaced endpoint.
                        httpput.setHeader(new BasicHeader(partHeader.getK(), partHeader.getV()));
                    }
                }

                entity = isEntity;
                if(listener != null) {
                    entity = new NdInputStreamEntity(isEntity, needPart.getOffset(), fileTotalLength, listener);
                }
                httpput.setEntity(entity);

                CloseableHttpResponse httpResponse = null;

                long beginUpload = System.currentTimeMillis();
                try {
                    httpResponse = closeableHttpClient.execute(httpput);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw e;
                }

                int code = httpResponse.getStatusLine().getStatusCode();
                String ETag = "";
                if (code == 200) {
                    Header[] headers = httpResponse.getAllHeaders();
                    for (Header header : headers) {
                        if (header.getName().equalsIgnoreCase("ETag")) {
                            ETag = header.getValue();
                            if (ETag.startsWith("\"")) {
                                ETag = ETag.substring(1, ETag.length() - 1);
                            }
                        }
                    }

                    needPart.setEtag(ETag);
                    needPart.setSuccessUploadPartTime(System.currentTimeMillis());

                    s3Upload.getSuccessParts().add(needPart);

                    dos.close();
                } else {
                    NdPutS3Exception exception = new NdPutS3Exception();
                    exception.setServerErrorCode(code);
                    exception.setDisplayMsg(httpResponse.getStatusLine().getReasonPhrase());
                    throw exception;
                }
            } catch (ClientProtocolException e) {
                NdException exception = new NdException(e);
                exception.setServerErrorCode(102500);
                exception.setDisplayMsg("ClientProtocolException");
                throw exception;
            } catch (IOException e) {
                NdException exception = new NdException(e);
                exception.setDisplayMsg("IOException");
                exception.setServerErrorCode(103500);
                throw exception;
            } finally {
                try {
                    if (dos != null)
                        dos.close();
                    if (closeableHttpClient != null)
                        closeableHttpClient.close();
                } catch (IOException e) {
                }
            }
        }
        if (listener != null) {
            listener.onProgress(0, fileTotalLength, fileTotalLength);
            listener.onSuccess(null);
        }
        return true;
    }

    /**
     * Asks the backend to merge the recorded parts into one object, and stores the resulting ETag
     * on s3Upload for SeriesS3CreateFile.
     */
    public boolean SeriesS3CompleteMultipartUpload(SeriesS3Upload s3Upload) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("Bucket", s3Upload.getBucket());
        reqData.FormData.put("UploadId", s3Upload.getUploadId());
        reqData.FormData.put("ObjectKey", s3Upload.getObjectKey());
        // With no recorded parts, a failed response with code 100500 is built locally and passed
        // to ExceptionHelper.throwOut instead of calling the backend.
        if (s3Upload.getSuccessParts().size() <= 0) {
            SuccessResponse successResponse = new SuccessResponse();
            successResponse.setCode(100500);
            successResponse.setMessage("The number of blocks to be merged cannot be less than 1");
            successResponse.setDisplayMsg("\u5c06\u8981\u5408\u5e76\u7684\u5757\u6570\u4e0d\u80fd\u5c0f\u4e8e1");
            ExceptionHelper.throwOut(successResponse);
        }

        // Parts are serialized by fastjson in the order they were appended, which is upload order
        // across all upload calls on this object.
        reqData.FormData.put("Parts", JSON.toJSONString(s3Upload.getSuccessParts()));

        SuccessResponse successResponse = PostAsync(NdSeriesS3DataSourceApiList.SeriesS3CompleteMultipartUpload, reqData);

        SeriesS3UploadPart part = null;
        if (successResponse.getCode() == 200000) {
            // Success has two levels: the backend envelope must be 200000, and the inner JSON
            // field Code must be 200. Otherwise the ETag is left as it was, though true is still
            // returned.
            JSONObject object = JSONObject.parseObject(successResponse.getContent());
            if(object.getInteger("Code") == 200) {
                String ETag = object.getString("ETag");
                s3Upload.setETag(ETag);
            }
        } else {
            ExceptionHelper.throwOut(successResponse);
        }

        return true;
    }

    /**
     * Registers the merged object as a file under parentId. It sends the ETag stored by
     * SeriesS3CompleteMultipartUpload, so that call must come first. Returns the parsed FileEntry,
     * or null when the code is not 200000.
     */
    public FileEntry SeriesS3CreateFile(SeriesS3Upload s3Upload, String fileName, int parentId, String hash, long fileSize, boolean overwrite) throws NdException {
        RequestData reqData = new RequestData();
        reqData.FormData.put("Bucket", s3Upload.getBucket());
        reqData.FormData.put("FileName", fileName);
        reqData.FormData.put("ObjectKey", s3Upload.getObjectKey());
        reqData.FormData.put("ParentId", "" + parentId);
        reqData.FormData.put("Hash", hash);
        reqData.FormData.put("FileSize", "" + fileSize);
        reqData.FormData.put("ETag", s3Upload.getETag());
        // Overwrite goes out as 1 unless overwrite is false, in which case it is set to 0.
        reqData.FormData.put("Overwrite", "1");
        if (!overwrite) {
            reqData.FormData.put("Overwrite", "0");
        }

        SuccessResponse successResponse = PostAsync(NdSeriesS3DataSourceApiList.SeriesS3CreateFile, reqData);

        FileEntry response = null;
        if (successResponse.getCode() == 200000) {
            response = JSONObject.parseObject(successResponse.getContent(), FileEntry.class);
        } else {
            ExceptionHelper.throwOut(successResponse);
        }

        return response;
    }

    /**
     * InputStream.skip may skip fewer bytes than asked, or none, so it is called in a loop. When a
     * skip makes no progress, one read tells the end of the stream, which throws, from a stalled
     * skip, which counts as one byte. For example, with 10 to skip, a skip returning 4 leaves 6. A
     * following skip of 0 with a successful read leaves 5.
     */
    private static void skipFully(InputStream is, long toSkip) throws IOException {
        while (toSkip > 0) {
            long skipped = is.skip(toSkip);
            if (skipped <= 0) {
                if (is.read() == -1)
                    throw new IOException("Unexpected end of stream");
                skipped = 1;
            }
            toSkip -= skipped;
        }
    }
}
