/*
 * Shows one mailbox message (a ManagerMailItem) with its sender, time, text, an optional type
 * label and a capped reply list, and forwards taps to a BabyShowListener. setLeaveMessageData
 * binds the item and keeps the full reply list in mReplyData, and setTag supplies the row index.
 * The click and reply-item listeners combine that index, the stored replies and the current user
 * at tap time. The sender line and the type label depend on UserDataManager's app type, which is
 * read on each bind.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ReplyAdapter;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.User;
import com.norvonix.parent.report.managermailreport.ManagerMailItem;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class CommentView extends FrameLayout {
    private Context mContext;

    public ImageView author;
    public TextView authorname;
    public LinearLayout mCardView ;
    private ImageView comment;
    public TextView time;
    public TextView title;
    private TextView countcomment;
    private LinearLayout layoutcomment;
    private RelativeLayout layoutcollect;
    private TextView manager_mail_type;
    /**
     * Row index from the last Integer tag, reported by every callback.
     */
    private int position;
    private BabyShowListener mOnShowItemClick;
    private RigidListView replys;
    private TextView item_reply_text_btn;
    /**
     * The whole reply list of the current item; reply taps index into it, which matches the shown
     * rows because the adapter receives a leading slice.
     */
    private ArrayList<ReplyData> mReplyData ;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflates item_manager_mail into this view before init looks up the children by id.
        mInflater.inflate(R.layout.item_manager_mail, this, true);
        init();
    }

    private void init() {
        time = (TextView) this.findViewById(R.id.item_babyshow_time);
        comment = (ImageView) this.findViewById(R.id.item_babyshow_comment);
        countcomment = (TextView) this.findViewById(R.id.item_babyshow_comment_count);
        layoutcomment = (LinearLayout) this.findViewById(R.id.item_babyshow_layout_comment);
        layoutcollect = (RelativeLayout) this.findViewById(R.id.item_babyshow_layout_collect);
        item_reply_text_btn = (TextView) this.findViewById(R.id.item_reply_text_btn);
        // The reply button, comment area and collect area share mOnClickListener, which tells them
        // apart by view id.
        item_reply_text_btn.setOnClickListener(mOnClickListener) ;
        replys = (RigidListView) findViewById(R.id.item_babyshow_reply_list);
        replys.setDivider(0);
        layoutcomment.setOnClickListener(mOnClickListener);
        layoutcollect.setOnClickListener(mOnClickListener);
        replys.setOnItemClickListener(mOnItemClickListener);
        mCardView = (LinearLayout)this.findViewById(R.id.cardview_praise_reply) ;
        authorname = (TextView) this.findViewById(R.id.item_babyshow_name);
        author = (ImageView) this.findViewById(R.id.item_babyshow_author);
        time = (TextView) this.findViewById(R.id.item_babyshow_time);
        title = (TextView) this.findViewById(R.id.item_babyshow_title);
        manager_mail_type = (TextView) this.findViewById(R.id.manager_mail_type);
    }

    /**
     * Ignores taps until a listener is set. Otherwise it starts a comment on this row with the
     * tapped reply's business id, addressed to the reply's sender. If that sender is the current
     * user, the name is empty and the user's own id is sent.
     */
    private RigidListView.OnItemClickListener mOnItemClickListener = new RigidListView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ListAdapter adpater, int position) {
            if(mOnShowItemClick!=null){
                User user = UserDataManager.getInstance().getUser();
                if (user.account_id != mReplyData.get(position).getSender_id().longValue())
                    mOnShowItemClick.onCommentClick(CommentView.this.position, mReplyData.get(position).getBusiness_id().intValue(), mReplyData.get(position).getSender_name(), mReplyData.get(position).getSender_id());
                else {
                    mOnShowItemClick.onCommentClick(CommentView.this.position ,mReplyData.get(position).getBusiness_id().intValue(),"", user.account_id);
                }
            }
        }
    };

    public void setLeaveMessageData(ManagerMailItem data){

        // The URL is stored as the avatar's tag and the default head is shown first. The check
        // below then passes whenever picture_url is non-null, so Glide loads the image. A null URL
        // leaves the default head in place.
        author.setTag(data.picture_url);
        author.setImageResource(R.drawable.default_head);
        if(author.getTag() != null && author.getTag().equals(data.picture_url)) {
            GlideUtil.showImage(mContext,data.picture_url,author);
        }
        // App type 3 shows only the account name, and app type 1 appends the student name,
        // relation and class name in brackets; any other app type leaves the text unchanged.
        if (UserDataManager.getInstance().getAppType() == 3){
            authorname.setText(data.account_name);
        }else if ((UserDataManager.getInstance().getAppType() == 1)){
            authorname.setText(data.account_name+"  【"+ data.student_name + data.relation + "，"+ data.class_name + "】");
        }
        time.setText(Util.getRightDisplayTime(data.publish_time));

        title.setText(data.content) ;

        // The type label is hidden for app type 3 or an empty type; otherwise one of three known
        // type strings picks the label's text color, and any other value hides the label.
        if (StringUtils.isEmpty(data.type) ||
                UserDataManager.getInstance().getAppType() == 3){
            manager_mail_type.setVisibility(View.GONE);
        }else{
            manager_mail_type.setVisibility(View.VISIBLE);
            switch (data.type){
                // In these cases the type equals the case literal, so changeNullToEmpty returns it
                // unchanged.
                case  "感谢" :  manager_mail_type.setText(changeNullToEmpty(data.type));
                    // Colors are read through the application-wide context rather than mContext.
                    manager_mail_type.setTextColor(BbcApplication.context.getResources().getColor(R.color.green_blue));
                    break;
                case  "建议" :  manager_mail_type.setText(changeNullToEmpty(data.type));
                    manager_mail_type.setTextColor(BbcApplication.context.getResources().getColor(R.color.color_dark_orange));
                    break;
                case  "投诉" :  manager_mail_type.setText(changeNullToEmpty(data.type));
                    manager_mail_type.setTextColor(BbcApplication.context.getResources().getColor(R.color.color_temp_red));
                    break;
                default:  manager_mail_type.setVisibility(View.GONE) ;
            }
        }

        // The reply count appears in parentheses, e.g. 0 becomes "(0)".
        int c = data.getNum_of_reply();
        countcomment.setText("(" + String.valueOf(c) + ")");

        // At most REPLY_MAX_SIZE replies reach the adapter. A longer list is copied into a new
        // list from index 0, and a shorter or equal one is passed directly.
        if(data.getmReplys()!=null) {
            mReplyData = data.getmReplys() ;
            ArrayList<ReplyData> reps ;
            // only the first REPLY_MAX_SIZE replies are shown
            if(mReplyData.size()>Constants.REPLY_MAX_SIZE ){
                    reps = new ArrayList<>() ;
                for(int i = 0 ;i <Constants.REPLY_MAX_SIZE ;i++){
                    reps.add(mReplyData.get(i)) ;
                }
            }else{
                reps = mReplyData ;
            }
            replys.setAdapter(new ReplyAdapter(mContext,reps)) ;
        } else {
            // A null reply list becomes an empty one, so a reply tap indexes a list rather than
            // null.
            mReplyData = new ArrayList<>() ;
            replys.setAdapter(new ReplyAdapter(mContext,mReplyData)) ;
        }

    }

    /**
     * Maps null and the literal text "null" to an empty string; any other value, including an
     * empty one, is returned unchanged.
     */
    private String changeNullToEmpty(String oldString){
        String newString = "";
        if (oldString == null || oldString.equals("null"))
            return newString;
        else
            return oldString;
    }

    /**
     * Only Integer tags change position; every tag is still stored by the superclass.
     */
    @Override
    public void setTag(Object tag) {
        if (tag instanceof Integer) {
            position = (Integer) tag;
        }
        super.setTag(tag);
    }

    /**
     * Each branch handles one view id and forwards position only when a listener is set; the
     * comment area and the reply button both start a new comment with business id -1, an empty
     * name and the current user's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.item_babyshow_layout_collect:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onCollectClick(position);
                    }
                    break;
                case R.id.item_babyshow_layout_praise:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onGoodClik(position);
                    }
                    break;
                case R.id.item_babyshow_layout_comment:
                    if (mOnShowItemClick != null) {
                        User user = UserDataManager.getInstance().getUser();
                        mOnShowItemClick.onCommentClick(position, -1,"",user.account_id);
                    }
                    break;
                case R.id.item_babyshow_layout_share:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onShareClick(position);
                    }
                    break;
                case R.id.item_babyshow_layoutdownload:
                    if (mOnShowItemClick != null){
                        mOnShowItemClick.onDownLoadClick(position);
                    }
                    break;
                case R.id.item_babyshow_layoutdelete:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onDeleteClick(position);
                    }
                    break;
                case R.id.item_reply_text_btn:{
                    if(mOnShowItemClick!=null){
                        User user = UserDataManager.getInstance().getUser();
                        mOnShowItemClick.onCommentClick(position,-1,"",user.account_id);
                    }
                }
                break;
                // The video image and the video button both open the video for this row.
                case R.id.item_image_video:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onOpenVideoClick(position);
                    }

                    break;
                case R.id.item_video_button:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onOpenVideoClick(position);
                    }

                    break;
            }
        }
    };

    /**
     * Listener used by every tap handler; replaces any previous one.
     */
    public void setOnShowItemClick(BabyShowListener onShowItemClick) {
        this.mOnShowItemClick = onShowItemClick;
    }
}
