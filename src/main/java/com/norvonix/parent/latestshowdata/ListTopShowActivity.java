/*
 * Shows a list of top baby shows loaded from the server. Tapping an entry opens it in a detail
 * screen, and a long press lets users delete their own entries. Each resume clears the
 * LatestShowData list the adapter reads, shows the progress layout and fetches the list again, so
 * notifyDataSetChanged redraws whatever was parsed. A receiver registered on resume handles
 * "TOP_SHOW_CONTROL" broadcasts from the detail screen. It steps through the list and answers with
 * a "SHOW_REFRESH" broadcast describing the neighbouring item. A successful delete sets a flag
 * that becomes RESULT_OK when the screen is left by either back path.
 */
package com.norvonix.parent.latestshowdata;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.DetailBabyShowActivity;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;

import org.json.JSONObject;

public class ListTopShowActivity extends BasicAppCompatActivity {

    /**
     * The adapter is built on this same object, so clearing or parsing into its list changes what
     * the ListView shows once notifyDataSetChanged runs.
     */
    private LatestShowData latestShowData = new LatestShowData();

    /**
     * Points at the item last tapped, long-pressed or stepped to by the receiver; delFinish
     * removes this item, not the one passed to deleteItem.
     */
    private BabyShowItem currentItem;
    private LatestShowAdapter adapter = null;
    private ListView listView = null;
    /**
     * Becomes true only after a successful delete and is never reset, so later back presses still
     * report RESULT_OK.
     */
    private boolean hasDelAction = false;
    private RelativeLayout layoutProgress = null;
    private ImageView mBtnBack;
    /**
     * Position of currentItem in the adapter, used as the starting point for next and previous
     * steps from the detail screen.
     */
    private int currentItemIndex = 0;

