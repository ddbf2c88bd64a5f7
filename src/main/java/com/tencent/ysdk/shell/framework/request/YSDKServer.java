/*
 * Runs each HttpRequest on a thread from YSDKThreadManager. execute opens an HttpURLConnection,
 * writes the body as a POST or issues a GET, reads the answer and calls back into the request on
 * that same thread. A request with mHttpResponseHandler set gets the raw status and body.
 * Otherwise a 200 body that parses as JSON goes to onRequestSuccess, and everything else goes to
 * onRequestFailure. Exactly one callback runs per request.
 */
package com.tencent.ysdk.shell.framework.request;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends HttpRequests on a background thread; the request's callbacks run on that thread.
 */
public class YSDKServer {
    private static final String TAG = "YSDK_SERVER";
    /**
     * Used for both connecting and reading, so a stalled server ends in the failure path after 15
     * seconds in either phase.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final YSDKServer instance = new YSDKServer();

    private YSDKServer() {}

    public static YSDKServer getInstance() {
        return instance;
    }

    public void doRequest(final HttpRequest request) {
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                execute(request);
            }
        });
    }

    private void execute(HttpRequest request) {
        int status;
        String body;
        HttpURLConnection connection = null;
        try {
            String url = request.getUrl();
            // the access token and the real-name data are left out of the log
            Logger.d(TAG, (request.data == null ? "GET " : "POST ") + url.replaceAll("(access_token|atk|real_name|cert_id)=[^&]*", "$1="));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Host and Content-Type are set before the body is written, because request properties
            // cannot change once the connection is connected.
            request.setURLConnectionCustomParam(connection);
            if (request.data != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.data);
                out.close();
            } else {
                connection.setRequestMethod("GET");
            }
            status = connection.getResponseCode();
            // getInputStream throws for a status of 400 or above, so those bodies come from the
            // error stream, which can be null; readAll turns null into empty text.
            body = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
        } catch (Exception e) {
            // Any exception, including one from getUrl or from opening the connection, is reported
            // as status -1 with the exception's text.
            Logger.e(TAG, "request failed: " + e);
            if (request.mHttpResponseHandler != null) {
                request.mHttpResponseHandler.onFailure(-1, String.valueOf(e));
            } else {
                request.onRequestFailure(-1, String.valueOf(e));
            }
            return;
        } finally {
            // The connection is closed before any callback runs, on the failure path as well as
            // the success path.
            if (connection != null) {
                connection.disconnect();
            }
        }
        Logger.d(TAG, "status " + status + ": " + body);

        // A raw handler receives every status through onSuccess, 404 or 500 included.
        if (request.mHttpResponseHandler != null) {
            request.mHttpResponseHandler.onSuccess(status, body);
            return;
        }
        if (status != HttpURLConnection.HTTP_OK) {
            request.onRequestFailure(status, body);
            return;
        }
        SafeJSONObject json;
        // A 200 whose body is not valid JSON is reported through onRequestFailure with status 200
        // and the raw body.
        try {
            json = new SafeJSONObject(body);
        } catch (Exception e) {
            request.onRequestFailure(status, body);
            return;
        }
        request.onRequestSuccess(status, json);
    }

    /**
     * Reads until read signals the end, closes the stream and decodes the bytes as UTF-8; a null
     * stream reads as empty text.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
