/*
 * Settings screen: onCreate inflates the layout, injects the views, shows the current cache size
 * and wires each row to open another screen or act in place. The update check sends the installed
 * versionCode to the server and stores the parsed reply in updateInfo. If the server version is
 * higher it shows a dialog, and confirming it starts downloadApk, whose worker thread streams the
 * APK into storage through getFileFromServer and then hands it to installApk. The download and the
 * progress dialog share the cancel flag: dismissing the dialog sets it and the copy loop stops. A
 * successful password change sends the user back to Login.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.aboutus.AboutUsActivity;
import com.norvonix.parent.card.ListCardActivity;
import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.file.Pref;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.UpdateInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SetOnActivity extends BasicActivity
{
	/**
	 * These fields are filled by ButterKnife.inject in onCreate through the generated injector, so
	 * they are null until then and cannot be private, because the injector assigns them directly.
	 */
	@InjectView(R.id.public_head_back)			ImageView publicHeadBack;
	@InjectView(R.id.public_head_title)			TextView publicHeadTitle;
	@InjectView(R.id.public_head_in)				TextView publicHeadIn;
	@InjectView(R.id.public_head)				RelativeLayout publicHead;

	@InjectView(R.id.text_kaoqing_card)			TextView textKaoqingCard;
	@InjectView(R.id.iv_my_card)					ImageView ivMyCard;
	@InjectView(R.id.attendance_card_set)	    RelativeLayout attendanceCardSet;

	@InjectView(R.id.iv_change_pwd)				ImageView ivChangePwd;
	@InjectView(R.id.pwd_chd_layout)				RelativeLayout pwdChdLayout;

	@InjectView(R.id.push_switch)				ImageView pushSwitch;
	@InjectView(R.id.rl_push_switch)				RelativeLayout rlPushSwitch;

	@InjectView(R.id.iv_check_for_updates)		ImageView ivCheckForUpdates;
	@InjectView(R.id.check_for_updates)			RelativeLayout checkForUpdates;

	@InjectView(R.id.tv_about)					TextView tvAbout;
	@InjectView(R.id.iv_about)					ImageView ivAbout;
	@InjectView(R.id.version_tv)					TextView versionTv;
	@InjectView(R.id.about_layout)				RelativeLayout aboutLayout;

	@InjectView(R.id.iv_feedback)				ImageView ivFeedback;
	@InjectView(R.id.feedLayout)					RelativeLayout feedLayout;

	@InjectView(R.id.text_cache)					TextView textCache;
	@InjectView(R.id.text_cache_size)			TextView textCacheSize;
	@InjectView(R.id.iv_cleancache)				ImageView ivCleancache;
	@InjectView(R.id.clear_layout)				RelativeLayout clearLayout;

	@InjectView(R.id.customer)					TextView customer;
	@InjectView(R.id.iv_phone_conn)				ImageView ivPhoneConn;
	@InjectView(R.id.phone_button)				Button phoneButton;
	@InjectView(R.id.setting_exit)				TextView settingExit;
	@InjectView(R.id.exit_layout)				RelativeLayout exitLayout;
	
	/**
	 * Request code for the password screen; onActivityResult only acts on results that carry this
	 * code.
	 */
	private final int EDIT_PSW = 789;
	
	/**
	 * Set true whenever the progress dialog is dismissed and reset to false at the start of each
	 * download. The download loop in getFileFromServer stops writing once it sees true, and the
	 * method then returns null instead of the file.
	 */
	private boolean cancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout must be inflated before ButterKnife.inject, which looks the annotated ids up
		// in it.
		this.setContentView(R.layout.activity_set_on);

		ButterKnife.inject(this);
		
		// Both calls read the injected fields, so they must follow inject.
		setView();
		setListen();
	}

	@SuppressWarnings("deprecation")
	private void setView()
	{
		publicHeadIn.setVisibility(View.GONE);
		publicHeadTitle.setText("设置");

		// The cache directory size is measured synchronously while the screen opens and shown in
		// parentheses, the same form the clear-cache handler later writes as "(0MB)".
		File dirFile = new File(FileUtil.getCacheDir(BbcApplication.context));
		long dirSize = FileUtil.getDirSize(dirFile);
		textCacheSize.setText("(" + FileUtil.getDirSizeToString(dirSize) + ")");
	}

	private void setListen()
	{
		publicHeadBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				SetOnActivity.this.finish();
			}
		});
		
		//考勤卡
		attendanceCardSet.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(SetOnActivity.this, ListCardActivity.class));
			}
		});

		// 修改密码
		pwdChdLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Started for a result so onActivityResult can send the user to Login after a
				// successful change.
				startActivityForResult(new Intent(SetOnActivity.this, ActivityModifyPwdActivity.class), EDIT_PSW);
			}

		});

		// 推送通知
		rlPushSwitch.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(SetOnActivity.this, PushSettingActivity.class));
			}
		});

		// 检测新版本
		checkForUpdates.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				checkForUpdates();
			}
		});

		// 关于
		aboutLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				startActivity(new Intent(SetOnActivity.this, AboutUsActivity.class));
			}
		});

		// 意见反馈
		feedLayout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(SetOnActivity.this, DetailSettingFeedActivity.class);
				startActivity(intent);
			}
		});

		// 清理缓存
		clearLayout.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view)
			{
				// Deletes the cache directory, blanks the stored "head" preference, then writes
				// "(0MB)" directly rather than measuring the directory again.
				File file = new File(FileUtil.getCacheDir(SetOnActivity.this));
				FileUtil.deleteFile(file);
				new Pref(SetOnActivity.this).saveString("head", "");
				textCacheSize.setText("(0MB)");
				Toast.makeText(SetOnActivity.this, "缓存清理成功", Toast.LENGTH_SHORT).show();
			}
		});

		phoneButton.setOnClickListener(new OnClickListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View view)
			{
				// The number comes from the call_center string resource. ACTION_CALL places the
				// call directly instead of opening the dialer, which Android allows only when the
				// CALL_PHONE permission is granted.
				String temp = getResources().getString(R.string.call_center);
				Uri uri = Uri.parse("tel:" + temp);
				Intent in = new Intent(Intent.ACTION_CALL, uri);
				startActivity(in);
			}
		});

		// Opens the exit screen; this activity stays open underneath it.
		settingExit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// 退出
				startActivity(new Intent(SetOnActivity.this, ActivitySettingLastExitActivity.class));
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the password screen leads to Login and closes settings; a
		// cancelled change or any other request code leaves the screen as it is.
		if (requestCode == EDIT_PSW && resultCode == Activity.RESULT_OK) {
			startActivity(new Intent(this, Login.class));
			finish();
		}
	};
	
	
	/**
	 * Replaced on each successful check, then read by showAlertDialog for the release notes and by
	 * the download thread for the URL.
	 */
	private UpdateInfo updateInfo;

	private void checkForUpdates()
	{
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;

		try
		{
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		final int version = packInfo.versionCode;

		// The query carries the app role, a fixed device_type of 2, the current school and account
		// ids, and the installed versionCode; for example, versionCode 12 ends the URL with
		// "&version_num=12".
		String apiUrl = Macro.versionUrlv1 + "?app_type=" + Macro.getCurrentAppRole() + "&device_type=" + 2 + "&school_id=" + UserDataManager.getInstance().getCurrentSchoolId() + "&account_id=" + UserDataManager.getInstance().getUser().account_id + "&version_num=" + version;

		MyAsyncHttpClient.get(this, apiUrl, new MyJsonResponse()
		{
			@Override
			public void onMySuccess(JSONObject response)
			{
				super.onMySuccess(response);
				// The reply is expected to hold a "target" object with version_num, release_note
				// and a download_list array whose first entry supplies downloadurl. optInt yields
				// 0 when version_num is absent, so such a reply never counts as newer.
				JSONObject object = response.optJSONObject("target");
				updateInfo = new UpdateInfo();
				updateInfo.setVersionCode(object.optInt("version_num"));
				updateInfo.setChangeLogs(object.optString("release_note"));
				JSONArray array = object.optJSONArray("download_list");
				JSONObject obj = array.optJSONObject(0);
				updateInfo.setUrl(obj.optString("downloadurl"));
				
				// The comparison is strict: with 12 installed, a server version of 13 shows the
				// dialog, while 12 or lower shows the up-to-date toast.
				if (version < updateInfo.getVersionCode())
					showAlertDialog();
				else
					T.showShort(SetOnActivity.this, "当前已是最新版本，无需更新");
			}

			@Override
			public void onMyFailure(JSONObject response)
			{
				super.onMyFailure(response);
				// Any failure reported through onMyFailure gets the same network-error toast, with
				// no retry.
				T.showShort(SetOnActivity.this, "网络错误");
			}
		});
	}

	/**
	 * Shows the stored release notes; the positive button starts downloadApk and the negative one
	 * only closes the dialog.
	 */
	private void showAlertDialog()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(SetOnActivity.this);
		alertDialog.setTitle("你有新版本需要更新");
		alertDialog.setMessage(updateInfo.getChangeLogs());
		alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				downloadApk();
			}
		});

		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	private void downloadApk()
	{
		// 重新下载前清除上次的取消标记
		cancel = false;
		final ProgressDialog pd;
		pd = new ProgressDialog(SetOnActivity.this);
		// Because the dialog is cancelable, pressing back dismisses it, which fires the dismiss
		// listener and stops the download.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		// This listener fires on every dismiss, including the ones the worker thread makes after
		// finishing or failing, so cancel ends up true after each download.
		pd.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				cancel = true;
			}
		});
		// Android does not allow network access on the main thread, so the download and the file
		// writing run on this thread while progress is pushed to pd.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					String path = getSDPath(SetOnActivity.this);
					// The file is saved as the app_name string plus ".apk" in the directory chosen
					// by getSDPath; a null result means the user cancelled, and nothing more is
					// done.
					File file = getFileFromServer(SetOnActivity.this, updateInfo.getUrl(), path, getResources().getString(R.string.app_name) + ".apk", pd);
					if (file != null)
					{
						// installApk finishes this activity before starting the installer, and the
						// dialog is dismissed afterwards.
						installApk(file);
						pd.dismiss();
					}
				} catch (Exception e)
				{
					// Any exception from the URL, the connection or the file writes ends up here.
					// The toast is posted with runOnUiThread because this code runs on the worker
					// thread.
					pd.dismiss();
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							T.showShort(SetOnActivity.this, "更新下载失败");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Closes settings, then opens the downloaded file through a VIEW intent with the APK MIME
	 * type. FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
	 */
	protected void installApk(File file)
	{
		finish();
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 从服务器下载文件到指定目录
	 * 
	 * @param context
	 * @param httpUrl
	 *            下载地址
	 * @param dir
	 *            保存目录
	 * @param name
	 *            带后缀名的文件名
	 * @param pd
	 *            显示下载进度
	 * @return 下载的文件，取消时为 null
	 * @throws Exception
	 */
	public File getFileFromServer(Context context, String httpUrl, String dir, String name, ProgressDialog pd) throws Exception
	{
		// Opens the connection and sizes the progress bar in bytes to the reported content length,
		// so setProgress(total) counts bytes against that maximum.
		URL mUrl = new URL(httpUrl);
		HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
		conn.setConnectTimeout(5000);
		pd.setMax(conn.getContentLength());
		InputStream inStream = conn.getInputStream();
		File videoFile = new File(dir);
		// Creates the target directory if needed and deletes any older file of the same name, so
		// each download starts with an empty file.
		if (!videoFile.exists())
		{
			videoFile.mkdirs();
		}
		videoFile = new File(dir, name);
		if (videoFile.exists())
		{
			videoFile.delete();
		}
		FileOutputStream out = new FileOutputStream(videoFile);

		BufferedInputStream bis = new BufferedInputStream(inStream);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		// Copies in chunks of up to 1024 bytes. For a 3000-byte body with full reads, total goes
		// 1024, 2048, 3000, and each value is pushed to the dialog.
		while ((len = bis.read(buffer)) != -1)
		{
			// cancel is checked after each read, so the chunk read when cancellation is seen is
			// dropped and the loop ends.
			if (!cancel)
			{
				out.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			} else
			{
				break;
			}
		}
		out.close();
		bis.close();
		inStream.close();
		// On cancellation the partly written file stays on disk, but the caller gets null and does
		// not install it.
		if (cancel)
		{
			videoFile = null;
		}
		return videoFile;
	}

	// 获取SD卡路径
	public String getSDPath(Context context)
	{
		// Uses the external storage root when it is mounted; otherwise it falls back to the app's
		// internal files directory, creating it if needed.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// 判断SD卡是否存在
		File sdDir = null;
		if (!sdCardExist)
		{
			File file = new File(context.getFilesDir().getAbsolutePath());
			if (!file.exists())
			{
				file.mkdirs();
			}
			sdDir = file;
		} else
		{
			// 获取跟目录
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir != null ? sdDir.toString() : "";
	}
}
