/*
 * Sends blocking form-encoded POST requests with HttpURLConnection and returns the reply body as a
 * UTF-8 string, or an empty string on any failure. Both public methods go through post, which
 * writes the given body and reads the whole reply. Because the call blocks, it has to run off the
 * Android main thread.
 */
package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.util.EntityUtils;

public class NetworkUtils {

    /**
     * Returned for an empty endpoint, without any network call, so a task with no endpoint still
     * reaches its success callback.
     */
    private static final String LOCAL_RESULT = "local";

    public static String request(Context context, String url) {
        // A null or empty URL returns the local marker straight away; any other URL is posted with
        // an empty body.
        if (url == null || url.equals("")) {
            return LOCAL_RESULT;
        }
        return post(url, "");
    }

    public static String requestWithParams(Context context, String url, List params) {
        try {
            // The parameters are form-encoded into a string such as name=a+b&id=7 before posting.
            // An encoding error gives the same empty string as a network failure.
            return post(url, EntityUtils.toString(new UrlEncodedFormEntity(params, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // getInputStream throws for HTTP status codes of 400 and above. Those replies
            // therefore also end in the empty-string result instead of returning their body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // Disconnect runs on success and on failure. The connection is null only when building
            // or opening the URL failed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
