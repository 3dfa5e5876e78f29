/*
 * Opens the classroom detail screen as the head for a class described only by id and name, then
 * checks the in and out counts written into the radio labels and the grid shown under "in".
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.RadioButton;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.report.classroomreport.ReportClassItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DetailClassroomTest extends AppTestBase {

	@Test
	public void countsTheClassByStateAndListsCheckedInChildrenUnderIn() throws Exception {
		signIn("13800000001", "head2024");
		ReportClassItem item = new ReportClassItem(new JSONObject().put("class_id", 12).put("class_name", "中一班"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailClassroomActivity.class).putExtra("item", item);
		DetailClassroomActivity screen = Robolectric.buildActivity(DetailClassroomActivity.class, intent).setup().get();
		RadioButton in = screen.findViewById(R.id.radioHasin);
		// The labels are empty until the counts load, so the test waits for any text before
		// comparing.
		waitFor(() -> in.getText().length() > 0);

		assertEquals("已入园(1)", in.getText().toString());
		assertEquals("已出园(1)", ((RadioButton) screen.findViewById(R.id.radioHasout)).getText().toString());
		// Choosing "in" refills the grid with the children counted under that state.
		in.performClick();
		// state 3 (in, then checked) is listed under "in" too
		assertEquals(1, ((GridView) screen.findViewById(R.id.grid_view_classes)).getAdapter().getCount());
	}
}
