/*
 * Holds where one part is sent: an endpoint, a URI and a list of K/V header entries, all plain
 * get/set properties with no checks.
 */
package com.bralatec.plugins.seriesS3DataSource.modes.seriesS3;

import java.util.List;

/**
 * Where and how to PUT one part: endpoint, URI and the headers to send.
 */
public class SeriesS3UploadPart {
    private String Endpoint;
    private String Uri;
    /**
     * A list rather than a map, so repeated header entries and their order are kept as given.
     */
    private List<SeriesS3UploadPartHeader> Headers;

    public String getEndpoint() {
        return Endpoint;
    }

    public void setEndpoint(String endpoint) {
        Endpoint = endpoint;
    }

    public String getUri() {
        return Uri;
    }

    public void setUri(String uri) {
        Uri = uri;
    }

    public List<SeriesS3UploadPartHeader> getHeaders() {
        return Headers;
    }

    public void setHeaders(List<SeriesS3UploadPartHeader> headers) {
        Headers = headers;
    }

    public static class SeriesS3UploadPartHeader {
        private String K;
        private String V;

        public String getK() {
            return K;
        }

        public void setK(String k) {
            K = k;
        }

        public String getV() {
            return V;
        }

        public void setV(String v) {
            V = v;
        }
    }
}
