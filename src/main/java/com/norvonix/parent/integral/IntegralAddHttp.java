/*
 * Reports a completed points task to the server for the signed-in account and passes the outcome
 * to a CallBack as a code and the points gained. Both getIntegralScore overloads build the same
 * request, the second adding a remark. On success a target of 0 is reported as code -72 and any
 * other amount as code 0; on failure the server's code is passed on with 0.0 points.
 * sendTaskLikeOrComment and setTaskJIfen pick a task identity by app type and call the first
 * overload, and getToast turns an identity and a point count into a short message.
 */
package com.norvonix.parent.integral;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import org.json.JSONObject;

public class IntegralAddHttp {

    public static void getIntegralScore(final Context context, String taskIdentify, final CallBack callBack){
        // relationId is the signed-in user's account id; relationType is 1 when the app type is 3
        // and 2 otherwise.
        long relationId = UserDataManager.getInstance().getUser().account_id;
        int relationType;

        if(UserDataManager.getInstance().getAppType() == 3){
            relationType = 1;
        }else {
            relationType= 2;
        }

        String[] key = {"relationId","relationType","taskIdentify"};

        // Every value is sent as a string, paired with its key by index.
        String[] values = {relationId+"",relationType+"",taskIdentify};

        RequestParams params = Util.buildPostParams(key,values);

        MyAsyncHttpClient.post(context, Macro.getIntegralScore, params, new MyJsonResponse(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The points gained come from the target field of the response.
                Double addPoint = response.optDouble("target");
                // Zero points is reported as code -72, any other amount as code 0.
                if (addPoint == 0) {
                    callBack.doNext(-72, addPoint);
                } else {
                    callBack.doNext(0, addPoint);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // Passes the server's code through with 0.0 points; optInt gives 0 if the body has
                // no code.
                int code = response.optInt("code");
                callBack.doNext(code, 0.0);
            }
        });



    }

    /**
     * Same request as the overload above plus a remark field; responses are handled the same way.
     */
    public static void getIntegralScore(final Context context, String taskIdentify,String remark, final CallBack callBack){
        long relationId = UserDataManager.getInstance().getUser().account_id;
        int relationType;

        if(UserDataManager.getInstance().getAppType() == 3){
            relationType = 1;
        }else {
            relationType= 2;
        }

        String[] key = {"relationId","relationType","taskIdentify","remark"};

        String[] values = {relationId+"",relationType+"",taskIdentify,remark};


        RequestParams params = Util.buildPostParams(key,values);

        MyAsyncHttpClient.post(context, Macro.getIntegralScore, params, new MyJsonResponse(){
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                Double addPoint = response.optDouble("target");
                if (addPoint == 0) {
                    callBack.doNext(-72, addPoint);
                } else {
                    callBack.doNext(0, addPoint);
                }
            }

            @Override
            public void onEnd() {
                super.onEnd();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                int code = response.optInt("code");
                callBack.doNext(code, 0.0);
            }
        });
    }

    public static void getToast(Context context,String taskIdentity, Double addPoint){
        IntegralBaiseItem item = new IntegralBaiseItem();
        // The task name is looked up through initTask on a throwaway base item, so only the
        // identity string is needed.
        item.initTask(taskIdentity);
        String detailName = item.getTaskName();
        // Points are truncated, not rounded: 2.9 shows as 2.
        String message = "您完成了\"" + detailName + "\"任务,\n获得" + addPoint.intValue() + "积分";
        T.show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     *任务点赞或者评论
     */
    public static void sendTaskLikeOrComment(final Context context){
        String taskIdentity;
        // App type 3 uses the p-prefixed identity, and any other type uses the t-prefixed one.
        if(UserDataManager.getInstance().getAppType() == 3){
            taskIdentity = "pLikeOrComment";
        }else {
            taskIdentity = "tLikeOrComment";
        }

        final String finalTaskIdentity = taskIdentity;
        getIntegralScore(context, taskIdentity, new CallBack() {
            @Override
            public void doNext(int code, Double addPoint) {
                // The toast appears only for the success code; every other outcome stays silent.
                if (code == Constants.JSON_CODE_SUCCESS){
                    getToast(context, finalTaskIdentity, addPoint);
                }
            }
        });
    }

    /**
     * 完成分享任务
     */
    public static void setTaskJIfen(final Context context){
        // Starts from the t identity and switches to the p one for app type 3.
        String tCompleteInfo = "tShare";
        if(UserDataManager.getInstance().getAppType() == 3){
            tCompleteInfo = "pShare";
        }

        // Uses the application context instead of the one passed in, and the callback does nothing
        // with the outcome, so the user sees nothing.
        getIntegralScore(BbcApplication.context, tCompleteInfo, new CallBack() {
            @Override
            public void doNext(int code, Double addPoint) {

            }
        });
    }


    public interface CallBack{
        void doNext(int code, Double addPoint);
    }
}
