/*
 * Posts a body and content type supplied by a subclass, then reads the whole reply as a UTF-8
 * string. sendRequest calls getBody before opening the connection, so a body error throws before
 * any network work. It then writes the body in fixed-length mode, reads the reply to the end, and
 * disconnects in the finally block whether it returned or threw.
 */
package com.melverio.utils.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * An HTTP POST of some fields. Subclasses give the body and its content type.
 */
public abstract class AbstractPostRequest {

    protected String _url;
    protected Map<String, String> _params;

    protected AbstractPostRequest(String url, Map<String, String> params) {
        _url = url;
        _params = params;
    }

    protected abstract String getContentType();

    protected abstract byte[] getBody() throws IOException;

    /**
     * Sends the request and returns the response body. An error status throws IOException.
     */
    public String sendRequest() throws IOException {
        byte[] body = getBody();
        HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
        try {
            // Connecting and each read give up after 8 seconds with a SocketTimeoutException,
            // which reaches the caller as an IOException.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", getContentType());
            // Fixed-length mode sends Content-Length and streams the body unbuffered, so exactly
            // body.length bytes must be written.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // For an error status getInputStream throws before anything is read, and the finally
            // block still disconnects.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Copies 4096-byte chunks until read returns -1, so the reply may be any length.
            while ((len = in.read(buf)) != -1) {
                result.write(buf, 0, len);
            }
            in.close();
            return result.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
