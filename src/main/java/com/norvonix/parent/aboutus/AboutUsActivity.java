/*
 * Shows the About screen. It reads the app's version name from the package manager, titles the
 * header with the app name and shows the version when one was found. Page start and end are
 * reported to Umeng analytics around resume and pause. initData must run before initView, since
 * initView reads the version that initData stores.
 */
package com.norvonix.parent.aboutus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BasicAppCompatActivity {


    /**
     * Null until initData succeeds; stays null if the package lookup fails.
     */
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        initData();
        initView();
    }

    private void initData() {
        try {
            PackageManager manager = this.getPackageManager();
            // Looks up the app's own package; if the lookup throws NameNotFoundException, the
            // exception is only logged and version stays null.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        ImageView titleBack = (ImageView) findViewById(R.id.public_head_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView inTitle = (TextView) findViewById(R.id.public_head_in);
        // Empties the public_head_in text so the header shows nothing there.
        inTitle.setText("");
        TextView title = (TextView) findViewById(R.id.public_head_title);
        title.setText("关于" + getResources().getText(R.string.app_name));
        // A null or empty version skips this, leaving about_version as the layout set it.
        if (version != null && version.length() != 0) {
            TextView versionTv = (TextView) findViewById(R.id.about_version);
            versionTv.setText("版本号：" + version);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause, so that each start
        // is paired with its end.
        MobclickAgent.onPageStart("关于");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于");
        MobclickAgent.onPause(this);
    }
}
