/*
 * Encodes the fields as key=value pairs joined by '&', with each key and value URL-encoded as
 * UTF-8, in the map's iteration order.
 */
package com.melverio.utils.net;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A form-urlencoded POST of the fields.
 */
public class SimplePostRequest extends AbstractPostRequest {

    public SimplePostRequest(String url, Map<String, String> params) {
        super(url, params);
    }

    @Override
    protected String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    protected byte[] getBody() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : _params.entrySet()) {
            // The separator goes before every pair except the first, so an empty map gives an
            // empty body.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
            sb.append('=');
            // URLEncoder turns a space into '+' and reserved characters into %XX bytes: "a b&c"
            // becomes "a+b%26c".
            sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString().getBytes("UTF-8");
    }
}
