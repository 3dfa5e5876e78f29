/*
 * Shows one teaching plan, either as a picture or as a day-by-day list, in one of two modes chosen
 * by initData. Given a serialized "item" extra, it shows that plan as history. Without one, it
 * starts from a blank item, requests a page from the server, shows the first parsed item, and
 * offers a button to create a new plan and a link to the history list. Results from those screens
 * trigger a new request, and each successful response redraws the title, picture and list through
 * reinit and a fresh CourseHeadAdapter.
 */
package com.norvonix.parent.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.activity.NewCourseActivity;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.DialogIosSheet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

public class DetailCourseActivity extends BasicAppCompatActivity {

    private ListView         listView;
    private TextView         courseTitle;
    private TextView         headTitle;
    private RelativeLayout   loading;
    private ImageView        mfab;
    private CourseHeadAdapter courseHeadAdapter;

    /**
     * Created only in initData's latest mode; when the activity is opened with an item, it stays
     * null.
     */
    private CourseListData   courseListData;
    /**
     * True when no "item" extra arrived. It selects latest mode, which loads from the server and
     * shows the create button.
     */
    private boolean          lastest;
    private TextView         mTvHistoryCourse;
    private CourseDetailItem courseDetailItem;
    private ImageView        mBtnBack;
    private ImageView imageView;
    private ScrollView scrollView;