    /**
     * Static and shared by every instance of this screen, so a receiver registered on an earlier
     * resume can be found and unregistered before a new one is registered.
     */
    public static MyReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_topshow);
        // initView must run before showObtaining, because layoutProgress is only assigned at the
        // end of initView; the actual request is started in onResume.
        initView();
        showObtaining();
    }

    /**
     * Starts each load from an empty list so entries from the previous load are not shown with the
     * new ones.
     */
    private void firstFetchData() {
        latestShowData.getList().clear();
        showObtaining();
        requestTopShow();
    }

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }

    private void initView() {
        latestShowData.getList().clear();
        super.initLayout(false, "TOP秀", true, false, "");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button follows the same result rule as onBackPressed.
                if (hasDelAction) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.top_show_list);
        adapter = new LatestShowAdapter(ListTopShowActivity.this, latestShowData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Records the position so the receiver can step from the item opened here.
                currentItemIndex = position;
                currentItem = adapter.getItem(position);
                TextView playView = getPlayTimeTextView(view);
                int playCount = 0;
                if (playView != null) {
                    try {
                        // Example: a row showing "12" is changed to "13", and 13 is passed to the
                        // detail screen. If the text is not an integer, the exception is
                        // swallowed, nothing is reported, and the detail screen still opens with a
                        // play count of 0.
                        playCount = Integer.parseInt(playView.getText().toString());
                        playCount += 1;
                        playView.setText("" + playCount);
                        // Reached only after the parse succeeds, so the count is reported only
                        // when the on-screen number was updated.
                        BusinessRequest.getInstance().requestLikeOrPlayCount(new
                                Handler(), 10016, 1, currentItem.businessId
                        );
                    } catch (Exception e) {

                    }

                }
                Intent intent = new Intent();
                intent.setClass(ListTopShowActivity.this, DetailBabyShowActivity.class);
                // SINGLE_TOP reuses the detail activity if it is already on top instead of
                // stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("sourceActivity", DetailBabyShowActivity.TOP_SHOW);
                intent.putExtra("curVideoName", currentItem.getShowName());
                intent.putExtra("curVideoUrl", currentItem.mediaUrl);
                intent.putExtra("businessId", currentItem.businessId);
                intent.putExtra("author", currentItem.publisherName);
                intent.putExtra("bgImgUrl", currentItem.bgUrl);
                intent.putExtra("authorPortrait", currentItem.picUrl);
                // This is the incremented on-screen value; the receiver instead sends the model's
                // playNum plus one.
                intent.putExtra("playCount", playCount);
                intent.putExtra("likeCount", currentItem.praiseNum);
                intent.putExtra("studentId", currentItem.studentId);
                intent.putExtra("showType", currentItem.showType);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                currentItemIndex = position;
                currentItem = adapter.getItem(position);
                // Only entries whose studentId equals the current user's student_id open the
                // delete dialog. Other entries do nothing, but returning true still consumes the
                // long press, so no click follows it.
                StudentItem student = UserDataManager.getInstance().getStudentiterm();
                if (student.student_id == currentItem.studentId) {
                    deleteItem(currentItem);
                }
                return true;
            }
        });

        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
    }

    @Override
    public void onBackPressed() {
        if (hasDelAction) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Asks for confirmation first; nothing is sent on cancel. On confirm it posts show_id set to
     * the item's businessId. Success removes currentItem through delFinish; failure shows a toast
     * and redraws with the list unchanged.
     */
    public void deleteItem(final BabyShowItem item) {
        new AlertDialog.Builder(ListTopShowActivity.this)
                .setMessage("您确认删除该条宝宝秀吗?")
                .setTitle("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String param[] = {"show_id"};
                        Object[] values = new Object[1];
                        values[0] = item.businessId;
                        RequestParams requestParams = Util.buildPostParams(param, values);
                        MyAsyncHttpClient.post(getApplicationContext(), Macro.delBabyShow, requestParams, new MyJsonResponse() {
                            @Override
                            public void onMySuccess(JSONObject response) {
                                super.onMySuccess(response);
                                delFinish();
                            }

                            @Override
                            public void onMyFailure(JSONObject response) {
                                super.onMyFailure(response);
                                Toast.makeText(ListTopShowActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                                initData();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    /**
     * Only redraws from the shared list; it does not fetch anything.
     */
    public void initData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the static receiver with a new instance registered for the "TOP_SHOW_CONTROL"
     * action.
     */
    private void registReceiver() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("TOP_SHOW_CONTROL");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen, so the list is
        // cleared and reloaded each time.
        firstFetchData();

        // Drop a receiver left over from an earlier resume before registering anew
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }

        registReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing the static field means a later instance will not try to unregister a receiver
        // that is already gone.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
            receiver = null;
        }
        super.onDestroy();
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives -1, which matches neither case, so no reply is broadcast.
            int control = intent.getIntExtra("control", -1);
            Intent sendIntent = new Intent("SHOW_REFRESH");
            sendIntent.putExtra("refresh", 1);
            // 1 moves to the next show, 2 to the previous one, both wrapping around
            switch (control) {
                case DetailBabyShowActivity.CONTROL_NEXT:
                    // Wraps forward. Example: with 5 items, index 4 becomes 5 and is reset to 0.
                    currentItemIndex++;
                    if (currentItemIndex >= adapter.getCount()) {
                        currentItemIndex = 0;
                    }
                    currentItem = adapter.getItem(currentItemIndex);
                    sendIntent.putExtra("curVideoName", currentItem.getShowName());
                    sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
                    sendIntent.putExtra("businessId", currentItem.businessId);
                    sendIntent.putExtra("author", currentItem.publisherName);
                    sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
                    sendIntent.putExtra("authorPortrait", currentItem.picUrl);
                    // The play count sent is the model's playNum plus one, which may differ from
                    // the number shown in the row.
                    sendIntent.putExtra("playCount", currentItem.playNum + 1);
                    sendIntent.putExtra("likeCount", currentItem.praiseNum);
                    sendIntent.putExtra("showType", currentItem.showType);
                    sendBroadcast(sendIntent);
                    break;
                case DetailBabyShowActivity.CONTROL_PREV:
                    // Wraps backward. Example: with 5 items, index 0 becomes 4.
                    if (currentItemIndex == 0) {
                        currentItemIndex = adapter.getCount() - 1;
                    } else {
                        currentItemIndex--;
                    }
                    currentItem = adapter.getItem(currentItemIndex);
                    sendIntent.putExtra("curVideoName", currentItem.getShowName());
                    sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
                    sendIntent.putExtra("businessId", currentItem.businessId);
                    sendIntent.putExtra("author", currentItem.publisherName);
                    sendIntent.putExtra("bgImgUrl", currentItem.bgUrl);
                    sendIntent.putExtra("authorPortrait", currentItem.picUrl);
                    sendIntent.putExtra("playCount", currentItem.playNum + 1);
                    sendIntent.putExtra("likeCount", currentItem.praiseNum);
                    sendIntent.putExtra("showType", currentItem.showType);
                    sendBroadcast(sendIntent);
                    break;
            }
        }
    }


    private TextView getPlayTimeTextView(View parentView) {
        // Finds the play-count text inside the tapped row's view; it returns null if the row has
        // no such view, and the caller checks for that.
        return (TextView) parentView.findViewById(R.id.play_times);
    }


    private void delFinish() {
        // Removes by object identity from the shared list, then redraws; the flag makes the caller
        // receive RESULT_OK later.
        latestShowData.getList().remove(currentItem);
        adapter.notifyDataSetChanged();
        hasDelAction = true;
    }

    public void requestTopShow() {
        // On success the response is parsed into the shared list, the list is redrawn and the
        // progress layout is hidden.
        MyAsyncHttpClient.get(ListTopShowActivity.this, Macro.getTopShow + "?version=new", new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                latestShowData.parseLatestShowJsonObject(response);
                initData();
                dismissObtaining();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // On failure the progress layout stays visible; only a toast and a redraw of the
                // current list follow.
                Toast.makeText(ListTopShowActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                initData();
            }
        });
    }


}
