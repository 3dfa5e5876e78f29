/*
 * Binds one student comment (a CommentStudentBean) into an inflated item layout and turns taps on
 * it into BabyShowListener callbacks. setData fills the author, time, title, avatar, picture grid,
 * like and reply counts and a capped reply list, and keeps the full reply list in mReplyData. The
 * host list is expected to call setTag with the row index so that each callback can report which
 * row was tapped. The click listeners read that index, mReplyData and the current user from
 * UserDataManager at tap time, so they reflect the last setData and setTag calls.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.CommentDetailAdapter;
import com.norvonix.parent.adapter.ReplyAdapter;
import com.norvonix.parent.comment_student.CommentStudentBean;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.User;

import java.util.ArrayList;

public class CommentStudentView extends FrameLayout {
    private Context mContext;
    private CommentDetailAdapter minAdapter;

    public ImageView item_student_head;
    private ImageView delete;
    private ImageView good;
    public TextView authorname;
    public TextView time;
    public TextView title;
    private TextView countgood;
    private TextView goodusername;
    private TextView countcomment;
    private LinearLayout layoutgood;
    public GridView grid;
    private LinearLayout layoutcomment;
    private RelativeLayout layoutcollect;
    private LinearLayout reply_layout;
    private LinearLayout layoutdelete;
    private RelativeLayout item_babyshow_praise_detail;
    /**
     * Row index taken from the last Integer passed to setTag; stays 0 until one is given.
     */
    private int position;
    /**
     * Receiver of the tap callbacks; null until setOnShowItemClick is called, and the button
     * handler checks it before each call.
     */
    private BabyShowListener mOnShowItemClick;
    private RigidListView replys;
    private TextView item_reply_text_btn;
    /**
     * The full reply list from the last setData, not the capped one; reply-item positions index
     * into it, which matches the shown rows because the adapter always gets a leading prefix of
     * this list.
     */
    private ArrayList<ReplyData> mReplyData;
    public CommentStudentView(Context context) {
        this(context, null);
    }

    public CommentStudentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentStudentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflates item_classcomment into this view and attaches it, so init can find the child
        // views by id right afterwards.
        mInflater.inflate(R.layout.item_classcomment, this, true);
        init();
    }

    private void init() {
        delete = (ImageView) this.findViewById(R.id.item_babyshow_delete);
        good = (ImageView) this.findViewById(R.id.item_babyshow_good);
        countgood = (TextView) this.findViewById(R.id.item_babyshow_praise_count);
        goodusername=(TextView) this.findViewById(R.id.item_good_username) ;
        reply_layout =(LinearLayout) this.findViewById(R.id.reply_layout);
        item_babyshow_praise_detail = (RelativeLayout) this.findViewById(R.id.item_babyshow_praise_detail);
        countcomment = (TextView) this.findViewById(R.id.item_babyshow_comment_count);
        layoutgood = (LinearLayout) this.findViewById(R.id.item_babyshow_layout_praise);
        layoutcomment = (LinearLayout) this.findViewById(R.id.item_babyshow_layout_comment);
        layoutcollect = (RelativeLayout) this.findViewById(R.id.item_babyshow_layout_collect);
        layoutdelete = (LinearLayout) this.findViewById(R.id.item_babyshow_layoutdelete);
        replys = (RigidListView) findViewById(R.id.item_babyshow_reply_list);
        replys.setDivider(0);
        // All tappable regions share one listener that dispatches on the view id, so a new button
        // needs both a setOnClickListener call here and a case in mOnClickListener.
        delete.setOnClickListener(mOnClickListener);
        layoutgood.setOnClickListener(mOnClickListener);
        layoutcomment.setOnClickListener(mOnClickListener);
        layoutcollect.setOnClickListener(mOnClickListener);
        layoutdelete.setOnClickListener(mOnClickListener);
        item_reply_text_btn = (TextView)findViewById(R.id.item_reply_text_btn);
        item_reply_text_btn.setOnClickListener(mOnClickListener);
        replys.setOnItemClickListener(mOnItemClickListener);
        item_student_head = (ImageView)findViewById(R.id.item_student_head);
        authorname = (TextView) this.findViewById(R.id.item_comment_teacher);
        time = (TextView)this.findViewById(R.id.item_comment_time);
        title=(TextView)this.findViewById(R.id.item_comment_title);
        grid = (GridView)this.findViewById(R.id.grid_view_classes);
    }

    /**
     * Tapping a reply starts a comment on this row with the reply's business id; when the reply's
     * sender differs from the current user, the sender's name and id are passed, otherwise an
     * empty name and the user's own account id are passed.
     */
    private RigidListView.OnItemClickListener mOnItemClickListener = new RigidListView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, ListAdapter adpater, int position) {
            User user = UserDataManager.getInstance().getUser();
            if (user.account_id != mReplyData.get(position).getSender_id().longValue())
                mOnShowItemClick.onCommentClick(CommentStudentView.this.position, mReplyData.get(position).getBusiness_id().intValue(), mReplyData.get(position).getSender_name(), mReplyData.get(position).getSender_id());
            else {
                mOnShowItemClick.onCommentClick(CommentStudentView.this.position, mReplyData.get(position).getBusiness_id().intValue(),"", user.account_id);
            }
        }
    };
    /**
     * Each call sets every bound widget again, so the same view can be reused for another row
     * without leftovers from the previous bean.
     */
    public void setData(CommentStudentBean data) {
        authorname.setText(data.accountName);
        time.setText(Util.getRightDisplayTime(data.createDate));
        title.setText(data.title);
        GlideUtil.showImage(mContext,data.pic_url,item_student_head);
        minAdapter = new CommentDetailAdapter(mContext, data.subitems);
        grid.setAdapter(minAdapter);
        
        // The like count is shown in parentheses, e.g. 4 becomes "(4)".
        countgood.setText("(" + String.valueOf(data.getNum_of_like() ) + ")");
        if(data.getNum_of_like()>0){
            // The praise line joins name_of_like, a comma, the count and a fixed suffix; with no
            // likes it is cleared and its row hidden.
            goodusername.setText(data.name_of_like+","+data.getNum_of_like()+"人觉得很赞");
            item_babyshow_praise_detail.setVisibility(VISIBLE);
        }else{
            goodusername.setText("");
            item_babyshow_praise_detail.setVisibility(GONE);
        }

        // The reply area stays visible when there is at least one like or one reply, and is hidden
        // only when both counts are zero.
        if(data.getNum_of_like()==0 && data.getNum_of_reply()==0){
            reply_layout.setVisibility(GONE);
        }else {
            reply_layout.setVisibility(VISIBLE);
        }

        if (data.isIslike() == true) {
            good.setImageResource(R.drawable.icon_praised);
        } else {
            good.setImageResource(R.drawable.icon_praise);
        }
        int c = data.getNum_of_reply();
        countcomment.setText("(" + String.valueOf(c) + ")");

        // With REPLY_MAX_SIZE + 2 replies, the loop copies indices 0 to REPLY_MAX_SIZE - 1 into a
        // new list for the adapter; a list of REPLY_MAX_SIZE or fewer is handed over as is.
        if(data.getReplies()!=null) {
            mReplyData = data.getReplies() ;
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
            // A missing reply list becomes an empty one, so mReplyData is non-null after every
            // setData.
            mReplyData = new ArrayList<>() ;
            replys.setAdapter(new ReplyAdapter(mContext,mReplyData)) ;
        }
        // The delete control is shown only when the comment's account name equals the current
        // user's name.
        if(data.accountName.equals(UserDataManager.getInstance().getUser().name)){
            layoutdelete.setVisibility(VISIBLE) ;
        }else{
            layoutdelete.setVisibility(GONE) ;
        }

    }

    /**
     * Integer tags also update position, the index passed to every callback; other tags are stored
     * without changing it.
     */
    @Override
    public void setTag(Object tag) {
        if (tag instanceof Integer) {
            position = (Integer) tag;
        }
        super.setTag(tag);
    }

    /**
     * Dispatches by view id; each branch forwards position and does nothing while no listener is
     * set.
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
                        // Unlike the reply-item path, a -1 business id and an empty name are
                        // passed, together with the current user's id.
                        mOnShowItemClick.onCommentClick(position,-1,"",user.account_id);
                    }
                    break;
                case R.id.item_babyshow_layoutdelete:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onDeleteClick(position);
                    }
                    break;
                case R.id.item_reply_text_btn: {
                    if (mOnShowItemClick != null) {
                        User user = UserDataManager.getInstance().getUser();
                        // Same arguments as the comment area, so both controls start the same kind
                        // of comment.
                        mOnShowItemClick.onCommentClick(position, -1, "", user.account_id);
                    }
                }
                break;
            }
        }
    };

    /**
     * Replaces any earlier listener.
     */
    public void setOnShowItemClick(BabyShowListener onShowItemClick) {
        this.mOnShowItemClick = onShowItemClick;
    }
}
