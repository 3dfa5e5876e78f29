/*
 * Lists the bound attendance cards and lets the user add, edit or toggle them. The list loads
 * through requestStudentCards into CardData, which CardsAdapter displays. Row clicks come back
 * through mListener to edit, which opens NewCardActivity, or to confirm, which posts the toggled
 * state. A RESULT_OK from NewCardActivity or a successful toggle calls initData to clear and
 * refetch the whole list. Whose cards are listed depends on the app type: type 3 uses the current
 * student, any other type the user's account.
 */
package com.norvonix.parent.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.CardSetListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**********************************************
 * 文件: ListCardActivity.java 目的: 绑定卡
 **********************************************/
public class ListCardActivity extends BasicAppCompatActivity {
    /**
     * Request codes for NewCardActivity; onActivityResult ignores them and acts on resultCode
     * alone.
     */
    private static final int ADD_CARD = 1;

    private static final int REQUEST_EDIT = 2;
    
    private TextView mBtnPublish;
    
    private static final int PUBLISH = 1;

    private CardData cardData = new CardData();

    private ListView listView = null;

    private CardsAdapter cardsdapter;
    
    private ImageView        mBtnBack;
    
    /**
     * Positions index straight into cardData, so they match the adapter's rows only while the list
     * is unchanged since binding.
     */
    private CardSetListener mListener = new CardSetListener() {

        @Override
        public void onConfirmClik(int position, View view) {
            CardItem cardItem = cardData.getCards().get(position);
            confirm(cardItem, position);
        }

        @Override
        public void onEditClick(int position, View view) {
            CardItem cardItem = cardData.getCards().get(position);
            edit(cardItem, position);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_card);
        initView();
        initData();
    }

    public void initView() {
        super.initLayout(false, "考勤卡", true, true, "绑定卡");
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                ListCardActivity.this.finish();
            }
        });
        mBtnPublish = (TextView) findViewById(R.id.public_head_in);
		// For app type 3 the add button is hidden unless the user's isfirst flag is set;
		// CardsAdapter applies the same rule to each row's modify control.
		boolean isFirst=UserDataManager.getInstance().getUser().isfirst;
        if(UserDataManager.getInstance().getAppType()==3 && !isFirst)
        {
            mBtnPublish.setVisibility(View.GONE);
        }
        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(ListCardActivity.this, NewCardActivity.class);
                startActivityForResult(intent, ADD_CARD);
            }
        });
        
        listView = (ListView) findViewById(R.id.teacher_xlist);
        cardsdapter = new CardsAdapter(cardData, this, mListener);
        listView.setAdapter(cardsdapter);
    }

    public void initData() {
        // Clears first because parseCardsList appends; notifying now empties the list on screen
        // while the request runs.
        cardData.deleteCards();
        cardsdapter.notifyDataSetChanged();
        requestStudentCards();
    }

    public void edit(CardItem cardItem, int position) {
        Intent intent = new Intent();
        intent.setClass(this, NewCardActivity.class);
        // CardItem is Serializable, which is what lets it travel in the Intent.
        intent.putExtra("item", cardItem);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    public void confirm(final CardItem cardItem, final int position) {
        new AlertDialog.Builder(this).setMessage("设置后将影响在学校能否刷卡，确定设置卡状态吗？").setTitle("提示")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Toggles between states 1 and 2, and any other state sends 0; for
                        // example, a card in state 1 is posted with card_state 2.
                        int toSetState = 0;
                        if (cardItem.card_state == 1) {
                            toSetState = 2;
                        } else if (cardItem.card_state == 2) {
                            toSetState = 1;
                        }
                        long relation_id;
                        int type;
                        // Same owner choice as requestStudentCards: the student id with type 2 for
                        // app type 3, otherwise the account id with type 1.
                        if(UserDataManager.getInstance().getAppType() == 3)
                        {
                            relation_id = UserDataManager.getInstance().getStudentiterm().student_id;
                            type=2;
                        }
                        else
                        {
                            relation_id = UserDataManager.getInstance().getUser().getAccount_id();
                            type=1;
                        }
                        String[] key = { "relation_id", "card_number", "card_state","type" };
                        Object[] value = { relation_id, cardItem.card_number, toSetState,type };
                        RequestParams params = Util.buildPostParams(key, value);
                        MyAsyncHttpClient.post(getApplicationContext(), Macro.enable_or_disable, params, new MyJsonResponse() {
                            public void onMySuccess(JSONObject response) {
                                super.onMySuccess(response);
                                // Refetches the whole list rather than updating the one changed
                                // item.
                                initData();
                                Toast.makeText(ListCardActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                            };
                            
                            public void onMyFailure(JSONObject response) {
                                super.onMyFailure(response);
                                Toast.makeText(ListCardActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                            };
                        });
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, so both the add and the edit request reload the list on
        // RESULT_OK and nothing happens on cancel.
        switch (resultCode) {
        case RESULT_OK:
            initData();
            break;

        default:
            break;
        }
    }

    public void requestStudentCards() {
        long relation_id;
        int type;
        if(UserDataManager.getInstance().getAppType() == 3)
        {
            relation_id = UserDataManager.getInstance().getStudentiterm().student_id;
            type=2;
        }
        else
        {
            relation_id = UserDataManager.getInstance().getUser().account_id;
            type=1;
        }
        String key[] = { "relation_id", "type" };
        Object val[] = { relation_id,type };
        String query = Util.buildGetParams(2, key, val);
        MyAsyncHttpClient.get(this, Macro.getCradList + query, new MyJsonResponse() {
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Appends into the list initData cleared, then redraws the rows.
                cardData.parseCardsList(response);
                cardsdapter.notifyDataSetChanged();
            };
            
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // On failure the list stays as initData left it, which is empty.
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            };
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Start and end use the same page name so the analytics page view is closed in onPause.
        MobclickAgent.onPageStart("考勤卡");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() 
    {
    	super.onPause();
        MobclickAgent.onPageEnd("考勤卡");
        MobclickAgent.onPause(this);
    }
}
