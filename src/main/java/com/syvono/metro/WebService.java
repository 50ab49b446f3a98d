/*
 * Makes one blocking HTTP call: with a non-null list it sends the pairs as a form POST, then reads
 * the whole response body into a string.
 */
package com.syvono.metro;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class WebService {

    /**
     * Posts the pairs form-encoded (a plain GET when there are none) and returns the answer's body,
     * or null when the call fails
     */
    public static String readURL(String url, ArrayList<NameValuePair> params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Only null skips the POST; an empty list still switches to POST and sends an empty
            // body.
            if (params != null) {
                StringBuilder query = new StringBuilder();
                for (NameValuePair pair : params) {
                    if (query.length() > 0) {
                        query.append("&");
                    }
                    // Names and values are URL-encoded as UTF-8, so the name "a b" with the value
                    // "x&y" becomes a+b=x%26y.
                    query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = connection.getOutputStream();
                os.write(query.toString().getBytes("UTF-8"));
                os.close();
            }

            // For a 4xx or 5xx status, getInputStream throws, so those answers also end in null.
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[G.DOWNLOAD_BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer)) > 0) {
                body.write(buffer, 0, len);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
