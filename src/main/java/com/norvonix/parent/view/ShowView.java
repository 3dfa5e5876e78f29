/*
 * Renders one baby-show feed entry: the constructor inflates a fixed item layout into this frame,
 * and init finds the child views and wires their click handlers once. setData then fills those
 * views from a BaseItem. It shows either an image grid or a video player, and keeps the item's
 * reply list in mReplyData so that reply-row taps can index into it. Action and reply-row clicks
 * become calls on the BabyShowListener given to setOnShowItemClick. Each call carries the item
 * position that the host stores by passing an Integer to setTag. While no listener is set, those
 * clicks do nothing.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ReplyAdapter;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BaseItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.User;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;

/**
 * 宝宝秀容器控件
 */
public class ShowView extends FrameLayout {

    /**
     * 头像
     */
    public ImageView author;
    /**
     * 姓名
     */
    public TextView authorname;
    /**
     * 时间
     */
    public TextView time;
    /**
     * 标题
     */
    public TextView title;
    /**
     * 图集V
     */
    public NineGridView images;
    /**
     * 喜欢的人信息布局
     */
    public LinearLayout mCardView;
    private LinearLayout layoutShare;
    private LinearLayout layoutDownload;
    private LinearLayout layoutcomment;
    private RelativeLayout layoutgood;
    private RelativeLayout layoutcollect;
    private LinearLayout layoutdelete;
    private TextView countgood;
    private TextView goodusername;
    private TextView countcomment;
    private RigidListView replys;
    private TextView item_reply_text_btn;
    private JCVideoPlayerStandard mVideoPlayer;

    /**
     * 顶部右侧图标
     */
    private TextView tv_top_right;
    private RelativeLayout item_babyshow_praise_detail;
    private ImageView good;
    private ImageView comment;
    /**
     * Item index within the host list, taken from the last Integer passed to setTag. It stays 0
     * until then and is read when a click happens, not when a listener is registered.
     */
    private int position;
    private Context mContext;
    /**
     * Receiver for the clicks handled in mOnClickListener and mOnItemClickListener; while it is
     * null those handlers return without doing anything.
     */
    private BabyShowListener mOnShowItemClick;

    public ShowView(Context context) {
        this(context, null);
    }

