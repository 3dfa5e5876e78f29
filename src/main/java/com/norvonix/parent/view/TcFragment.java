/*
 * Shows one of four feeds in a pull-to-refresh list, chosen by curState: school shares (1) or home
 * shares (2), whose rows can be liked, commented, deleted or played as video, and two knowledge
 * lists (3 and 4) whose rows open a web page. Every list lives in UserDataManager's dynamic
 * container, so the fragment only fires ConnectionHelper requests and redraws. All requests report
 * to the one mReceiver, which parses the reply into the container by request id and then notifies
 * the matching adapter. curState and refresh are public and must be set before the view is
 * created, because onViewCreated uses them to pick the adapter and listeners.
 */
package com.norvonix.parent.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.WebViewActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.adapter.ShareInfoAdapter;
import com.norvonix.parent.adapter.TeacherCommunityAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.School;
import com.norvonix.parent.model.ShareInfoItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TcFragment extends Fragment{
    
    
    /**
     * Pull-to-refresh list whose refresh and load-more listeners are picked in onViewCreated from
     * curState; mReceiver ends both of its loading states after every response.
     */
    private NoScrollPullRefreshListView mListView;
    /**
     * Created only when curState is TAB_SCHOOL or TAB_HOME; for the other values shareInfoAdapter
     * is created instead and this field stays null.
     */
    private TeacherCommunityAdapter mAdapter;
    /**
     * When true on tab 1 or 2, onViewCreated asks for the newest page at once, before onResume's
     * own load-if-empty check runs.
     */
    public boolean refresh;
    private View m_view;
    private View mProgress;
    /**
     * Index of the feed item last touched by a video, comment, delete or collect click; onSend
     * reads it to find the item that gets the locally added reply.
     */
    int position;
    /**
     * Name passed with the last comment click; it becomes the receiver name of the local reply
     * when the reply has a parent.
     */
    private String receiver;
    private InputMessageView mInputView;
    /**
     * Tab values compared with curState. Each tab maps to a server type and a request id: 1 uses
     * type 6 and id 10013, 2 uses type 7 and id 10014, 3 uses type 2 and id 3, 4 uses type 3 and
     * id 4.
     */
    private static final int TAB_SCHOOL = 1;
    private static final int TAB_HOME= 2;
    private static final int TAB_TEACH = 3;
    private static final int TAB_BABY = 4;
    private ShareInfoAdapter shareInfoAdapter;
    /**
     * Selects the feed shown; any value other than 1 to 4 gets the knowledge adapter, but no
     * listener or onResume branch sends a request for it.
     */
    public int curState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tc, container, false);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        m_view = view;
        // The input bar for comments; it is shown by onCommentClick and hidden again after a send.
        mInputView = (InputMessageView) m_view.findViewById(R.id.inputview_class_show);
        mInputView.setOnSendListener(mOnSendListener);
        mProgress = m_view.findViewById(R.id.progress_tc_fragment);
        mListView = (NoScrollPullRefreshListView) m_view.findViewById(R.id.listview_tc_fragment);
        // Share tabs get the feed adapter with row callbacks; every other tab gets the knowledge
        // adapter plus a row click that opens a web page.
        if (curState == TAB_SCHOOL || curState == TAB_HOME) {
            mListView.setOnRefreshListener(mOnRefreshListener);
            mListView.setOnLoadMoreListener(mOnLoadMoreListener)
            ;
            // mListener receives the button clicks from the adapter's rows, with row positions
            // that index the container's school or home list.
            mAdapter = new TeacherCommunityAdapter(getBaseContext(), mListener, curState);
            mListView.setAdapter(mAdapter);
        } else {
            mListView.setOnRefreshListener(mOnspaceRefreshListener);
            mListView.setOnLoadMoreListener(mOnspaceLoadMoreListener)
            ;
            shareInfoAdapter = new ShareInfoAdapter(getBaseContext(),curState);
            mListView.setAdapter(shareInfoAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // The clicked position is reduced by one before it indexes the adapter, so
                    // list row 1 maps to adapter item 0.
                    ShareInfoItem item = (ShareInfoItem) shareInfoAdapter.getItem(position-1);
                    Intent intent = new Intent();
                    // The page title depends on item.type (2 or 3); any other type leaves the
                    // title extra unset.
                    if(item.type==2){
                        
                        intent.putExtra("title","保教知识");
                    }else if(item.type==3){
                        intent.putExtra("title","育儿知识");
                    }
                    intent.putExtra("url", item.contentUrl);
                    intent.putExtra("isShare", true);
                    intent.putExtra("shareThumb", item.picUrl);
                    intent.putExtra("shareType", 22);
                    intent.setClass(getBaseContext(), WebViewActivity.class);
                    startActivity(intent);
                }
            });
        }
        // Fetches the newest school or home page at once; the knowledge tabs only load in onResume
        // or on a pull.
        if (refresh && curState==TAB_SCHOOL) {
            School school  = UserDataManager.getInstance().getSchool();
            requestSchoolShare(school, 1, 6, 10013);
        } else if(refresh && curState==TAB_HOME){
            School school  = UserDataManager.getInstance().getSchool();
            requestSchoolShare(school, 1, 7, 10014);
        }
    }
    
    /**
     * Knowledge refresh: forward 1 asks for items newer than the cached newest id. Tab 3 uses type
     * 2 and request id 3, tab 4 uses type 3 and request id 4.
     */
    private NoScrollPullRefreshListView.OnRefreshListener mOnspaceRefreshListener = new NoScrollPullRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            School school = UserDataManager.getInstance().getSchool();
            if(curState == TAB_TEACH){
                requestKnowledge(school, 1, 2, 3);
            }else if(curState == TAB_BABY){
                requestKnowledge(school, 1, 3, 4);
            }
        }
    };
    /**
     * Knowledge load-more: forward 0 asks for items older than the cached oldest id, with the same
     * type and request id pairs as a refresh.
     */
    private NoScrollPullRefreshListView.OnLoadMoreListener mOnspaceLoadMoreListener = new NoScrollPullRefreshListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            School school = UserDataManager.getInstance().getSchool();
            if(curState == TAB_TEACH){
                requestKnowledge(school, 0, 2, 3);
            }else if(curState == TAB_BABY){
                requestKnowledge(school, 0, 3, 4);
            }
        }
    };
    /**
     * Share refresh: forward 1 with type 6 and id 10013 for the school tab, or type 7 and id 10014
     * for the home tab.
     */
    private NoScrollPullRefreshListView.OnRefreshListener mOnRefreshListener = new NoScrollPullRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            School school = UserDataManager.getInstance().getSchool();
            if(curState == TAB_SCHOOL){
                requestSchoolShare(school, 1, 6, 10013);
            }else if(curState == TAB_HOME){
                requestSchoolShare(school, 1, 7, 10014);
            }
        }
    };
    /**
     * Share load-more: forward 0 pages older items with the same type and id pairs as a refresh.
     */
    private NoScrollPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new NoScrollPullRefreshListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            School school = UserDataManager.getInstance().getSchool();
            if(curState == TAB_SCHOOL){
                requestSchoolShare(school, 0, 6, 10013);
            }else if(curState == TAB_HOME){
                requestSchoolShare(school, 0, 7, 10014);
            }
        }
    };
    
    /**
     * Every Context used in this class (adapters, toasts, dialogs, intents) comes from the hosting
     * activity through this method.
     */
    private Context getBaseContext() {
        return getActivity();
    }

    
    /**
     * Handles a submitted comment. It first prepends a local reply to the feed item at position
     * and bumps its reply count, then posts the reply to the server with request id 1021.
     */
    private InputMessageView.OnSendListener mOnSendListener =new InputMessageView.OnSendListener() {
        
        @Override
        public void onSend(final String msg, final int feedId, final int parentId) {
            // An empty message does nothing, and the input bar stays visible.
            if (!msg.equals("")) {
            
            List<ReplyData> mList = new ArrayList<ReplyData>();
            List<DynamicItem> mDataList = null;
            // Any tab other than TAB_SCHOOL reads the home share list.
            if(curState==TAB_SCHOOL){
                mDataList = UserDataManager.getInstance().getDynamicContainer().getSchoolShares();
            }else{
                mDataList = UserDataManager.getInstance().getDynamicContainer().getHomeShares();
            }
            
            // position was stored by onCommentClick, so the reply goes to the item whose comment
            // button was last pressed.
            DynamicItem feed = mDataList.get(position);
            ArrayList<ReplyData> mReply = feed.getmReplys();
            if (mReply == null) {
                mReply = new ArrayList<ReplyData>();
            }
            
            final ReplyData r = new ReplyData();
            r.setContent(msg);
            r.setSender_name(UserDataManager.getInstance().getUser().name);
            r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
            // With parentId -1 the local reply carries no receiver name; any other parentId copies
            // in the name saved by onCommentClick.
            if (parentId != -1) {
                r.setReceiver_name(receiver);
            }
            // Local timestamp in the pattern yyyy-MM-dd HH:mm:ss, always 19 characters long.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Long longnow = Long.valueOf(System.currentTimeMillis());
            String dateString = formatter.format(longnow);
            r.setReply_time(dateString);
            // Inserted at index 0 so the new reply is listed first.
            mReply.add(0,r);
            feed.setNum_of_reply(feed.getNum_of_reply() + 1);
            feed.setName_of_like(feed.name_of_like);
            
           

            Long accoundid = UserDataManager.getInstance().getUser().account_id;
            List<NameValuePair> mList2 = new ArrayList<NameValuePair>();

            // business_type reuses the share request ids: 10013 for the school tab, 10014
            // otherwise.
            if(curState==TAB_SCHOOL){
                mList2.add(new BasicNameValuePair("business_type", String.valueOf(10013))); 
            }else{
                mList2.add(new BasicNameValuePair("business_type", String.valueOf(10014))); 
            }
            mList2.add(new BasicNameValuePair("business_id", String.valueOf(feedId))); 
            mList2.add(new BasicNameValuePair("reply_type", String.valueOf(2)));//1.点赞 2.回复
            mList2.add(new BasicNameValuePair("content", msg));
            mList2.add(new BasicNameValuePair("sender_id", String.valueOf(accoundid))); 
            mList2.add(new BasicNameValuePair("receiver_id", String.valueOf(0))); //保留
            // Request id 1021: on success mReceiver only redraws the list, since the reply was
            // already added locally.
            ConnectionHelper.obtainInstance().httpPost(Macro.replyMessageUrl, 1021, mList2, mReceiver);
            // The keyboard is hidden while the input view is still on screen, and the view is then
            // removed from the layout.
            Util.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
            mInputView.setVisibility(View.GONE);
            
        }
            
            
        }
    };
    
    /**
     * Row callbacks from TeacherCommunityAdapter. Every position indexes the school share list on
     * TAB_SCHOOL and the home share list otherwise.
     */
    private BabyShowListener mListener =new BabyShowListener() {
        
        @Override
        public void onOpenVideoClick(int pos) {
            // Saved in the fragment so later handlers that read position see this row.
            TcFragment.this.position = pos;
            DynamicItem data=null;
            if(curState==TAB_SCHOOL){
                data= UserDataManager.getInstance().getDynamicContainer().getSchoolShareData(pos);
            }else{
                data= UserDataManager.getInstance().getDynamicContainer().getHomeShareData(pos);
            }
            openVideoItem(data);
        }
        
        @Override
        public void onShareClick(int position) {

        }
        
        @Override
        public void onMoreClick(int pos) {
           
        }
        
        // Likes an item once. If already liked, only a toast is shown; otherwise a reply_type 1
        // post is sent and the item is updated locally without waiting for the server.
        @Override
        public void onGoodClik(int pos) {
            DynamicItem data=null;
            if(curState==TAB_SCHOOL){
                data= UserDataManager.getInstance().getDynamicContainer().getSchoolShareData(pos);
            }else{
                data= UserDataManager.getInstance().getDynamicContainer().getHomeShareData(pos);
            }
            if (data.islike) {
                T.showShort(getBaseContext(), R.string.has_liked);
            } else {
                Long id = data.message_id;
                Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                // The literal 1 equals TAB_SCHOOL, so business_type is 10013 for the school tab
                // and 10014 otherwise.
                if(curState==1){
                    mList.add(new BasicNameValuePair("business_type", String.valueOf(10013))); 
                }else{
                    mList.add(new BasicNameValuePair("business_type", String.valueOf(10014))); 
                }
                
                mList.add(new BasicNameValuePair("business_id", String.valueOf(id))); 
                mList.add(new BasicNameValuePair("reply_type", String.valueOf(1)));//1.点赞 2.回复
                mList.add(new BasicNameValuePair("content", String.valueOf("")));
                mList.add(new BasicNameValuePair("sender_id", String.valueOf(senderid))); 
                mList.add(new BasicNameValuePair("receiver_id", String.valueOf(0))); //保留
                ConnectionHelper.obtainInstance().httpPost(Macro.replyMessageUrl, 1021, mList, mReceiver);
                
                data.setIslike(true);
                int count = data.getNum_of_like();
                data.setNum_of_like(count+1);
                // Liker names form a comma-joined string: null becomes "Y", while "X" becomes
                // "X,Y", where Y is the current user's name.
                if(data.name_of_like == null){
                	data.setName_of_like(UserDataManager.getInstance().getUser().name);
                }else{
                	data.setName_of_like(data.name_of_like+","+UserDataManager.getInstance().getUser().name);
                }
            }
        }
        
        @Override
        public void onDeleteClick(int pos) {
            position = pos;
            DynamicItem data=null;
            if(curState==TAB_SCHOOL){
                data= UserDataManager.getInstance().getDynamicContainer().getSchoolShareData(TcFragment.this.position);
            }else{
                data= UserDataManager.getInstance().getDynamicContainer().getHomeShareData(TcFragment.this.position);
            }
            deleteItem(data);
        }
        
        @Override
        public void onCommentClick(int pos, int parentId, String msg) {
            mInputView.setVisibility(View.VISIBLE);
            Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
            DynamicItem data=null;
            if(curState==TAB_SCHOOL){
                data= UserDataManager.getInstance().getDynamicContainer().getSchoolShareData(pos);
            }else{
                data= UserDataManager.getInstance().getDynamicContainer().getHomeShareData(pos);
            }
            Long id = data.message_id;
            String text = "";
            if (!TextUtils.isEmpty(msg)) {
                text=  getResources().getString(R.string.review) + msg +"：";
            }
            // message_id is narrowed with intValue, so an id above Integer.MAX_VALUE would wrap to
            // a different int.
            mInputView.setIds(id.intValue(), parentId, text);
            // position and receiver are saved here for onSend, which reads both when the message
            // is submitted.
            position = pos;
            receiver = msg;
        }
        
        // Marks a not-yet-collected item as collected locally, but only when its publisher_id
        // differs from the current account id.
        @Override
        public void onCollectClick(int pos) {
            DynamicItem data=null;
            if(curState==TAB_SCHOOL){
                data= UserDataManager.getInstance().getDynamicContainer().getSchoolShareData(pos);
            }else{
                data= UserDataManager.getInstance().getDynamicContainer().getHomeShareData(pos);
            }
            if (!data.isIscollete()) {
                position = pos;
                Long id = data.message_id;
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
                if (data.publisher_id!=UserDataManager.getInstance().getUser().getAccount_id()) {
                    data.setIscollete(true);
                }
            }
        }
    };
    /**
     * videoUrls holds comma-separated paths and only the first is played: "a.mp4,b.mp4" opens
     * VideoActivity with "a.mp4".
     */
    public void openVideoItem(DynamicItem item){
        String videoPath = item.videoUrls;//取路径
       
        String[] urls = videoPath.split(",");
       
        if (urls.length>0) {
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), VideoActivity.class);
            intent.putExtra("url", urls[0]);
            startActivity(intent);
        }
    
    }
    /**
     * Shows a confirm dialog. On confirm it sends a GET with business_id and business_type (10013
     * on the school tab, 10014 otherwise), removes the item from the container at once and redraws
     * the list.
     */
    public void deleteItem(final DynamicItem item) {
        new AlertDialog.Builder(getBaseContext()).setMessage("删除该条记录?")
                .setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if(curState==TAB_SCHOOL){
                            String[] key = {"business_id","business_type"};
                            Object[] value = {item.message_id,10013};
                            String	params = Util.buildGetParams(2,key, value);
                            ConnectionHelper.obtainInstance().httpGet(Macro.deleteBusiness+params, 10013, mReceiver);
                            UserDataManager.getInstance().getDynamicContainer().delSchoolShareItem(item.message_id);
                        }else{
                            String[] key = {"business_id","business_type"};
                            Object[] value = {item.message_id,10014};
                            String	params = Util.buildGetParams(2,key, value);
                            ConnectionHelper.obtainInstance().httpGet(Macro.deleteBusiness+params, 10014, mReceiver);
                            UserDataManager.getInstance().getDynamicContainer().delHomeShareItem(item.message_id);
                        }
                        // Runs on every confirm; it only redraws the share list, because the item
                        // was already removed from the container above.
                        mAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel closes the dialog, and nothing is sent or removed.
                        dialog.cancel();
                    }
                }).show();

    }
    
    /**
     * Shared callback for every request in this class. It hides the progress view and ends both
     * the refresh and load-more states before looking at the result.
     */
    ConnectionHelper.RequestReceiver mReceiver= new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int resultCode, int reqId, Object tag, String resp) {
            mProgress.setVisibility(View.GONE);
            mListView.onRefreshComplete();
            mListView.onLoadMoreComplete(true);
            if (resultCode == Activity.RESULT_OK) {
                T.showShort(getBaseContext(), R.string.net_error);
            } else if (resultCode == 500) {
                // For code 500 the raw response body is shown as the toast text.
                T.showShort(getBaseContext(), resp);
            } else if (resultCode == 408) {
                // A 408 result shows the time-out message.
                T.showShort(getBaseContext(), R.string.time_out);
            } else {
                
                try {
                    JSONObject object = new JSONObject(resp);
                    int code = object.getInt("code");
                    // A JSON code other than Constants.JSON_CODE_SUCCESS shows the server's
                    // message field instead of parsing.
                    if (code == Constants.JSON_CODE_SUCCESS) {
                        switch (reqId) {
                        case 10013:
                            // The second argument picks the target list: 6 fills school shares and
                            // 7 fills home shares, matching the type sent in requestSchoolShare.
                            BusinessParseResponseData.getInstance().parseTeacherCommunityData(object.getJSONArray("target"),6);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 10014:
                            BusinessParseResponseData.getInstance().parseTeacherCommunityData(object.getJSONArray("target"),7);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 1021://短回复
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 1022:
                            BusinessParseResponseData.getInstance().parseSingleReplyJsonObject(object);
                            mAdapter.notifyDataSetChanged();
                            break;
                        // Request ids 3 and 4 come from requestKnowledge and fill the tab 3 and
                        // tab 4 knowledge lists.
                        case 3:
                            BusinessParseResponseData.getInstance().parseShareJsonObject(object,TAB_TEACH);
                            shareInfoAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            BusinessParseResponseData.getInstance().parseShareJsonObject(object,TAB_BABY);
                            shareInfoAdapter.notifyDataSetChanged();
                            break;
                        default:
							break;
                       }
                    }else{
                        T.showShort(getBaseContext(), object.getString("message"));
                    }
                } catch (JSONException e) {
                    
                }
                }
        }

        @Override 
        public void onRequestCanceled(int reqId, Object tag) {
            
        }
    };
   
   
    

    /**
     * Loads the first page only when the cached list for this tab is empty; otherwise it just
     * redraws from the container. The progress view is shown only for the two share tabs.
     */
    @Override
    public void onResume() {
        super.onResume();
        School school  = UserDataManager.getInstance().getSchool();
        switch(curState){
        case  TAB_SCHOOL:
            if(UserDataManager.getInstance().getDynamicContainer().getSchoolShareDataCount()==0){
                requestSchoolShare(school, 1, 6, 10013);
                mProgress.setVisibility(View.VISIBLE);
            }else{
                mAdapter.notifyDataSetChanged();
            }
            break;
        case TAB_HOME:
            if(UserDataManager.getInstance().getDynamicContainer().getHomeShareDataCount()==0){
                requestSchoolShare(school, 1, 7, 10014);
                mProgress.setVisibility(View.VISIBLE);
            }else{
                mAdapter.notifyDataSetChanged();
            }
            break;
        case TAB_TEACH:
            if(UserDataManager.getInstance().getDynamicContainer().getShareInfoDataCount()==0){
                requestKnowledge(school, 1, 2, 3);
            }else{
                shareInfoAdapter.notifyDataSetChanged();
            }
            break;
        case TAB_BABY:
            if(UserDataManager.getInstance().getDynamicContainer().getparentShareInfoDataCount()==0){
                requestKnowledge(school, 1, 3, 4);
            }else{
                shareInfoAdapter.notifyDataSetChanged();
            }
            break;
        default:
            break;
       }
    }
    
    /**
     * Picks tagid as the newest cached id when forward is 1, or the oldest when forward is 0, so
     * the server returns items on the matching side of it. A type other than 2 or 3 leaves tagid
     * at 0.
     */
    private void requestKnowledge(School school,int forward,int type,int requestid){
        Long tagid = 0L;
        if(type==2){
            if (forward == 1) {//tagid为新数据的第一个，每次点击刷新，加载新数据
                
                tagid = UserDataManager.getInstance().getDynamicContainer().getMaxShareInfoData();
            } else if (forward == 0) {
                
                tagid = UserDataManager.getInstance().getDynamicContainer().getMinShareInfoData();
            }
        }else if(type==3){
            if (forward == 1) {//tagid为新数据的第一个，每次点击刷新，加载新数据
  
                tagid =UserDataManager.getInstance().getDynamicContainer().getMaxparentShareInfoData();
            } else if (forward == 0) {
                tagid = UserDataManager.getInstance().getDynamicContainer().getMinparentShareInfoData();
            }
        }
           
            List<NameValuePair>mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("tagid", String.valueOf(tagid)));
            mList.add(new BasicNameValuePair("type",String.valueOf(type)));
            mList.add(new BasicNameValuePair("forward",String.valueOf(forward)));
            if(type== 2){
                ConnectionHelper.obtainInstance().httpPost(Macro.getLatestShareinfoUrl, requestid, mList, mReceiver);
            }else{
                ConnectionHelper.obtainInstance().httpPost(Macro.getLatestShareinfoUrl, requestid, mList, mReceiver);
            }   
    
    }
    
    /**
     * Same paging as requestKnowledge, using the school or home share list (type 6 or 7). It also
     * sends the current school's id and a page size of 10, so school must not be null.
     */
    private void requestSchoolShare(School school,int forward,int type,int requestid){
        Long tagid = 0L;
        if(type==7){
            if (forward == 1) {//tagid为新数据的第一个，每次点击刷新，加载新数据
                
                tagid = UserDataManager.getInstance().getDynamicContainer().getMaxHomeShare();
            } else if (forward == 0) {
                
                tagid = UserDataManager.getInstance().getDynamicContainer().getMinHomeShare();
            }
        }else if(type==6){
            if (forward == 1) {//tagid为新数据的第一个，每次点击刷新，加载新数据
  
                tagid = UserDataManager.getInstance().getDynamicContainer().getMaxSchoolShare();
            } else if (forward == 0) {
                tagid = UserDataManager.getInstance().getDynamicContainer().getMinSchoolShare();
            }
        }
           
            List<NameValuePair>mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("type",String.valueOf(type)));
            mList.add(new BasicNameValuePair("reference_id", String.valueOf(school.school_id)));
            mList.add(new BasicNameValuePair("tagid", String.valueOf(tagid)));
            mList.add(new BasicNameValuePair("forward",String.valueOf(forward)));
            mList.add(new BasicNameValuePair("page_size",String.valueOf(10)));
            if(type==7){
                ConnectionHelper.obtainInstance().httpPost(Macro.classalbumnUrl, requestid, mList, mReceiver);
            }else{
                ConnectionHelper.obtainInstance().httpPost(Macro.classalbumnUrl, requestid, mList, mReceiver);
            }   
    
    }

    /**
     * Always reloads the newest school shares (type 6, request id 10013), whatever tab the
     * fragment shows.
     */
    public void refreshLatest() {
        School school  = UserDataManager.getInstance().getSchool();
        requestSchoolShare(school, 1, 6, 10013);
    }
}
