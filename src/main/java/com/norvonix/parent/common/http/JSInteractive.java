/*
 * Bridges JavaScript in a WebView to the app. The page calls call() with a JSON string holding
 * method, nonce, timestamp, sign and param. parseCall accepts it only when sign equals the MD5 of
 * method+nonce+timestamp and the timestamp is no more than one minute behind the device clock.
 * start() then answers getUserInfo itself or passes the method and param to the CallBack. Replies
 * go back through callback(), which runs the page's callback function on the UI thread. _method
 * and _param carry the accepted call from parseCall to start.
 */
package com.norvonix.parent.common.http;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.norvonix.parent.common.util.MD5Utils;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JSInteractive {
    private Activity context;
    private WebView webView;
    private JSONObject _param = null;
    private String _method = null;
    public static String DES_KEY="XXXXXXXX";
    private String _order_no=null;
    private String _channel = null;
    private CallBack callBack;

    public JSInteractive(Activity context, WebView webView, CallBack callBack) {
        this.context = context;
        this.webView=webView;
        this.callBack=callBack;
    }


    /**
     * This runs on the bridge thread, so start() and any CallBack.doNext it makes run there too;
     * only callback() moves to the UI thread.
     */
    @JavascriptInterface
    public void call(String json) {
        parseCall(json);
        start();
    }

    @JavascriptInterface
    public void callback(@NonNull final String json){
        // bridge calls come on the JavaBridge thread; the WebView takes calls on the UI thread only
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reply is placed inside a single-quoted JavaScript string, so the page needs
                // a global callback function that takes one string.
                webView.loadUrl("javascript:callback('" +json + "')");
            }
        });
    }

    private void start(){
        if (_method != null){
            switch (_method){
                // This case never reaches the CallBack. All four values are sent as strings, for
                // example {"schoolId":"12","accountId":"5","studentId":"0","vipType":"1"}, and
                // studentId stays 0 unless the app type is 3.
                case "getUserInfo":
                    try {
                        long id = UserDataManager.getInstance().getUser().account_id;
                        long schoolid = UserDataManager.getInstance().getSchool().school_id;
                        long memberGrade = AppRightUtil.getVipGrade();
                        long studentid = 0;
                        // 家长端才有学生信息
                        if(UserDataManager.getInstance().getAppType() == 3){
                            studentid = UserDataManager.getInstance().getStudentiterm().student_id;
                        }
                        JSONObject object=new JSONObject();
                        object.put("schoolId",""+schoolid);
                        object.put("accountId",""+id);
                        object.put("studentId",""+studentid);
                        object.put("vipType",""+memberGrade);
                        callback(object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                        break;
                // Every other accepted method goes to the CallBack as is; param is null when the
                // JSON has no param object.
                default:
                    callBack.doNext(_method,_param);
                    break;
            }
        }
    }

    private void parseCall(@NonNull String string){
        // a call that fails its checks must not run the previous one again
        this._method = null;
        if(string != null) {
            try {
                JSONObject json = new JSONObject(string);
                // Missing keys come back from optString as empty strings rather than exceptions,
                // so they reach checkInfo instead of the catch.
                String method = json.optString("method");
                String nonce = json.optString("nonce");
                String sign = json.optString("sign");
                String timestamp = json.optString("timestamp");
                // _param is replaced only on success, so it can keep an older value, but start()
                // ignores it while _method is null.
                if(checkInfo(method,nonce,timestamp,sign)){
                    this._method = method;
                    this._param = json.optJSONObject("param");
                }
            } catch (JSONException e) {
                // Malformed JSON leaves _method null, so start() does nothing for this call.
                e.printStackTrace();
                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean checkInfo(@NonNull String method, @NonNull String nonce, @NonNull String timestamp, @NonNull String sign) {
        // && short-circuits, so the time check runs only after the signature matches and a bad
        // signature shows only one toast.
        return method != null && nonce != null && timestamp != null && sign != null && checkSign(method,nonce,timestamp,sign) && checkTime(timestamp);
    }

    private boolean checkSign(@NonNull String method, @NonNull String nonce, @NonNull String timestamp, @NonNull String sign) {
        boolean b=false;
        if(method != null && nonce != null && timestamp != null && sign != null){
            // The expected sign is the MD5 of the three strings joined with no separator, compared
            // case-sensitively; method getUserInfo, nonce ab and timestamp 123 hash the string
            // getUserInfoab123.
            String temp = MD5Utils.md5( method + nonce + timestamp);
            if(temp.equals(sign)){
                b=true;
            }else{
                Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
            }
        }
        return b;
    }

    private boolean checkTime(String timestamp){
        boolean b=false;
        if(timestamp != null) {
            long time = System.currentTimeMillis();
            try {
                long temp = Long.parseLong(timestamp);
                // Up to 60000 ms of difference is allowed: with now 1000000, timestamp 950000
                // gives 50000 and is accepted, while 930000 gives 70000 and shows the timeout
                // toast.
                if (time - temp <= 1 * 60 * 1000) {
                    b = true;
                }else{
                    Toast.makeText(context, "操作超时", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(context, "时间格式错误", Toast.LENGTH_SHORT).show();
            }
        }
        return b;
    }

    /**
     * Receives every accepted call except getUserInfo, on the same thread that call() was invoked
     * on.
     */
    public interface CallBack{
        public void doNext(String method,JSONObject param);
    }

}
