/*
 * Builds a multipart/form-data body in memory: one text part for each field in the map's iteration
 * order, then the byte data as one binary part, then the closing boundary.
 */
package com.melverio.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A multipart/form-data POST of the fields plus the data as a file part named "file" with the
 * file name "replay".
 */
public class FileUploadRequest extends AbstractPostRequest {

    /**
     * Each part opens with two dashes plus this value, and the body ends with it followed by two
     * more dashes, so it must not occur in any field or in the data.
     */
    private static final String BOUNDARY = "----ToiletPaper2Boundary7d91c3";

    private byte[] _data;

    public FileUploadRequest(String url, byte[] data, Map<String, String> params) {
        super(url, params);
        _data = data;
    }

    @Override
    protected String getContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    protected byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : _params.entrySet()) {
            // Names and values are written as UTF-8 text without escaping; the blank line after
            // the header separates it from the value.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\""
                    + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"replay\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(_data);
        // The leading CRLF ends the binary part, and the trailing dashes mark the final boundary.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}
