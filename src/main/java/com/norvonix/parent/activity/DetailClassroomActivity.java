/*
 * Shows attendance details for the class passed in the intent: the four counts from the
 * ReportClassItem, plus a grid of students filtered by attendance state. onCreate shows a progress
 * layout, fills the counts and requests the class's students over HTTP with request id
 * TEACHER_TEACHERS. EventHandler hides the progress on any reply and passes a successful matching
 * reply to parseStudentsJsonObject. That method stores the list in students, labels the three
 * radio buttons with counts per state and fills the grid for state 0. Later radio changes call
 * changeToTab with the checked button's tag.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.ImageAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.model.ImageItem;
import com.norvonix.parent.report.classroomreport.ReportClassItem;
import com.norvonix.parent.model.StudentItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailClassroomActivity extends BasicActivity
{
  
  private TextView detail_name1,detail_name2,detail_name3,detail_name4;
  private ImageView mBtnBack;
  
  private ArrayList<ImageItem> minImages;
  private ImageAdapter minAdapter;
  private GridView minGridView;
  /**
   * Request id given to HttpRequest; it comes back as msg.arg1 and selects the student parser.
   */
  public final int TEACHER_TEACHERS = 0x04;
  /**
   * Null until the student list is parsed; changeToTab does nothing while it is null.
   */
  List<StudentItem> students;
  /**
   * Stays -1 until a radio button is checked, then holds that button's tag.
   */
  private int type = -1;
  
  private RelativeLayout layoutProgress = null;
	
  private EventHandler handler = null;
  
  private void showObtaining()
  {
  		layoutProgress.setVisibility(View.VISIBLE);
  }
  
  private void dismissObtaining()
  {
  		layoutProgress.setVisibility(View.GONE);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  { 
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.detail_classroom);
      
      handler = new EventHandler(this);
      
      layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);
      // Stays visible until handler receives its first message of any kind.
      showObtaining();
      
      // Callers must put a ReportClassItem under "item", because initView and initData dereference
      // it without a null check.
      ReportClassItem item = (ReportClassItem)getIntent().getSerializableExtra("item");
      
      initView(item);
      
      initData(item);
  }
  
  public void initView(ReportClassItem item)
  {
  	String titleString = item.class_name + "详情";
    super.initLayout(false, titleString, true, false, "发布通知");
  
    mBtnBack = (ImageView)findViewById(R.id.public_head_back);
    detail_name1 = (TextView)findViewById(R.id.classroom_number1);
    detail_name2 = (TextView)findViewById(R.id.classroom_number2);
    detail_name3 = (TextView)findViewById(R.id.classroom_number3);
    detail_name4 = (TextView)findViewById(R.id.classroom_number4);
    
    mBtnBack.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View arg0)
      {
          finish();
      }
  });
  
    RadioGroup group = (RadioGroup)this.findViewById(R.id.radioAbsenceGroup);
    group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      
      @Override
      public void onCheckedChanged(RadioGroup arg0, int arg1) {
      int radioButtonId = arg0.getCheckedRadioButtonId();
      
      RadioButton rb = (RadioButton)DetailClassroomActivity.this.findViewById(radioButtonId);
      // Each radio button needs a tag that parses as an int; it becomes the state value that
      // changeToTab filters on.
      type = Integer.valueOf(rb.getTag().toString());

      changeToTab(type);
      
      }
    });
  }
  
  public void initData(ReportClassItem item)
  {
  		detail_name1.setText(String.valueOf(item.student_number));
  		detail_name2.setText(String.valueOf(item.absence_school));
  		detail_name3.setText(String.valueOf(item.current_inschool));
  		detail_name4.setText(String.valueOf(item.leave_school));
  		getStudentInfoByClass(item.class_id);
  }
  
  private void getStudentInfoByClass(Long classid)
  {
  		StringBuilder sb = new StringBuilder();
  		// For example, class id 12 gives Macro.classStudentsUrl followed by "?class_id=12".
  		sb.append(Macro.classStudentsUrl).append("?class_id=").append(classid);
  		
  		new HttpRequest(handler, sb.toString(), TEACHER_TEACHERS).getRequest();
  }
  
  private void parseStudentsJsonObject(JSONObject root)
  {
  		// The loop below assumes the parser returns a non-null list.
  		students = BusinessParseResponseData.getInstance().parseInoutStudentJsonObject(root);
  		RadioButton rb0 = (RadioButton)findViewById(R.id.radioHasin);
  	  RadioButton rb1 = (RadioButton)findViewById(R.id.radioHasAbsence);
  	  RadioButton rb2 = (RadioButton)findViewById(R.id.radioHasout);
  	  
  	  int hasinnumber = 0;
  	  int hasabsencenumber = 0;
  	  int hasoutnumber = 0;
  	  
  		for(StudentItem item : students)
  		{
  			// States 1 and 3 both count as in, 0 as absence and 2 as out; any other state is left
  			// out. For example, states [0,1,3,2,3] give in 3, absence 1 and out 1.
  			switch (item.state) {
  	  	  case 0:
  	  	  	hasabsencenumber++;
  	  	  	break;
  	  	  case 1:
  	  	  	hasinnumber++;
  	  	  	break;
  	  	  case 2:
  	  	  	hasoutnumber++;
  	  	  	break;
  	  	  case 3:
  	  	  	hasinnumber++;
  	  	  	break;
  	  	  default:
  	  	  	break;
  	  	}
  		}
  		
  		rb0.setText("已入园(" + String.valueOf(hasinnumber) + ")");
  		rb1.setText("未入园(" + String.valueOf(hasabsencenumber) + ")");
  		rb2.setText("已出园(" + String.valueOf(hasoutnumber) + ")");
  		
  	  // Fills the grid for state 0 directly; no radio button is checked here, so type keeps its
  	  // value.
  	  changeToTab(0);
  }
  
  public void changeToTab(int type)
  {
      // Tabs can be switched before the student list has arrived
      if(students == null)
      {
        return;
      }
      // Each call builds a fresh list and a fresh adapter rather than updating the old ones.
      minImages = new ArrayList<ImageItem>();
      for(StudentItem item : students)
      {
        if(item.state == type)
        {
          Long studentid = item.student_id;
          
          ImageItem imageItem = new ImageItem(studentid.intValue(),item.picture_url,item.student_name,50L,0L);
          imageItem.setObject(item);
          
          minImages.add(imageItem);
        }
        
        // Type 1 also takes state-3 students, which matches the count above where state 3 is added
        // to the in number.
        if(item.state == 3 && type == 1)
        {
          Long studentid = item.student_id;
          
          ImageItem imageItem = new ImageItem(studentid.intValue(),item.picture_url,item.student_name,50L,0L);
          imageItem.setObject(item);
          
          minImages.add(imageItem);
        }
      }
      
      minAdapter =new ImageAdapter(DetailClassroomActivity.this, minImages,null);
      minGridView = (GridView)DetailClassroomActivity.this.findViewById(R.id.grid_view_classes);
      minGridView.setAdapter(minAdapter);
      minAdapter.notifyDataSetChanged();
  }
  
  private static class EventHandler extends Handler 
	{
		private final WeakReference<DetailClassroomActivity> mActivity;

		public EventHandler(DetailClassroomActivity activity)
		{
			mActivity = new WeakReference<DetailClassroomActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			DetailClassroomActivity activity = mActivity.get();
			if(activity != null)
			{
					int what = msg.what;
					// Hidden before the switch, so an error, a success or an unmatched id all
					// remove the progress.
					activity.dismissObtaining();
					switch(what)
					{
						
					case 259:
							Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
						break;
					case 272:
						
						JSONObject root = (JSONObject)msg.obj;
						int requestId = msg.arg1;
						// Only the students request is parsed; any other request id is ignored.
						if(requestId == activity.TEACHER_TEACHERS)
						{
							activity.parseStudentsJsonObject(root);
						}
						
						break;
					}
					
			}
		}
	}
  
}
