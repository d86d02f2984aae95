/*
 * Wraps an HTTP entity so that writing it reports progress to a ProgressListener. writeTo hands
 * the wrapped entity a counting stream whose byte total starts at startPos, so a resumed transfer
 * reports its absolute position against the full length. Each write forwards the bytes and then,
 * at most once per listener interval, calls onProgress with the bytes sent since the last report,
 * the running total and the total length.
 */
package com.bralatec.common.http;

import com.bralatec.common.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class NdInputStreamEntity extends HttpEntityWrapper {
    private final ProgressListener listener;
    private final long startPos;
    private final long length;

    public NdInputStreamEntity(HttpEntity wrappedEntity, long startPos,
                               long totalLen, ProgressListener listener) {
        super(wrappedEntity);
        this.listener = listener;
        this.length = totalLen;
        this.startPos = startPos;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // A new counter is made on every call, so each write of the entity counts again from
        // startPos.
        this.wrappedEntity.writeTo(new CountingOutputStream(out));
    }

    private class CountingOutputStream extends FilterOutputStream {
        /**
         * lastListened is the time of the last report and stays 0 until the first write; speed is
         * the total at that report, so transferred minus speed gives the bytes sent in the latest
         * interval.
         */
        private long lastListened = 0L
                ,intervalMs = 0L
                ,transferred = 0L
                ,speed = 0L;

        public CountingOutputStream(OutputStream out){
            super(out);
            intervalMs = listener.progressInterval();
            transferred += startPos;
            speed = startPos;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes straight to out instead of calling super, because FilterOutputStream's array
            // write goes through write(int) byte by byte and would count each byte twice.
            out.write(b, off, len);
            this.transferred += len;
            long now = System.currentTimeMillis();
            if (now - lastListened > intervalMs) { // 每隔intervalMs毫秒汇报一次
                // The first pass only sets the baseline. Example: with startPos 1000, a first
                // write of 500 reports nothing and sets speed to 1500; a later write of 300 after
                // the interval reports 300, 1800 and length.
                if(lastListened != 0L){
                    listener.onProgress(this.transferred - this.speed, this.transferred,
                            length);
                }
                lastListened = now;
                this.speed = this.transferred;
            }
        }

        @Override
        public void write(int b) throws IOException {
            super.write(b);
            this.transferred += 1;
            long now = System.currentTimeMillis();
            if (now - lastListened > intervalMs) { // 每隔intervalMs毫秒汇报一次
                if(lastListened != 0L){
                    listener.onProgress(this.transferred - this.speed, this.transferred,
                            length);
                }
                lastListened = now;
                this.speed = this.transferred;
            }
        }

    }

}
