/*
 * Collects a category, a title and text, then posts them with forumPost. The category lists come
 * in the launching intent, and the picker returns its choice to onActivityResult as a position.
 * send checks the fields in a fixed order and shows a toast for the first problem only. It builds
 * the request only after all checks pass. The send button stays disabled from the request's start
 * to its end, so a second tap can't post twice.
 */
package com.norvonix.parent.xrichtext;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Writes a forum post: the category is picked from the "categoryName" list (ActivitySwitchCategory)
 * and sent as the matching entry of "categoryIds", with the title and text, to forumPost.
 */
public class EditPage extends BasicActivity {

	private static final int SWITCH_CATEGORY = 1;

	private ArrayList<String> categoryIds;
	private ArrayList<String> categoryName;
	/** Index into the two lists; -1 until a category is picked. */
	private int category = -1;
	private TextView categoryText;
	private EditText titleEdit;
	private EditText contentEdit;
	private TextView sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_page);
		initLayout(false, "发帖", true, true, "发布");
		// The two lists must be parallel: the same index names and identifies one category.
		categoryIds = getIntent().getStringArrayListExtra("categoryIds");
		categoryName = getIntent().getStringArrayListExtra("categoryName");
		categoryText = (TextView) findViewById(R.id.edit_page_category);
		titleEdit = (EditText) findViewById(R.id.edit_page_title);
		contentEdit = (EditText) findViewById(R.id.edit_page_content);
		sendButton = (TextView) findViewById(R.id.public_head_in);
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		categoryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EditPage.this, ActivitySwitchCategory.class);
				// Only the names go to the picker; it answers with an index that is looked up in
				// both lists here.
				intent.putExtra("categoryName", categoryName);
				startActivityForResult(intent, SWITCH_CATEGORY);
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SWITCH_CATEGORY && resultCode == RESULT_OK && data != null) {
			// The picked index is used as is, in categoryName here and in categoryIds at send
			// time.
			category = data.getIntExtra("position", -1);
			categoryText.setText(categoryName.get(category));
		}
	}

	private void send() {
		// trim makes blank input count as empty, so a title of only spaces is refused.
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		// Checks stop at the first failure, so each tap shows one toast at most.
		if (category == -1) {
			T.showShort(this, "请选择分类");
		} else if (TextUtils.isEmpty(title)) {
			T.showShort(this, "请填写标题");
		} else if (TextUtils.isEmpty(content)) {
			T.showShort(this, "请填写内容");
		} else {
			String[] key = {"catId", "categoryId", "title", "content", "account_id", "type"};
			// Values pair with the key names by position; catId is read through Util.getKY from
			// Macro.forumUrl, and categoryId is the picked entry.
			Object[] val = {Util.getKY(Macro.forumUrl).get("catId"), categoryIds.get(category), title, content,
					UserDataManager.getInstance().getUser().account_id, UserDataManager.getInstance().getAppType()};
			MyAsyncHttpClient.post(this, Macro.forumPost, Util.buildPostParams(key, val), new MyJsonResponse() {
				@Override
				public void onStart() {
					super.onStart();
					sendButton.setEnabled(false);
				}

				@Override
				public void onMySuccess(JSONObject response) {
					super.onMySuccess(response);
					T.showShort(EditPage.this, "发布成功");
					// Only success closes the screen; on failure the typed text stays for another
					// try.
					finish();
				}

				@Override
				public void onMyFailure(JSONObject response) {
					super.onMyFailure(response);
					T.showShort(EditPage.this, "发布失败");
				}

				@Override
				public void onEnd() {
					super.onEnd();
					// onEnd runs after success and after failure alike, so the button always comes
					// back for a retry.
					sendButton.setEnabled(true);
				}
			});
		}
	}
}
