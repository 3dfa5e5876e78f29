/*
 * Bridges a web page and native screens: the page passes a JSON string such as
 * {"method":"previewImage","param":{...}} to call, and parse dispatches on the method name. The
 * four handled names return session info, open an image pager, close the host activity or open an
 * absence/leave screen. Replies go back through callback, which runs a javascript:callback('...')
 * URL on the web view. The _method and _param fields hold the most recently parsed request and are
 * overwritten by each call.
 */
package com.norvonix.parent.common;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.norvonix.parent.absence.ui.NewAbsenceActivity;
import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.activity.NewLeaveActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JavaScriptInterface {

    /**
     * Read once when the bridge is built, so newAbsence uses the app type current at that moment,
     * while buildAppSessionInfo reads it afresh on every request.
     */
    private int mType = UserDataManager.getInstance().getAppType();

    public static final class RequestCode{
        public static int CODE_NEW_ABSENCE = 301;
    }

    protected Activity context = null;
    protected WebView webView = null;

    /**
     * Last parsed request. If the JSON fails to parse, these keep the values from the previous
     * call.
     */
    protected JSONObject _param = null;
    protected String _method = null;

    public JavaScriptInterface(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * Exposed to page script; a null argument is only logged and nothing is dispatched.
     */
    @JavascriptInterface
    public void call(String param){
        if(param != null){
            parse(param);
        }else{
            Log.e("WebView", "返回参数为空");
        }
    }

    /**
     * Backslashes are doubled before quotes are escaped, otherwise the backslash added in front of
     * each quote would itself be doubled; for example a'b\c becomes a\'b\\c. The page must define
     * a global function named callback to receive the text.
     */
    public void callback(@NonNull final String param){
        // escape for the single-quoted JS string literal so the page receives the text unchanged
        final String escaped = param.replace("\\", "\\\\").replace("'", "\\'");
        // Posting queues the URL load on the web view's own message queue instead of running it on
        // the caller's thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:callback('" + escaped + "')");
            }
        });

    }

    protected void getAppSessionInfo() {
        String sessionInfo = buildAppSessionInfo();
        callback(sessionInfo);
    }

    /**
     * optString defaults to "", so a missing method matches no case and nothing happens;
     * optJSONObject yields null when "param" is absent or not an object. Malformed JSON is caught
     * and its stack trace printed.
     */
    protected void parse(String param) {
        if(param != null){
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(param);
                _method = jsonObject.optString("method", "");
                _param = jsonObject.optJSONObject("param");

                if(_method != null){
                    switch (_method){
                        case "getAppSessionInfo":
                            getAppSessionInfo();
                            break;
                        case "previewImage":
                            parseImage(_param);
                            break;
                        case "close":
                            // Ends the activity that hosts the web view.
                            context.finish();
                            break;
                        case "newAbsence":
                            newAbsence();
                            break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * App type 2 opens NewAbsenceActivity with isChooseClass false, type 1 opens it with
     * isChooseClass true, type 3 opens NewLeaveActivity, and any other value opens nothing.
     */
    private void newAbsence() {
        Intent intent;
        if(mType == 2) {
            intent = new Intent();
            intent.setClass(context, NewAbsenceActivity.class);
            intent.putExtra("isChooseClass", false);
            context.startActivity(intent);
        }else if(mType == 3) {
            intent = new Intent(context, NewLeaveActivity.class);
            context.startActivity(intent);
        }else if(mType == 1){
            intent = new Intent();
            intent.setClass(context, NewAbsenceActivity.class);
            intent.putExtra("isChooseClass", true);
            context.startActivity(intent);
        }
    }

    /**
     * Copies "urls" in order and starts the pager at the last position whose URL equals "current".
     * For urls [a,b,a] with current a, index is 2. An empty or unmatched current, or a missing
     * array, leaves index at 0; a missing array also sends an empty list.
     */
    protected void parseImage(JSONObject param) {
        String current = param.optString("current", "");//空，预览开始位置为第一张, 或者 预览开始位置为当前图片
        ArrayList<String> images = new ArrayList<>();
        JSONArray array = param.optJSONArray("urls");

        int index = 0;
        if(array != null){
            for (int i = 0; i < array.length(); i++){
                String url = array.optString(i);
                if(url.equals(current)){
                    index = i;
                }
                images.add(url);
            }
        }

        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("index", index);
        intent.putExtra("need_download", true);
        context.startActivity(intent);
    }

    /**
     * Builds
     * {"method":"getAppSessionInfo","code":0,"target":{"school":{...},"classroom":{...},"account":{...}}}
     * from UserDataManager. Child objects are attached before they are filled; this works because
     * the parent holds the child object itself. If any put throws JSONException, the method
     * returns "".
     */
    protected String buildAppSessionInfo() {
        String res = "";
        try {
            JSONObject root = new JSONObject();
            root.put("method", "getAppSessionInfo");
            root.put("code", 0);

            JSONObject target = new JSONObject();
            root.put("target", target);

            JSONObject school = new JSONObject();
            target.put("school", school);

            school.put("schoolId", UserDataManager.getInstance().getCurrentSchoolId());
            school.put("schoolName", UserDataManager.getInstance().getSchool().school_name);

            JSONObject classroom = new JSONObject();
            target.put("classroom", classroom);

            classroom.put("classId", UserDataManager.getInstance().getCurrentClassid());
            classroom.put("className", UserDataManager.getInstance().getClassiterm().class_name);

            JSONObject account = new JSONObject();
            target.put("account", account);

            account.put("accountNo", UserDataManager.getInstance().getUser().account_no);
            account.put("accountId", UserDataManager.getInstance().getUser().account_id);
            account.put("accountName", UserDataManager.getInstance().getUser().name);
            account.put("accountType", UserDataManager.getInstance().getAppType());

            // Only app type 3 gets a "student" block carrying the current student's id and name.
            if(UserDataManager.getInstance().getAppType() == 3){
                JSONObject student = new JSONObject();
                target.put("student", student);

                student.put("studentId", UserDataManager.getInstance().getStudentiterm().student_id);
                student.put("studentName", UserDataManager.getInstance().getStudentiterm().student_name);
            }

            res = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return res;
    }

}
