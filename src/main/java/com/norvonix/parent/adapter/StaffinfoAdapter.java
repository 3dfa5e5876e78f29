/*
 * Shows a list of ImageItem entries, each row holding a square image one third of the screen width
 * wide and the item's display name. getView reuses rows through a ViewHolder stored as the row's
 * tag. For paths containing ".mp4" it displays a thumbnail path from FileMgr instead of the path
 * itself. Every image goes through the shared ImageLoader with ImageUtils.circleImageOption.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.student_attendance.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class StaffinfoAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ImageItem> mImages;
    /**
     * A field rather than a local, so between calls it refers to the holder of whichever row
     * getView handled last.
     */
    private ViewHolder mViewHolder;

    public StaffinfoAdapter(Context context, ArrayList<ImageItem> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        // The list from the constructor is held by reference, not copied, so this size follows
        // later changes to that list.
        return mImages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewgroup) {
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(
                    R.layout.item_staffinfo, viewgroup, false);
            mViewHolder = new ViewHolder();
            mViewHolder.mImageView = (ImageView) convertview
                    .findViewById(R.id.portrait_img);
            mViewHolder.picname = (TextView) convertview.findViewById(R.id.student_name);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }

        ImageItem imageItem = mImages.get(position);
        // 设置图片宽度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // On a 1080-pixel-wide screen this gives 360, so the image is 360 by 360 pixels; integer
        // division drops any remainder.
        int width = dm.widthPixels / 3;
        String url = imageItem.getPath();
        // The layout params class must match the type of the image's parent view, or the parent
        // will reject or misread them.
        mViewHolder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                width, width));
        mViewHolder.picname.setText(imageItem.getDisplayName());
        // indexOf matches ".mp4" anywhere in the path, not only at its end, so a folder named
        // "x.mp4dir" also sends a path down the video branch.
        if (url.indexOf(".mp4") != -1) {
            File file = new File(url);
            // The video file is turned into a thumbnail path, and ImageLoader displays that path
            // in place of the video.
            String filepat = FileMgr.createVideoThumbnail(file);

			ImageLoader.getInstance().displayImage(filepat, mViewHolder.mImageView, ImageUtils.circleImageOption);

        } else {
            ImageLoader.getInstance().displayImage(url, mViewHolder.mImageView, ImageUtils.circleImageOption);
        }

        return convertview;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView picname;
    }
}
