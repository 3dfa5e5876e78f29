/*
 * Lists picture and video items in a grid. Each cell shows an image and a caption, and also a
 * check mark when a click listener is supplied. The check mark and the image carry their position
 * as a tag, so the shared listener can tell which row was tapped. The caller reports the new state
 * back through updateCheckState, which stores it on the ImageItem and redraws the grid. Paths
 * containing ".mp4" are shown through a thumbnail made by FileMgr; other paths load through
 * GlideUtil with "/s/" replaced by "/b/".
 */
package com.norvonix.parent.student_attendance;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.common.image.GlideUtil;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImageItem> mImages;
    /**
     * Holds only the holder of the row being bound; each getView call reassigns it before using
     * it.
     */
    private ViewHolder mViewHolder;
    /**
     * A plain click listener, whatever the name says; when it is null the check marks are hidden
     * and no position tags are set.
     */
    private View.OnClickListener mOnCheckedChangeListener;
    int mSelect;

    public ImageAdapter(Context context, ArrayList<ImageItem> images,
                        View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mImages = images;
        this.mOnCheckedChangeListener = onClickListener;
    }

    public class ViewHolder {
        ImageView mImageView;
        ImageView mCheckBox;
        TextView picname;
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers read items from their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        String url;
        if (itemView == null) {
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_image, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) itemView
                    .findViewById(R.id.item_photo_imageview);
            mViewHolder.mCheckBox = (ImageView) itemView
                    .findViewById(R.id.item_photo_checkbox);
            mViewHolder.picname = (TextView) itemView
                    .findViewById(R.id.student_name);
            itemView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) itemView.getTag();
        }

        ImageItem item = mImages.get(position);

        if (mOnCheckedChangeListener != null) {
            mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // Tags are set on every bind because a recycled view would otherwise keep the position
            // of the row it showed before.
            mViewHolder.mCheckBox.setTag(Integer.valueOf(position));
            mViewHolder.mImageView.setTag(Integer.valueOf(position));
            if (item.isSelect()) {
                mViewHolder.mCheckBox.setImageResource(R.drawable.icon_checked);
            } else {
                mViewHolder.mCheckBox.setImageResource(R.drawable.icon_unchecked);
            }
            mViewHolder.mCheckBox
                    .setOnClickListener(mOnCheckedChangeListener);
        } else {
            mViewHolder.mCheckBox.setVisibility(View.GONE);
        }
        DisplayMetrics displayMetrics = mContext.getResources()
                .getDisplayMetrics();
        // Each image is made a square as wide as the screen.
        int width = displayMetrics.widthPixels / 1;
        url = item.getPath();

        mViewHolder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                width, width));
        mViewHolder.picname.setText(item.getDisplayName());
        // A null path becomes an empty string, which has no ".mp4" and so takes the image branch.
        if (url == null) {
            url = "";
        }
        //判断是否是视频
        if (url.indexOf(".mp4") != -1) {
            File videoFile = new File(url);
            String picUrl = FileMgr.createVideoThumbnail(videoFile);
            GlideUtil.showAngleImage(mContext, picUrl, mViewHolder.mImageView);
        } else {
            // Every "/s/" becomes "/b/", e.g. ".../s/a.jpg" loads ".../b/a.jpg"; replaceAll takes
            // a regex, but these characters match literally.
            GlideUtil.showOriginalImage(mContext, url.replaceAll("/s/", "/b/"), mViewHolder.mImageView, false);
        }

        return itemView;
    }

    /**
     * Stores the selection on the item at post and redraws the rows, so that row's check mark
     * matches it.
     */
    public void updateCheckState(int post, boolean isChecked) {
        ImageItem item = mImages.get(post);
        item.setSelect(isChecked);
        // Rebinds all visible rows, which redraws the changed check mark.
        notifyDataSetChanged();
    }

}
