// Stand-in for the asynchronous HTTP library's request: a real GET on a background thread,
// answered on the thread that called prepare().
package com.net.http.async;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebRequest {
    private Handler handler;

    /** Binds the answers to the calling thread's looper, or to the main one. */
    public void prepare() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void get(final String url, final WebResponseHandler responseHandler) {
        if (handler == null)
            prepare();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                boolean ok = false;
                String content = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int status = connection.getResponseCode();
                    ok = status >= 200 && status < 300;
                    if (!ok)
                        content = read(connection.getErrorStream());
                    connection.disconnect();
                } catch (Exception e) {
                    content = null;
                }
                final boolean success = ok;
                final String body = content;
                handler.post(new Runnable() {
                    public void run() {
                        if (success)
                            responseHandler.onSuccess();
                        else
                            responseHandler.onFailure(body);
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null)
            return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
