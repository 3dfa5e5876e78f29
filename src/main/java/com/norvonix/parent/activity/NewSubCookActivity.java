/*
 * Lets the user enter a time text and a content text and returns them as a CookSubItem to the
 * calling activity under the "key" extra with RESULT_OK. The item's belong field carries the "add"
 * intent extra, and cancel closes the screen with no result set.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.cook.CookSubItem;

public class NewSubCookActivity extends BasicAppCompatActivity {
    private Button mBtnPublish, btnCancle;
    private EditText beginTime, contentView;
    /**
     * Read from the "add" extra, 0 when absent, and copied into the returned item's belong field.
     */
    private Integer addtype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sub_cook);
        addtype = getIntent().getIntExtra("add", 0);
        initView();
    }

    public void initView() {
        mBtnPublish = (Button) findViewById(R.id.publish_courese);
        btnCancle = (Button) findViewById(R.id.btn_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        beginTime = (EditText) findViewById(R.id.begin_time_value);
        contentView = (EditText) findViewById(R.id.courese_content);

        mBtnPublish.setOnClickListener(mPublishListener);
    }

    private View.OnClickListener mPublishListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String begin = beginTime.getText().toString();
            String content = contentView.getText().toString();

            // Both fields must be non-empty, otherwise only a toast is shown and the screen stays
            // open.
            if (!(TextUtils.isEmpty(begin) || TextUtils.isEmpty(content))) {
                CookSubItem courseItem = new CookSubItem();
                courseItem.desc = begin;
                courseItem.value = content;
                courseItem.belong = addtype;
                Intent it = new Intent();
                // The caller reads the item back from the "key" extra of the result intent.
                it.putExtra("key", courseItem);
                setResult(RESULT_OK, it);
                NewSubCookActivity.this.finish();
            } else {
                Toast.makeText(NewSubCookActivity.this, "请填写内容", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    };
}
