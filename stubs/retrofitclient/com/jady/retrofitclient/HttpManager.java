// Stand-in for com.jady.retrofitclient.HttpManager: GET and form POST requests and a multipart
// file upload over java.net.HttpURLConnection, run on a background thread, with the answer handed
// to the callback on the main looper. Headers given to addTmpHeaders go with the next request only.
package com.jady.retrofitclient;

import android.os.Handler;
import android.os.Looper;

import com.jady.retrofitclient.callback.FileResponseResult;
import com.jady.retrofitclient.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

public class HttpManager {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "retrofitclient");
            t.setDaemon(true);
            return t;
        }
    });
    private static Handler mainHandler;
    private static Map<String, String> tmpHeaders;

    /** The reply of one request: HTTP status and body, or the exception that stopped it. */
    private static class Reply {
        int status;
        String body;
        Exception error;
    }

    /** Headers for the next request only. */
    public static synchronized void addTmpHeaders(Map<String, String> headers) {
        tmpHeaders = headers == null ? null : new HashMap<String, String>(headers);
    }

    /** GET url with the parameters appended as a query. */
    public static void get(String url, Map<String, Object> parameters, HttpCallback callback) {
        String query = encode(parameters);
        String full = query.length() == 0 ? url : url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
        send("GET", full, null, null, callback);
    }

    /** POST the parameters to url as a form. */
    public static void post(String url, Map<String, Object> parameters, HttpCallback callback) {
        byte[] body;
        try {
            body = encode(parameters).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        send("POST", url, body, "application/x-www-form-urlencoded; charset=UTF-8", callback);
    }

    /** POST the file as multipart/form-data: a "description" part with fileDes and a "file" part. */
    public static void uploadFile(final String url, final String filePath, final String fileDes,
                                  final FileResponseResult result) {
        final Map<String, String> headers = takeTmpHeaders();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Reply reply;
                File file = filePath == null ? null : new File(filePath);
                if (file == null || !file.isFile()) {
                    reply = new Reply();
                    reply.error = new FileNotFoundException("no file at " + filePath);
                } else {
                    String boundary = "----retrofitclient" + System.nanoTime();
                    byte[] body;
                    try {
                        body = multipart(boundary, fileDes, file);
                    } catch (IOException e) {
                        body = null;
                    }
                    if (body == null) {
                        reply = new Reply();
                        reply.error = new IOException("cannot read " + filePath);
                    } else {
                        reply = execute("POST", url, body, "multipart/form-data; boundary=" + boundary, headers);
                    }
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        if (reply.error != null) {
                            result.onFailure(reply.error, reply.error.getMessage());
                        } else if (reply.status / 100 != 2) {
                            result.onFailure(new IOException("HTTP " + reply.status), reply.body);
                        } else {
                            result.onSuccess();
                        }
                    }
                });
            }
        });
    }

    private static void send(final String method, final String url, final byte[] body, final String contentType,
                             final HttpCallback callback) {
        final Map<String, String> headers = takeTmpHeaders();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Reply reply = execute(method, url, body, contentType, headers);
                String code = null;
                String message = null;
                Object value = null;
                if (reply.error != null) {
                    code = "-1";
                    message = String.valueOf(reply.error.getMessage());
                } else if (reply.status / 100 != 2) {
                    code = String.valueOf(reply.status);
                    message = reply.body;
                } else if (callback != null) {
                    try {
                        value = JsonBinder.fromJson(reply.body, callback.getType());
                    } catch (Exception e) {
                        code = "-2";
                        message = "cannot read the reply: " + e;
                    }
                }
                deliver(callback, code, message, value);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final HttpCallback callback, final String code, final String message,
                                final Object value) {
        if (callback == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (code != null) {
                    callback.onFailed(code, message);
                } else {
                    callback.onResolve(value);
                }
            }
        });
    }

    private static Reply execute(String method, String url, byte[] body, String contentType,
                                 Map<String, String> headers) {
        Reply reply = new Reply();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (body != null) {
                // The body's own type wins over a Content-Type header.
                conn.setRequestProperty("Content-Type", contentType);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            reply.status = conn.getResponseCode();
            InputStream in = reply.status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null && "gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            reply.body = in == null ? "" : new String(readAll(in), "UTF-8");
        } catch (Exception e) {
            reply.error = e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return reply;
    }

    private static byte[] multipart(String boundary, String fileDes, File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(("--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"description\"\r\n"
                + "Content-Type: text/plain; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
        out.write((fileDes == null ? "" : fileDes).getBytes("UTF-8"));
        out.write(("\r\n--" + boundary + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        out.write(readAll(new FileInputStream(file)));
        out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String encode(Map<String, Object> parameters) {
        StringBuilder sb = new StringBuilder();
        if (parameters == null) {
            return "";
        }
        try {
            for (Map.Entry<String, Object> p : parameters.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static synchronized Map<String, String> takeTmpHeaders() {
        Map<String, String> headers = tmpHeaders;
        tmpHeaders = null;
        return headers;
    }

    private static void post(Runnable r) {
        synchronized (HttpManager.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }
}
