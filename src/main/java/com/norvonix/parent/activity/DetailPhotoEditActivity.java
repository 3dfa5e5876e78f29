/*
 * Lets the user attach a description and a set of students to each picked photo, then sends the
 * photos. Paths arrive in the "pics" extra and become Photo objects. The gallery's selection sets
 * galleryId, the index that every edit, select-all and grid click applies to. The student grid is
 * filled from the shared StudentListData when a result with request id 9 reaches EventHandler,
 * which is registered with NotifyManager in onCreate and unregistered in onDestroy. Send starts
 * one UploadRequest per photo not yet uploaded, with the photo's index as its id. Upload results
 * carry that index and publish results carry index plus 10.
 */
package com.norvonix.parent.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.StudentAdapter;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.manager.ImageManager;
import com.norvonix.parent.manager.NotifyManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CacheImage;
import com.norvonix.parent.model.Photo;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.view.MyGallery;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 图片编辑器
 */
public class DetailPhotoEditActivity extends BasicActivity {

	/**
	 * Paths from the launching intent; null when the extra is absent.
	 */
	private ArrayList<String> pics = null;
	/**
	 * One Photo per path in the same order; a photo's index is its upload request id, and that
	 * index plus 10 is its publish result id.
	 */
	private ArrayList<Photo> photoList = null;
	private StudentAdapter adapter;
	private ImageAdapter imageAdapter;
	/**
	 * Message what value this handler posts to itself once the student grid has its adapter.
	 */
	private static final int FIRST_OBTAIN_THUMBNAIL = 10; 
	
