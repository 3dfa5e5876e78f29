/*
 * Lists the device's image albums in a grid and passes the user's picks back to the caller. A
 * background thread queries MediaStore for four image MIME types, newest first, and groups the
 * rows by parent folder name. It fills mAlbums in order of first appearance and mImages with each
 * album's images. It then signals the handler, which builds one cover item per album and fills the
 * grid. Tapping an album opens ImageGridActivity with that album's list. A RESULT_OK reply
 * carrying select_images is forwarded as this activity's own result, and the activity finishes.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.AlbumAdapter;
import com.norvonix.parent.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择相册
 *
 * */
public class AlbumGridActivity extends BasicActivity {

    private ArrayList<String> mAlbums;
    private Map<String, ArrayList<ImageItem>> mImages;
    private GridView mGridView;
    private ImageView mBtnBack;
    /**
     * Request code for ImageGridActivity, checked again in onActivityResult.
     */
    private int REQUEST_PIC = 1000;
    /**
     * Progress view that stays up until the handler has built the album grid.
     */
    private View mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_grid);
        super.initLayout(false, "相册", true, false, "发布通知");

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(mBackListener);

        mProgress = findViewById(R.id.album_progress);
        // Shown before the scan starts, and hidden only when at least one album is found.
        mProgress.setVisibility(View.VISIBLE);

        mGridView = (GridView) findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(mOnItemClickListener);
        mAlbums = new ArrayList<String>();
        mImages = new HashMap<String, ArrayList<ImageItem>>();

        new ReadImageThread().start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_PIC that carries extras is forwarded. Anything else
        // leaves this screen open.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_PIC && data != null && data.getExtras() != null) {
            Intent intent = new Intent();
            intent.putExtra("select_images", (ArrayList<ImageItem>)data.getExtras().get("select_images"));
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also reports RESULT_OK but with no data, so the caller gets success without a
        // select_images extra.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    private class ReadImageThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The selection has four placeholders, matched by position to the four MIME strings.
            // Rows come sorted by modification date, newest first.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png", "image/bmp", "image/jpg"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)) + "");
                // 以图片所在目录名作为相册名
                String[] paths = path.split("/");
                // The second-to-last path segment is the folder name. For example,
                // /sdcard/DCIM/Camera/a.jpg splits into five parts and index 3 gives Camera.
                // Folders with the same name in different places share one album.
                String albumName = paths[paths.length - 2];
                // mAlbums keeps first-seen order, so with the newest-first sort the album holding
                // the most recent image comes first. The map holds the images themselves.
                if (!mAlbums.contains(albumName)) {
                    mAlbums.add(albumName);
                    ArrayList<ImageItem> mList = new ArrayList<ImageItem>();
                    mImages.put(albumName, mList);
                }
                ImageItem image = new ImageItem(id, "file://" + path, displayName, size, date);
                ArrayList<ImageItem> mList = mImages.get(albumName);
                mList.add(image);
            }
            if (cursor != null) {
                cursor.close();
            }
            // Message 0 hands the finished lists over to the main thread, where the grid is built.
            myHandler.sendEmptyMessage(0);
        }
    }

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(AlbumGridActivity.this, ImageGridActivity.class);
            // Grid positions match mAlbums indexes because the handler builds the adapter list in
            // mAlbums order.
            ArrayList<ImageItem> list = mImages.get(mAlbums.get(position));
            intent.putExtra("images", list);
            // operate_type from this activity's own launch extras is passed on, defaulting to 0.
            intent.putExtra("operate_type", getIntent().getExtras().getInt("operate_type", 0));
            startActivityForResult(intent, REQUEST_PIC);
        }
    };

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With no albums the progress view stays visible and no adapter is set.
            if(msg.what == 0 && mAlbums.size() > 0) {
                ArrayList<ImageItem> mAlbum = new ArrayList<ImageItem>();
                for (int i = 0; i < mAlbums.size(); i ++) {
                    ArrayList<ImageItem> im = mImages.get(mAlbums.get(i));
                    // Because of the query order, the first image is the newest in its album and
                    // serves as the cover.
                    ImageItem image = im.get(0);
                    // A new item is built, so setting the count and album name does not alter the
                    // image stored in mImages.
                    ImageItem newImage = new ImageItem(image.getId(), image.getPath(), image.getDisplayName(), image.getSize(), image.getDate());
                    newImage.setCount(im.size());
                    newImage.setDisplayName(mAlbums.get(i));
                    mAlbum.add(newImage);
                }
                AlbumAdapter mAdapter = new AlbumAdapter(AlbumGridActivity.this, mAlbum);
                mGridView.setAdapter(mAdapter);
                mProgress.setVisibility(View.GONE);
            }
        }
    };
}
