/*
 * A list row view for a single CookShowItem: it inflates its layout into itself, caches the child
 * views, and setData fills the author avatar, name, formatted reply time, text and a nine-grid of
 * images. The row's list position arrives through setTag with an Integer and is handed to a
 * CookShowListener when the delete area is tapped; share and video taps reach the click handler
 * but call nothing. The delete area is shown only when the creator id equals the logged-in user's
 * account id.
 */
package com.norvonix.parent.cook;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.NineGridView;

import java.util.ArrayList;

public class CookItemView extends FrameLayout{

    public NineGridView images;
    private Context mContext;
    public TextView authorname, time, title;
    public ImageView author;
    public ImageView item_video_button;
    public ImageView item_image_video;
    
    public RelativeLayout item_video_layout;

    private TextView countcomment;
    private TextView countgood;
    private TextView goodusername;
    private RelativeLayout layoutcollect;
    private RelativeLayout item_babyshow_praise_detail;
    private LinearLayout layoutShare;
    private RelativeLayout layoutgood;
    private LinearLayout layoutcomment;
    private LinearLayout layoutdelete;
    
    private ImageView delete;
    private ImageView good;
    private ImageView comment;
    
    private int position;


    private CookShowListener mOnShowItemClick;

    public CookItemView(Context context) {
        this(context, null);
    }

    public CookItemView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Inflating with attachToRoot true makes the layout this FrameLayout's child, which must
     * happen before init looks the views up.
     */
    public CookItemView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_cookshow, this, true);
        init();
    }

    /**
     * Every view looked up here must exist in item_cookshow, since listeners are set on them
     * without null checks.
     */
    private void init() {
        time = (TextView) findViewById(R.id.item_babyshow_time);

        delete = (ImageView) findViewById(R.id.item_babyshow_delete);
        good = (ImageView) findViewById(R.id.item_babyshow_good);
        comment = (ImageView) findViewById(R.id.item_babyshow_comment);

        item_babyshow_praise_detail = (RelativeLayout) findViewById(R.id.item_babyshow_praise_detail);
        countgood = (TextView) findViewById(R.id.item_babyshow_praise_count);
        goodusername = (TextView) findViewById(R.id.item_good_username);
        countcomment = (TextView) findViewById(R.id.item_babyshow_comment_count);
        layoutgood = (RelativeLayout) findViewById(R.id.item_babyshow_layout_praise);
        layoutcomment = (LinearLayout) findViewById(R.id.item_babyshow_layout_comment);
        layoutShare = (LinearLayout) findViewById(R.id.item_babyshow_layout_share);
        layoutcollect = (RelativeLayout) findViewById(R.id.item_babyshow_layout_collect);
        layoutdelete = (LinearLayout) findViewById(R.id.item_babyshow_layoutdelete);
        // The delete icon and its surrounding area share one listener, but only a click whose view
        // id is the delete area triggers a callback.
        delete.setOnClickListener(mOnClickListener);
        layoutgood.setOnClickListener(mOnClickListener);
        layoutcomment.setOnClickListener(mOnClickListener);
        layoutcollect.setOnClickListener(mOnClickListener);
        layoutdelete.setOnClickListener(mOnClickListener);
        layoutShare.setOnClickListener(mOnClickListener);

        authorname = (TextView) findViewById(R.id.item_babyshow_name);
        author = (ImageView) findViewById(R.id.item_babyshow_author);
        time = (TextView) findViewById(R.id.item_babyshow_time);
        title = (TextView) findViewById(R.id.item_babyshow_title);
        images = (NineGridView) findViewById(R.id.item_babyshow_img_grid);
        item_image_video = (ImageView) findViewById(R.id.item_image_video);
        item_image_video.setOnClickListener(mOnClickListener);
        item_video_button = (ImageView) findViewById(R.id.item_video_button);
        item_video_button.setOnClickListener(mOnClickListener);
        item_video_layout = (RelativeLayout) findViewById(R.id.item_video_layout);
    }

    /**
     * Expects a non-null item and a logged-in user from UserDataManager; isshare is not read here.
     */
    public void setData(CookShowItem cookShowItem,boolean isshare) {
        if (cookShowItem.getCreator_avatar() != null) {
             ImageLoader.getInstance().displayImage(cookShowItem.getCreator_avatar(),author, ImageUtils.circleImageOption);
        }
        authorname.setText(cookShowItem.getCreator_name());
        time.setText(Util.TimeFormat(cookShowItem.getReply_time()));
        title.setText(changeNullToEmpty(cookShowItem.getContent()));
        ArrayList<String> paths = new ArrayList<String>();
        
        // Resource URLs come as one comma-separated string; each non-empty URL has "/b/" replaced
        // with "/s/", e.g. "x/b/1.jpg" becomes "x/s/1.jpg". Empty pieces between commas are kept
        // unchanged.
        if (!TextUtils.isEmpty(cookShowItem.getRes_urls())) {
            String[] urls = cookShowItem.getRes_urls().split(",");
            if (urls.length > 0) {
                for (int i = 0; i < urls.length; i++) {

                	if (urls[i] != null && !urls[i].equals("")) {
                        urls[i] = urls[i].replace("/b/", "/s/");
                    }
                    paths.add(urls[i]);
                }
            }
            // The grid gets an adapter in both branches, an empty path list when there are no
            // URLs.
            images.setAdapter(paths);
        } else{
            images.setAdapter(paths);
        }
        images.setVisibility(View.VISIBLE);
        // The video layout is hidden and the grid shown for every item, whatever it holds.
        item_video_layout.setVisibility(View.GONE);

        images.setNeedDownload(true);
        
        if (cookShowItem.getCreator_id() == UserDataManager.getInstance().getUser().account_id) {
            layoutdelete.setVisibility(VISIBLE);
        } else {
            layoutdelete.setVisibility(GONE);
        }
    }

    @Override
    public void setTag(Object tag) {
        // Only Integer tags update position; other tags are stored without changing it, so the
        // delete callback reports the last Integer set.
        if (tag instanceof Integer) {
            position = (Integer) tag;
        }
        super.setTag(tag);
    }

    public void setOnShowItemClick(CookShowListener onCookItemClick) {
        mOnShowItemClick = onCookItemClick;
    }

    /**
     * Treats both null and the literal text "null" as empty, e.g. "null" shows nothing while "null
     * soup" is kept.
     */
    private String changeNullToEmpty(String oldString) {
        String newString = "";
        if (oldString != null && !oldString.equals("null")) {
            newString = oldString;
        }
        return newString;
    }

    /**
     * Dispatches by view id; the listener may be unset, so each branch checks it first.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_babyshow_layoutdelete:
                    if (mOnShowItemClick != null) {
                        mOnShowItemClick.onDeleteClick(position);
                    }
                    break;
                case R.id.item_babyshow_layout_share:
                    if (mOnShowItemClick != null) {
                    }
                    break;

                case R.id.item_video_button:
                case R.id.item_image_video:
                    if (mOnShowItemClick != null) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the row position taken from the last Integer tag.
     */
    public interface CookShowListener {

        public void onDeleteClick(int position);
    }
}