	private MyGallery gallery;
	private GridView gridView;
	private Button btnSend, btnSelectall;
	private EventHandler handler = null;
	private NotifyManager manager = null;
	/**
	 * State of the select-all button; it flips on each press and is not reset when the gallery
	 * moves to another photo.
	 */
	private boolean isAllSelected = false;
	private EditText edit = null;
	private TextView textNum;
	private Toast toast = null;
	private UserDataManager udm;
	private StudentListData list;
	/**
	 * Created on each Send press, so it stays null until the first one.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_photo_edit);
		getIntentData();
		udm = UserDataManager.getInstance();
		list = udm.getStudentListData();
		// The handler must exist before registration because NotifyManager delivers request
		// results to it.
		handler = new EventHandler(this);
		manager = NotifyManager.getInstance();
		manager.registerHandler(handler);
		findView();
		setListener();
	}

	/**
	 * Reuses one Toast, so a burst of per-photo results replaces the text instead of queuing many
	 * toasts.
	 */
	private void showToast(String msg) {
		if(toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(msg);
		toast.show();
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class EventHandler extends Handler {
		private final WeakReference<DetailPhotoEditActivity> mActivity;

		public EventHandler(DetailPhotoEditActivity activity) {
			mActivity = new WeakReference<DetailPhotoEditActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			DetailPhotoEditActivity activity = mActivity.get();
			if (activity != null) {
				switch (msg.what) {
				case 258: {
					activity.notifyDataChanged();
				}
					break;
				case 272: {
					JSONObject json = (JSONObject) msg.obj;
					// 9: student list request, 10 and above: one publish request per photo
					if (msg.arg1 == 9) {
						activity.parseJsonObject(json);
						break;
					}
					if (msg.arg1 >= 10) {
						activity.parseBBshowJsonObject(json, msg.arg1);
					}
				}
					break;
				case 275: {
					JSONObject json = (JSONObject) msg.obj;
					activity.uploadCallback(json, msg.arg1);
				}
					break;
				case FIRST_OBTAIN_THUMBNAIL: {
					activity.firstObtainThumbnail();
				}
					break;
				case 276: {
					activity.showUploadError(msg.arg1);
				}
					break;
				case 259: {
					// Only publish ids are marked failed here; a network error on any other
					// request just shows the toast.
					if (msg.arg1 >= 10) {
						activity.parseBBshowJsonObject(null, msg.arg1);
					}
					activity.showToast(activity.getString(R.string.net_error));
				}
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * id is the 0-based photo index, shown 1-based; a failure on the last photo ends the progress
	 * dialog and lists every photo still missing a success flag.
	 */
	private void showUploadError(int id) {
		showToast(getString(R.string.upload_failed, id + 1));
		if(id == photoList.size() - 1) {
			dismissProgressDialog();
			showResult();
		}
	}
	
	private void dismissProgressDialog() {
		if(pd != null) {
			pd.dismiss();
		}
	}

	private void findView() {
		gallery = (MyGallery) findViewById(R.id.main_gallery);
		imageAdapter = new ImageAdapter(this);
		gallery.setAdapter(imageAdapter);
		gridView = (GridView) findViewById(R.id.img_gridview);
		adapter = new StudentAdapter(this);
		btnSend = (Button) findViewById(R.id.btn_send);
		btnSelectall = (Button) findViewById(R.id.btn_selectall);
		edit = (EditText) findViewById(R.id.edit_add_desc);
		textNum = (TextView) findViewById(R.id.text_nums);
	}
	
	private void firstObtainThumbnail() {
		try {
			int first = gridView.getFirstVisiblePosition();
			int count = gridView.getChildCount();
			for (int i = 0; i < count; i++) {
				StudentItem item = (StudentItem) gridView.getAdapter().getItem(first + i);
			}
		} catch (Exception e) {
		}
	}
	
	private void notifyDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (imageAdapter != null) {
			imageAdapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			StudentItem item = (StudentItem) adapter.getItem(position);
			item.isSelected = !item.isSelected;
			setPhotoMsg(item);
			notifyDataChanged();
		}
	};
	
	/**
	 * Lays the grid out as one row with one column per student, 80dp each plus 5dp gaps: three
	 * students at density 2 give 3*160 + 2*10 = 500 px.
	 */
	private void setGridViewWitdh() {
		int cwidth = (int) (80 * Macro.density);
		gridView.setColumnWidth(cwidth);
		int iSize;
		iSize = list.getCount();
		gridView.setNumColumns(iSize);
		int width = iSize * cwidth + ((iSize - 1) * ((int) (5 * Macro.density)));
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = width;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		gridView.requestLayout();
	}
	
	/**
	 * A parse result of 0 fills and wires the grid; any other code leaves the grid as it was.
	 */
	private void parseJsonObject(JSONObject json) {
		int code = list.parseJsonObject(json);
		switch (code) {
		case 0: {
			adapter.setListData(list);
			gridView.setAdapter(adapter);
			// Posted rather than called, so it runs after this method returns and the grid's
			// adapter is in place.
			handler.sendEmptyMessage(FIRST_OBTAIN_THUMBNAIL);
			gridView.setOnItemClickListener(gvItemClickListener);
			setGridViewWitdh();
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 给Gridview中的单个选项相应信息
	 * @param item
	 */
	private void setPhotoMsg(StudentItem item) {
		// Writes the current edit text and the clicked student's new state into the photo at
		// galleryId; nothing is stored before the gallery has picked a photo.
		if (photoList != null && item != null) {
			Photo photo;
			int pSize = photoList.size();
			if (galleryId >= 0 && galleryId <= pSize - 1) {
				photo = photoList.get(galleryId);
				photo.describe = edit.getText().toString();
				if (item.isSelected) {
					photo.addStudentId(item.student_id);
				} else {
					photo.delStudentId(item.student_id);
				}
			}
		}
	}
	
	/**
	 * Index of the photo shown in the gallery; -1 until the first onItemSelected.
	 */
	private int galleryId = -1;
	
	/**
	 * 获取图片在gridview中的对应学生和信息描述
	 */
	private void setGridViewMsg(int position) {
		// Loads the photo's saved description and students into the editor; callers pass galleryId
		// as position.
		if (photoList != null) {
			int pSize = photoList.size();
			Photo photo = null;
			if (galleryId >= 0 && galleryId <= pSize - 1) {
				photo = photoList.get(position);
				if (photo != null) {
					if (photo.describe == null || "".equals(photo.describe)) {
						edit.setText("");
					} else {
						edit.setText(photo.describe);
					}
				}

				ArrayList<Long> studentIds = photo.studentIds;
				if (studentIds != null && list != null) {
					// Cleared first so marks from the previous photo do not carry over; if
					// studentIds is null, the grid keeps its current marks.
					list.clearAllStudentSelected();
					for (int i = 0; i < studentIds.size(); i++) {
						long id = (long) studentIds.get(i);
						StudentItem item = list.getItemById(id);
						if (item != null) {
							item.isSelected = true;
						}
					}
					notifyDataChanged();
				}
			}
		}
	}
	
	/**
	 * Does nothing unless galleryId points at a photo. This changes only the current photo's
	 * student ids.
	 */
	private void selectAll(boolean isAllSelected) {
		if (galleryId < 0 || galleryId >= photoList.size()) {
			return;
		}
		Photo photo = photoList.get(galleryId);
		if (photo != null) {
			if (isAllSelected) {
				int size = list.getCount();
				for (int i = 0; i < size; i++) {
					StudentItem item = list.getItem(i);
					photo.addStudentId(item.student_id);
				}
			} else {
				photo.clearAllStudentId();
			}
		}
	}
	
	private void setListener() {

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Saves the edit text into the photo being left before galleryId moves; an empty
				// field does not overwrite an existing description.
				if (galleryId != -1 && photoList != null
						&& photoList.size() > 0) {
					Photo photo = photoList.get(galleryId);
					if (photo != null) {
						String editString = edit.getText().toString();
						if (editString != null && !"".equals(editString)) {
							photo.describe = editString;
						}
					}
				}
				// The counter is 1-based, so the third of five photos shows "3/5".
				textNum.setText((position + 1) + "/" + photoList.size());
				galleryId = position;
				setGridViewMsg(galleryId);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no photos, a toast is shown and nothing is sent.
				if (photoList != null && !photoList.isEmpty()) {
					int size = photoList.size();
					for (int i = 0; i < size; i++) {
						Photo photo = photoList.get(i);
					}
					pd = new ProgressDialog(DetailPhotoEditActivity.this);
					pd.setCanceledOnTouchOutside(false);
					pd.setMessage(getResources().getString(
							R.string.loading_publish));
					pd.show();
					upload();
				} else {
					showToast(getString(R.string.no_picture));
				}
			}
		});

		btnSelectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button toggles both the grid marks and the current photo's ids; the flag is
				// flipped before selectAll so that call receives the new state.
				if (!isAllSelected) {
					list.setAllStudentSelected();
					btnSelectall.setText(R.string.unselect_all);
				} else {
					list.clearAllStudentSelected();
					btnSelectall.setText(R.string.select_all);
				}
				isAllSelected = !isAllSelected;
				selectAll(isAllSelected);
				notifyDataChanged();
			}
		});
	}

	/**
	 * Lists the 1-based numbers of photos lacking either success flag: failures at indexes 1 and 3
	 * give "2,4" once the trailing comma is cut. Nothing is shown when all succeeded.
	 */
	private void showResult() {
		if (photoList != null) {
			int size = photoList.size();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < size; i++) {
				Photo photo = photoList.get(i);
				if(!(photo.isPublishSuccess && photo.isUploadSuccess)) {
					sb.append((i+1) + ",");
				}
			}
			if(sb.toString().length() != 0) {
				String indexStr = sb.substring(0, sb.toString().length() - 1);
				showToast(getString(R.string.bbshow_failed, indexStr) + getString(R.string.retry_info));
			}
		}
	}
	
	/**
	 * True only when every photo has both the upload and publish flags set, and it shows the
	 * success toast in that case; an empty non-null list also counts as success.
	 */
	private boolean isAllSuccess() {
		if (photoList != null) {
			int size = photoList.size();
			for(int i = 0; i < size; i++) {
				Photo photo = photoList.get(i);
				if(!photo.isPublishSuccess || !photo.isUploadSuccess) {
					return false;
				}
			}
			showToast(getString(R.string.bbshow_all_success));
			return true;
		}
		return false;
	}
	
	/**
	 * Handles a publish result for photo id-10, where null json means a network failure; a missing
	 * or non-success code marks the photo failed. sId is the 1-based number, so id 12 is photo 3.
	 */
	private void parseBBshowJsonObject(JSONObject json, int id) {
		// publish request ids start at 10, one per photo
		Photo photo = photoList.get(id - 10);
		int sId = id - 10 + 1;
		if(json != null) {
			int code = json.optInt("code", 1);
			if(code == Constants.JSON_CODE_SUCCESS) {
				if(photo != null) {
					photo.isPublishSuccess = true;
				}
				showToast(getString(R.string.bbshow_success, sId));
			} else {
				photo.isPublishSuccess = false;
				showToast(getString(R.string.bbshow_failed, sId));
			}
		} else {
			photo.isPublishSuccess = false;
			showToast(getString(R.string.bbshow_failed, sId));
		}
		// The result for the last photo closes the dialog and summarises which photos failed.
		if(sId == photoList.size()) {
			dismissProgressDialog();
			showResult();
		}
		// The activity closes only when every photo is both uploaded and published.
		if (isAllSuccess()) {
			finish();
		}
	}
	
	/**
	 * Upload result for photo index id: a "target" object supplies the server fileId, and anything
	 * else marks the upload failed so the next Send retries it.
	 */
	private void uploadCallback(JSONObject json, int id) {
		Photo photo = photoList.get(id);
		if(json != null && json.optJSONObject("target") != null) {
			JSONObject objM = json.optJSONObject("target");
			long fileId = objM.optLong("fileId");
			photo.fileId = fileId;
			photo.isUploadSuccess = true;
		} else {
			showToast(getString(R.string.upload_failed, id + 1));
			photo.isUploadSuccess = false;
		}
	}
	
	private void upload() {
		if (photoList != null) {
			// 一条BBshow只包含一张图片的情况
			if (photoList.size() == 1) {
				Photo photo = photoList.get(0);
				// Text typed since the last gallery switch is not yet on any photo, so it is
				// copied into the photo on screen before sending.
				photo.describe = edit.getText().toString();
			} else if (galleryId >= 0 && galleryId < photoList.size()) {
				photoList.get(galleryId).describe = edit.getText().toString();
			}
			// Photos already uploaded are skipped, so pressing Send again retries only failures;
			// the loop index is passed as the request id, matching the index the handlers use for
			// photoList.
			for (int i = 0; i < photoList.size(); i++) {
				Photo photo = photoList.get(i);
				if (!photo.isUploadSuccess) {
					new UploadRequest(handler, Macro.uploadUrl, i, photo.filePath, photo.describe).uploadRequest();
				}
			}
		}
	}
	
	/**
	 * Builds photoList from the pics extra; without that extra the list stays empty but non-null.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("pics")) {
			pics = intent.getStringArrayListExtra("pics");
		}
		photoList = new ArrayList<Photo>();
		if (pics != null) {
			for (int i = 0; i < pics.size(); i++) {
				Photo photo = new Photo();
				photo.filePath = pics.get(i);
				photoList.add(photo);
			}
		}
	}
	
	/**
	 * Gallery adapter read straight from photoList, so positions are photo indexes.
	 */
	private class ImageAdapter extends BaseAdapter {
		private Context context;

		public ImageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Photo photo = (Photo) getItem(position);
			ImageView imageView;
			// The inflated view's tag holds its ImageView, so recycled views skip the lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.pub_gallery_image_item, null);
				imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
				convertView.setTag(imageView);
			} else {
				imageView = (ImageView) convertView.getTag();
			}
			
			Bitmap bmp;
			// The bitmap comes from ImageManager's cache for the file path; a missing entry or a
			// null bitmap shows the default picture.
			CacheImage image = ImageManager.getInstance().getCacheImage(photo.filePath, true, Macro.width);
			if(image != null) {
				bmp = image.bitmap;
				if(bmp != null) {
					imageView.setImageBitmap(bmp);
				} else {
					imageView.setImageResource(R.drawable.gallery_default);
				}
			} else {
				imageView.setImageResource(R.drawable.gallery_default);
			}
			return convertView;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Student selections live in the shared UserDataManager list, so they are cleared here and
		// the next reader of that list starts unselected.
		if (list != null) {
			list.clearAllStudentSelected();
		}
		manager.unregisterHandler(handler);
		super.onDestroy();
	}
	
}