    /**
     * Request code for the history list; a RESULT_OK from that list refetches from the start.
     */
    private int              ISDELETE = 21;
    /**
     * Equals 0, the same request code that both create-sheet entries pass to
     * startActivityForResult, so their RESULT_OK lands in the REFRESH branch.
     */
    public static final int  REFRESH  = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_course);
        
        // initData must run first because initView and setFab read lastest and courseDetailItem;
        // reinit needs the views that initView finds.
        initData();
        initView();
        setFab();
        reinit();
        setListen();
        if (lastest) {

            // A tagid of 0 clears the list before parsing, so this loads the newest page from
            // scratch.
            requestCourse(0, 1);
        }
    }

    private void setListen() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is checked at click time, so a click does nothing while the item has no
                // picture URL.
                if (!TextUtils.isEmpty(courseDetailItem.getPic_url())) {
                    Intent intent=new Intent(DetailCourseActivity.this, ImagePagerActivity.class);
                    ArrayList<String> urls=new ArrayList<String>();
                    urls.add(courseDetailItem.getPic_url());
                    intent.putExtra("images",urls);
                    intent.putExtra("index",0);
                    intent.putExtra("need_download",true);
                    startActivity(intent);
                }
            }
        });

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            courseDetailItem = (CourseDetailItem) intent.getSerializableExtra("item");
        }
        if (courseDetailItem == null) {
            lastest = true;
            courseDetailItem = new CourseDetailItem();
            courseListData = new CourseListData();
        } else {
            lastest = false;
        }
    }

    private void reinit() {
        // An empty begin time, as on the blank item of latest mode before any response, shows the
        // no-plan title.
        if (courseDetailItem.getBegin_time() == null || courseDetailItem.getBegin_time().length() == 0) {
            courseTitle.setText("暂无计划");
        } else {
            courseTitle.setText("教学计划周期：" + courseDetailItem.getBegin_time() + "--" + courseDetailItem.getEnd_time());
        }

        // The literal "null" is treated like an empty URL. With a picture, only the scrolling
        // image is shown; otherwise only the day list is shown.
        if (!TextUtils.isEmpty(courseDetailItem.getPic_url()) && !"null".equals(courseDetailItem.getPic_url())) {
            listView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            // Every "/s/" segment in the URL becomes "/b/" before loading, e.g. ".../s/a.jpg"
            // becomes ".../b/a.jpg".
            String url = courseDetailItem.getPic_url().replaceAll("/s/", "/b/");
            GlideUtil.showIntoUseFitWidth(this, url, imageView);
        } else {
            listView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }

    }

    private void setFab() {
        // Both conditions must hold. In history mode, or when getAppType() returns 3, the button
        // is hidden and gets no listener.
        if (UserDataManager.getInstance().getAppType() != 3 && lastest) {
            mfab.setVisibility(View.VISIBLE);
            mfab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    new DialogIosSheet(DetailCourseActivity.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem("文字编辑", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent();
                                    intent.setClass(DetailCourseActivity.this, NewCourseActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivityForResult(intent, 0);
                                }
                            }).addSheetItem("发送图片", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    startActivityForResult(
                                            new Intent(DetailCourseActivity.this, NewCoursePicActivity.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                                }
                            })
                            .show();
                }
            });

        } else {
            mfab.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    public void initView() {
        if (lastest) {
            super.initLayout(false, "教学计划", true, true, "历史计划");
        } else {
            super.initLayout(false, "历史计划", true, false, "历史计划");
        }
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvHistoryCourse = (TextView) findViewById(R.id.public_head_in);
        mTvHistoryCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Hands the fetched list to ListCourseActivity; its result comes back under
                // ISDELETE.
                intent.putExtra("data", courseListData);
                intent.setClass(DetailCourseActivity.this, ListCourseActivity.class);
                startActivityForResult(intent, ISDELETE);
            }
        });

        listView = (ListView) findViewById(R.id.cook_dynamic_list);
        headTitle = (TextView) findViewById(R.id.public_head_title);
        loading = (RelativeLayout) findViewById(R.id.layout_progress);
        mfab = (ImageView) findViewById(R.id.detail_program_fab);
        courseTitle = (TextView) findViewById(R.id.cook_title);
        imageView = (ImageView) findViewById(R.id.imageview_pic);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Built from the intent's item or from the blank one; requestCourse replaces this adapter
        // once a response arrives.
        courseHeadAdapter = new CourseHeadAdapter(this, courseDetailItem);
        listView.setAdapter(courseHeadAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH && resultCode == Activity.RESULT_OK) {
            // Requests from the stored max id with forward 1 and without clearing, so new items
            // are appended and the list is re-sorted.
            requestCourse(courseListData.getMaxid(), 1);
        } else if (requestCode == ISDELETE && resultCode == Activity.RESULT_OK) {
            requestCourse(0, 1);
        }
    }

    public void requestCourse(final long tagid, final int forward) {
        String courseKey[] = { "class_id", "tagid", "forward", "page_size" };
        // Keys and values pair by index, and page_size asks for 15 items.
        Object courseValue[] = { UserDataManager.getInstance().getCurrentClassid(), tagid, forward, 15 };
        final RequestParams courseparams = Util.buildPostParams(courseKey, courseValue);
        MyAsyncHttpClient.post(getApplicationContext(), Macro.courseUrl, courseparams, new MyJsonResponse() {
            // 请求成功执行
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);

                // parseCourseJsonObject appends, so a request from tagid 0 must empty the list
                // first or the old items would stay.
                if (tagid == 0) {
                    courseListData.clearData();
                }
                courseListData.parseCourseJsonObject(response);
                if (courseListData.getCount() > 0) {
                    // Shows the first item after sorting; a response with no items leaves the
                    // current view as it was.
                    courseDetailItem = courseListData.getItem(0);
                    reinit();
                    // A new adapter is set instead of updating the old one, so the list redraws
                    // with the new item's days.
                    courseHeadAdapter = new CourseHeadAdapter(DetailCourseActivity.this, courseDetailItem);
                    listView.setAdapter(courseHeadAdapter);
                }
            }

            // 请求失败执行
            @Override
            public void onMyFailure(JSONObject errorResponse) {
                super.onMyFailure(errorResponse);
                // A failure only shows a toast; the title, picture and list keep their previous
                // content.
                Toast.makeText(getApplicationContext(), "网络错误，请求教学计划失败！", Toast.LENGTH_SHORT).show();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking under the same label starts here and ends in onPause, so the recorded time
        // covers only the span while the page is in front.
        MobclickAgent.onPageStart("教学计划");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("教学计划");
        MobclickAgent.onPause(this);
    }
}
