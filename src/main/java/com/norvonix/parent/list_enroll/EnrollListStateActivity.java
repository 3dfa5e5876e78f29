/*
 * Screen where the user types remarks and sends a status update for one enrollment item, then
 * hands the outcome back to the launching screen as the activity result. onCreate first reads the
 * item and its list position from the launching intent, then wires the two buttons. The queren
 * button posts state 6 with the trimmed text. The response callbacks build the result intent, and
 * onEnd closes the screen.
 */
package com.norvonix.parent.list_enroll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;

import org.json.JSONObject;

public class EnrollListStateActivity extends BasicActivity {
  /**
   * Intent extra key under which the caller must put a Serializable EnrollListItem; initData casts
   * it back.
   */
  public static String ITEM = "item";
  @InjectView(R.id.edittext) EditText edittext;
  @InjectView(R.id.queren) Button queren;
  @InjectView(R.id.quxiao) Button quxiao;
  @InjectView(R.id.ll_editext) LinearLayout llEditext;
  private EnrollListItem item;
  /**
   * List position from the "index" extra, or -1 when the caller did not supply it; sent back as
   * RESULT on success.
   */
  private int dex;


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enroll_list_state);
    ButterKnife.inject(this);
    initData();
    // Listeners are attached only after initData, so a click always sees the item loaded from the
    // intent.
    setLinten();
  }

  private void setLinten() {
    queren.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        String s = edittext.getText().toString().trim();
        upStateFromHttp(6, s);
      }
    });
    quxiao.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  private void initData() {
    item = (EnrollListItem) getIntent().getSerializableExtra(ITEM);
    dex = getIntent().getIntExtra("index", -1);
  }

  /**
   * Posts application_id, state, remarks and source_from to Macro.updateState, with a null remarks
   * sent as an empty string. Success returns index, state, the target object's updateTime, remarks
   * and source_from. Failure returns only RESULT -1. Both paths use RESULT_OK, so the caller must
   * tell them apart by RESULT.
   */
  public void upStateFromHttp(final int state , String remarks) {
    if (remarks == null){
      remarks = "";
    }
    String[] key = {
        "application_id", "state", "remarks","source_from"
    };
    Object[] val = {
        item.applicationid, state, remarks , item.source_from
    };
    RequestParams params = Util.buildPostParams(key, val);
    // Final copy so the anonymous callback can read the possibly replaced remarks.
    final String finalRemarks = remarks;
    MyAsyncHttpClient.post(this, Macro.updateState, params, new MyJsonResponse(){
      @Override public void onMySuccess(JSONObject jsonObject) {
        super.onMySuccess(jsonObject);
        Intent intent = new Intent();
        JSONObject targetJsonObject = jsonObject.optJSONObject("target");
        String uptime = targetJsonObject.optString("updateTime");
            intent.putExtra("RESULT", dex);
        intent.putExtra("state", state);
        intent.putExtra("uptime", uptime);
            intent.putExtra("remarks", finalRemarks);
        intent.putExtra("source_from",item.source_from);
        setResult(RESULT_OK, intent);
      }

      @Override public void onMyFailure(JSONObject jsonObject) {
        super.onMyFailure(jsonObject);
        Intent intent = new Intent();
        intent.putExtra("RESULT", -1);
        setResult(RESULT_OK, intent);
      }

      // Finishes after either outcome, so the result set in the success or failure callback is the
      // one delivered.
      @Override public void onEnd() {
        super.onEnd();
        finish();
      }
    });
  }


}
