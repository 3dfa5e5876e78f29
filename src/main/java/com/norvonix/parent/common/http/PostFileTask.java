/*
 * Uploads one file as a multipart POST with Apache HttpClient, as a task the thread pool runs
 * through runTask(). connetionProcess builds a fresh client and sends the file as part "file" with
 * a media_desc header. On a 200 reply it parses the body as JSON and posts it to the Handler with
 * what 275 when parsing works or 276 when it doesn't, with identity in arg1. Exceptions also end
 * in a 276 message, unless the task was cancelled and an interrupt ended it. The client is shut
 * down and dropped after every run.
 */
package com.norvonix.parent.common.http;

import android.content.Context;
import android.os.Handler;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.threadpool.TaskObject;
import com.norvonix.parent.common.util.LogTrace;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostFileTask implements TaskObject {
    /**
     * Set by onCancelTask and read only in runTask's interrupt handlers, where it suppresses the
     * failure message.
     */
    private boolean canceled = false;
    private String httpUrl;
    private Handler handler;
    /**
     * Created per run in connetionProcess and nulled by clearNet, so the task holds no client
     * between runs.
     */
    private HttpClient httpclient;
    private int identity;
    private String describe = "";
    private String filePath = null;
    /**
     * Used as both the connect timeout and the socket read timeout in getHttpClient.
     */
    private int timeout = 30 * 1000;	// 默认30秒超时
    private int responseCode;

    public static Context mContext = BbcApplication.context;

    public PostFileTask(Handler handler, String httpUrl, int identity ,String filePath, String Describe) {
        this.handler = handler;
        this.httpUrl = httpUrl;
        this.identity = identity;
        this.filePath = filePath;
        this.describe = Describe;
    }

    @Override
    public void runTask() throws InterruptedException {
        try {
            connetionProcess();
        }
        catch (SecurityException se) {
            hanlderException(se);
        }
        catch (InterruptedIOException e) {
            // A cancelled task ends quietly here; otherwise the interruption is reported like any
            // other failure.
            if (canceled) {
                return;
            }
            hanlderException(e);
        } catch (InterruptedException e) {
            if (canceled) {
                return;
            }
            hanlderException(e);
        } catch (SocketException e) {
            hanlderException(e);
        }
        catch (IOException e) {
            hanlderException(e);
        } catch (Exception e) {
            hanlderException(e);
        } catch (Error e) {

        } finally {
            // clearNet has already run in connetionProcess's finally; calling it again does
            // nothing because it checks for null first.
            clearNet();
        }
    }

    private void connetionProcess() throws Exception, Error {
        try{
            String tempUrl = httpUrl;

            httpclient = getHttpClient();
            httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
            HttpPost httppost = new HttpPost(tempUrl);
            httppost.setHeader("media_desc", Util.URLEncoding(describe));
            /**
             * 设置通用的request properties
             */
            httppost.setHeader("Connection", "Keep-Alive");
            httppost.setHeader("Charset", "UTF-8");
            httppost.setHeader("Cache-Control",	"no-cache");
            httppost.setHeader("Accept-Encoding","gzip");
            httppost.setHeader("Accept","*/*");
            // Copies the client's params, including the HTTP/1.1 setting above, onto the request.
            httppost.setParams(httpclient.getParams());

            //upload files
            File file = new File(filePath);
            file.getTotalSpace();
            // FileBody reads the file only when the request body is written, so a missing file
            // fails during execute, not here.
            ContentBody cbFile = new FileBody(file);

            MultipartEntity mpEntity = new MultipartEntity();//文件传输
            mpEntity.addPart("file", cbFile);

            httppost.setEntity(mpEntity);
            LogTrace.trace("executing request " + httppost.getRequestLine(), 1);

			/* 这一句是开始真正的请求操作操作 */
            HttpResponse response = httpclient.execute(httppost);
            responseCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException, so
            // runTask reports 276.
            if (responseCode != HttpStatus.SC_OK) {	// 判定状态码是否是200
                throw new IOException("Connection response status not OK:" + responseCode);
            }

			/* 以下将http数据解析成字符串 */
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null){
                int backTag = 0;

                String str = EntityUtils.toString(resEntity, HTTP.UTF_8);
                LogTrace.trace(str, 1); // 输出http中的请求结果，用于测试是否正常
                JSONObject root = Util.strToJObj(str);
                if (root != null){
                    backTag = 275;
                } else {
                    backTag = 276;
                }
                // obj is the parsed JSONObject or null, and arg1 carries identity so the receiver
                // can tell concurrent uploads apart.
                handler.sendMessage(handler.obtainMessage(backTag, identity, 0, root));
                resEntity.consumeContent();

                //音频删除操作
                if (file.getName().matches(".*\\.mp3$") && file != null && file.exists()){
                    file.delete();
                }
            } else {
                // A 200 reply with no entity is treated as a failure.
                throw new IOException("Connection response status not OK:" + responseCode);
            }
        } finally {
            clearNet();
        }
    }

    /**
     * 获取HttpClient对象
     * @return newHttpClient
     */
    public HttpClient getHttpClient()
    {
        // Each call builds a new client: 8192 / 2 gives a 4096-byte socket buffer, stale checking
        // is on, redirects are followed, and the user agent comes from Macro.userAgent.
        HttpParams params = new BasicHttpParams();

        // Set the timeout in milliseconds until a connection is established.
        int timeoutConnection = timeout;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = timeout;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket); // http socket live time

        HttpConnectionParams.setSocketBufferSize(params, 8192 / 2);
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        HttpClientParams.setRedirecting(params, true);
        HttpProtocolParams.setUserAgent(params, Macro.userAgent);


        HttpClient client = new DefaultHttpClient(params);
        client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);

        return client;
    }

    /**
     * 回调异常信息
     *
     * @param exception
     */
    private void hanlderException(Exception exception) {
        LogTrace.trace("PostFileTask exception=" + exception.getMessage());
        // Every reported exception sends what 276 with a null obj, the same message as an
        // unparseable reply, so the receiver cannot tell the two apart.
        handler.sendMessage(handler.obtainMessage(276, identity,0, null));
    }

    private void clearNet() {
        try {
            if (httpclient != null) {
                // Shutting down the connection manager releases the client's connections; any
                // exception is swallowed, and the field is nulled in finally either way.
                httpclient.getConnectionManager().shutdown();
                httpclient = null;
            }
        } catch (Exception e) {
        } finally {
            httpclient = null;
        }
    }

    @Override
    public void onCancelTask() {
        // Only sets the flag; nothing here aborts a request already in progress.
        canceled = true;
    }

    /**
     * Takes effect only if called before runTask reads httpUrl.
     */
    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

}