    public ShowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors end here. The layout is inflated with attachToRoot true, so its views
     * become children of this frame, and init must find them by id right after.
     */
    public ShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_babyshow, this, true);
        init();
    }

    /**
     * Looks up child views by id and attaches the shared click listener. Each id must exist in the
     * item_babyshow layout, because a missing one makes findViewById return null and the next call
     * on it throws during construction.
     */
    private void init() {
        time = (TextView) findViewById(R.id.item_babyshow_time);
        good = (ImageView) findViewById(R.id.item_babyshow_good);
        comment = (ImageView) findViewById(R.id.item_babyshow_comment);
        item_babyshow_praise_detail = (RelativeLayout) findViewById(R.id.item_babyshow_praise_detail);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        countgood = (TextView) findViewById(R.id.item_babyshow_praise_count);
        goodusername = (TextView) findViewById(R.id.item_good_username);
        countcomment = (TextView) findViewById(R.id.item_babyshow_comment_count);
        layoutgood = (RelativeLayout) findViewById(R.id.item_babyshow_layout_praise);
        layoutcomment = (LinearLayout) findViewById(R.id.item_babyshow_layout_comment);
        layoutShare = (LinearLayout) findViewById(R.id.item_babyshow_layout_share);
        layoutcollect = (RelativeLayout) findViewById(R.id.item_babyshow_layout_collect);
        layoutdelete = (LinearLayout) findViewById(R.id.item_babyshow_layoutdelete);
        layoutDownload = (LinearLayout) findViewById(R.id.item_babyshow_layoutdownload);
        item_reply_text_btn = (TextView) findViewById(R.id.item_reply_text_btn);
        item_reply_text_btn.setOnClickListener(mOnClickListener);
        replys = (RigidListView) findViewById(R.id.item_babyshow_reply_list);
        replys.setDivider(0);
        layoutgood.setOnClickListener(mOnClickListener);
        layoutcomment.setOnClickListener(mOnClickListener);
        layoutdelete.setOnClickListener(mOnClickListener);
        layoutShare.setOnClickListener(mOnClickListener);
        layoutcollect.setOnClickListener(mOnClickListener);
        replys.setOnItemClickListener(mOnItemClickListener);

        layoutDownload.setOnClickListener(mOnClickListener);
        mCardView = (LinearLayout) findViewById(R.id.cardview_praise_reply);
        authorname = (TextView) findViewById(R.id.item_babyshow_name);
        author = (ImageView) findViewById(R.id.item_babyshow_author);
        time = (TextView) findViewById(R.id.item_babyshow_time);
        title = (TextView) findViewById(R.id.item_babyshow_title);
        // A long press on the title passes its trimmed text to Util.copyText and shows a short
        // confirmation message. Returning true consumes the event, so no click follows it.
        title.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.copyText(mContext, title.getText().toString().trim());
                T.showShort(mContext, "复制文本成功");
                return true;
            }
        });
        images = (NineGridView) findViewById(R.id.item_babyshow_img_grid);
        mVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.video_player);
    }

    /**
     * Hosts pass the row position here. An Integer tag is also kept in position, while any other
     * tag is only stored by the superclass and leaves position unchanged, so a reused view must be
     * tagged again before its clicks report the right item.
     */
    @Override
    public void setTag(Object tag) {
        if (tag instanceof Integer) {
            position = (Integer) tag;
        }
        super.setTag(tag);
    }

    public void setOnShowItemClick(BabyShowListener onShowItemClick) {
        this.mOnShowItemClick = onShowItemClick;
    }

    /**
     * The parameter position is the reply's index in mReplyData, while ShowView.this.position is
     * the feed item's index. Tapping someone else's reply passes that reply's business id, sender
     * name and sender id. Tapping one's own reply passes an empty name and the current user's id
     * instead. The index matches because setData builds the adapter from the same mReplyData list.
     */
    private RigidListView.OnItemClickListener mOnItemClickListener = new RigidListView.OnItemClickListener() {

        @Override
        public void onItemClick(View view, ListAdapter adpater, int position) {

            if (null != mOnShowItemClick) {
                User user = UserDataManager.getInstance().getUser();


                //自己不能回复自己
                if (user.account_id != mReplyData.get(position).getSender_id()) {
                    mOnShowItemClick.onCommentClick(ShowView.this.position, mReplyData.get(position).getBusiness_id().intValue(), mReplyData.get(position).getSender_name(), mReplyData.get(position).getSender_id());
                } else {
                    mOnShowItemClick.onCommentClick(ShowView.this.position, mReplyData.get(position).getBusiness_id().intValue(), "", user.account_id);
                }
            }
        }
    };

    /**
     * Maps each clickable area, by view id, to one listener method, passing the stored item
     * position in every case.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.item_video_button:
                case R.id.item_image_video:
                    if (null != mOnShowItemClick) {
                        mOnShowItemClick.onOpenVideoClick(position);
                    }
                    break;
                case R.id.item_babyshow_layout_collect:
                    if (null != mOnShowItemClick) {
                        mOnShowItemClick.onCollectClick(position);
                    }
                    break;

                case R.id.item_babyshow_layout_praise:
                    if (null != mOnShowItemClick) {
                        mOnShowItemClick.onGoodClik(position);
                    }
                    break;
                case R.id.item_babyshow_layout_comment:
                    if (null != mOnShowItemClick) {
                        User user = UserDataManager.getInstance().getUser();
                        // The comment area and the reply button below both start a new top-level
                        // comment: -1 stands where a reply's business id would go, with an empty
                        // name and the current user's id.
                        mOnShowItemClick.onCommentClick(position, -1, "", user.account_id);
                    }
                    break;
                case R.id.item_babyshow_layout_share:
                    if (null != mOnShowItemClick) {
                        mOnShowItemClick.onShareClick(position);
                    }
                    break;
                case R.id.item_babyshow_layoutdownload:
                    if (null != mOnShowItemClick) {
                        mOnShowItemClick.onDownLoadClick(position);
                    }
                    break;
                case R.id.item_babyshow_layoutdelete:
                    if (null != mOnShowItemClick) {
                        mOnShowItemClick.onDeleteClick(position);
                    }
                    break;
                case R.id.item_reply_text_btn:
                    if (null != mOnShowItemClick) {
                        User user = UserDataManager.getInstance().getUser();
                        mOnShowItemClick.onCommentClick(position, -1, "", user.account_id);
                    }
                    break;
            }
        }
    };
    /**
     * Replies of the item last passed to setData. It is the same list object that the ReplyAdapter
     * was given, so the row indices reported by taps refer to entries here.
     */
    private ArrayList<ReplyData> mReplyData;


    /**
     * Maps null and the literal text "null" to an empty string and leaves other values unchanged;
     * for example "null" gives "" and "Hi" gives "Hi".
     */
    private String changeNullToEmpty(String oldString) {
        String newString = "";
        if (oldString != null && !oldString.equals("null")) {
            newString = oldString;
        }
        return newString;

    }

    /**
     * 设置数据
     *
     * @param data
     * @param isShare
     * @param type
     */
    public void setData(BaseItem data, boolean isShare, int type) {

        // 设置头像
        author.setTag(data.head_url);
        if (null != author.getTag() && author.getTag().equals(data.head_url)) {
            GlideUtil.showImage(mContext, data.head_url, author);
        }
        // 设置昵称
        authorname.setText(data.publisher_name);

        // 设置时间
        time.setText(Util.getRightDisplayTime(data.publish_time));

        // 设置标题
        title.setText(changeNullToEmpty(data.title));
        // 设置图片
        images.setTag(data.content);
        // With no video URLs, the comma-separated content is shown as an image grid. Otherwise the
        // video player is shown and content supplies only its thumbnail. The download action is
        // offered only in the video case.
        if (TextUtils.isEmpty(data.videoUrls)) {

            ArrayList<String> paths = new ArrayList<>();

            if (!TextUtils.isEmpty(data.content)) {
                String[] urls = data.content.split(",");
                if (urls.length > 0) {
                    // Each non-empty URL has /s/ replaced by /b/, and empty entries are still
                    // added. For example "x/s/1.jpg,,y/s/2.jpg" yields x/b/1.jpg, an empty string
                    // and y/b/2.jpg, because split keeps inner empty parts and drops only trailing
                    // ones.
                    for (int i = 0; i < urls.length; i++) {
                        if (null != urls[i] && !urls[i].equals("")) {
                            urls[i] = urls[i].replace("/s/", "/b/");
                        }
                        paths.add(urls[i]);
                    }

                }
                images.setAdapter(paths);
            } else {
                // Empty content still sets an empty list on the grid, so a reused view does not
                // keep the previous item's images.
                images.setAdapter(paths);
            }
            mVideoPlayer.setVisibility(View.GONE);
            images.setVisibility(View.VISIBLE);
            layoutDownload.setVisibility(View.GONE);
        } else {
            layoutDownload.setVisibility(View.VISIBLE);
            mVideoPlayer.setVisibility(View.VISIBLE);
            images.setVisibility(View.GONE);
            // Only the first comma-separated video URL is handed to the player.
            String[] video_urls = data.videoUrls.split(",");
            mVideoPlayer.setUp(video_urls[0], 1,
                    "");
            mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (!TextUtils.isEmpty(data.content)) {
                String[] urls = data.content.split(",");
                // The thumbnail uses the first content URL with /s/ replaced by /b/, and
                // no_pic_whter as the placeholder. Without content, only the placeholder is shown.
                GlideUtil.showAngleImage(mContext, urls[0].replaceAll("/s/", "/b/"), R.drawable.no_pic_whter,
                        mVideoPlayer.thumbImageView);
            } else {
                mVideoPlayer.thumbImageView.setImageResource(R.drawable.no_pic_whter);
            }
        }

        // Set after both branches, so it applies whether the grid or the video player is visible.
        images.setNeedDownload(true);

        // Counts are wrapped in parentheses; for example 3 likes gives "(3)".
        countgood.setText("(" + data.getNum_of_like() + ")");
        //喜欢 回复
        if (data.getNum_of_like() > 0) {
            // Liker names and the count are joined into one line; for example names "A,B" and a
            // count of 2 give "A,B,2人觉得很赞". With no likes, the detail row is hidden and its text
            // cleared.
            goodusername.setText(data.name_of_like + "," + data.getNum_of_like() + "人觉得很赞");
            item_babyshow_praise_detail.setVisibility(VISIBLE);
        } else {
            goodusername.setText("");
            item_babyshow_praise_detail.setVisibility(GONE);
        }


        // The praise icon follows islike only, independent of the like count.
        if (data.islike) {
            good.setImageResource(R.drawable.icon_praised);
        } else {
            good.setImageResource(R.drawable.icon_praise);
        }

        int replycount = data.getNum_of_reply();

        countcomment.setText("(" + replycount + ")");

        // When the reply list is null, mReplyData and the adapter are reset to an empty list.
        if (data.getmReplys() != null) {

            // Either way, the adapter and mReplyData refer to the same list, and
            // mOnItemClickListener relies on that for indexing.
            mReplyData = data.getmReplys();
            ArrayList<ReplyData> reps = this.mReplyData;
            replys.setAdapter(new ReplyAdapter(mContext, reps));
        } else {
            mReplyData = new ArrayList<>();
            replys.setAdapter(new ReplyAdapter(mContext, mReplyData));
        }
        // The comment icon reflects the reply count, not whether the current user has replied.
        if (replycount > 0) {
            comment.setImageResource(R.drawable.icon_commented);
        } else {
            comment.setImageResource(R.drawable.icon_comment);
        }

        // The like-and-reply card is hidden only when both counts are exactly 0. Any other
        // combination, including one positive count and the other 0, shows it.
        if (data.getNum_of_like() > 0 && replycount > 0) {
            mCardView.setVisibility(VISIBLE);
        } else if (data.getNum_of_like() == 0 && replycount == 0) {
            mCardView.setVisibility(GONE);
        } else {
            mCardView.setVisibility(VISIBLE);
        }
        // isShare is chosen by the caller for each item and only toggles the share area.
        if (isShare) {
            layoutShare.setVisibility(View.VISIBLE);
        } else {
            layoutShare.setVisibility(View.GONE);
        }
        //发布者本人或 account_type 为 1 的用户可删除
        if (data.publisher_id == UserDataManager.getInstance().getUser().account_id
                || UserDataManager.getInstance().getUser().account_type == 1) {
            layoutdelete.setVisibility(View.VISIBLE);
        } else {
            layoutdelete.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the top-right icon visible and sends its clicks to callBack. position is read at click
     * time, so it reflects the latest setTag.
     */
    public void setTopRightCornerIconClick(final TopRightCornerIconCallBack callBack) {
        tv_top_right.setVisibility(VISIBLE);
        tv_top_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.doNext(position);
            }
        });
    }

    public interface TopRightCornerIconCallBack {
        void doNext(int outsidePosition);
    }

    /**
     * A long press on a reply row reports both the feed item's position and the reply's index
     * within mReplyData.
     */
    public void setDeleteCommentCallBack(final DeleteCommentCallBack deleteCommentCallBack) {
        replys.setOnLongItemClickListener(new RigidListView.OnLongItemClickListener() {
            @Override
            public void onItemLongClick(View view, ListAdapter adpater, int index) {
                deleteCommentCallBack.doNext(position, index);
            }
        });
    }

    public interface DeleteCommentCallBack {
        void doNext(int position, int indexOfComment);
    }
}
