/*
 * Drives the tuition plan screen and the two installment screens against the stub server in
 * `server`, checking both what each screen shows and what the server stored. Each test signs in
 * through signedIn, which stores the student id under the default-target key before signIn runs
 * and then waits until the school is loaded. openPlans builds the plan list and waits for it to
 * settle. sheet taps a row and flattens the dialog that opens into a list of TextViews, which
 * names and tap then work on. Screens started from another screen are taken with next, which
 * checks the class and builds the activity.
 */
package com.norvonix.parent.payTuition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.JDMoney.NewJDCommitActivity;
import com.norvonix.parent.JDMoney.NewJDIntrodutionActivity;
import com.norvonix.parent.JDMoney.StuJDInfo;
import com.norvonix.parent.R;
import com.norvonix.parent.TongLianMoney.TongLianMoneyActivity;
import com.norvonix.parent.common.WebViewCommonActivity;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Tuition plans and their pay ways (started directly: no tile opens them), JD and Xiaotong installments. */
public class PayTuitionTest extends AppTestBase {

	/**
	 * The id is saved before signIn so the session finds it as it loads; the bank form test later
	 * sees it as studentId=1001, and 1003 gives a child with no plans.
	 */
	private void signedIn(long studentId) throws Exception {
		ShareUtil.getInstance().saveLong("default_target_id301", studentId);
		signIn("13900000001", "mama2024");
		// Screens opened right after this read the signed-in school, so the test waits for it to
		// be loaded.
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
	}

	private PayTuitionActivity openPlans(int plans) throws Exception {
		signedIn(1001);
		PayTuitionActivity pay = Robolectric.buildActivity(PayTuitionActivity.class,
				new Intent(BbcApplication.context, PayTuitionActivity.class)).setup().get();
		// Both conditions are needed: waiting on the count alone would not show the progress
		// layout gone, and callers read and click rows right after this returns.
		waitFor(() -> pay.listview.getAdapter().getCount() == plans
				&& pay.layoutProgress.getVisibility() == View.GONE);
		return pay;
	}

	/** Taps plan i and returns the pay ways its sheet offers. */
	private static List<TextView> sheet(PayTuitionActivity pay, int i) {
		// Idling the main looper first lets the list lay out its rows; getChildAt only returns
		// children that have been laid out, and would otherwise give null.
		shadowOf(Looper.getMainLooper()).idle();
		// Position and id are both passed as i; the sheet is then taken as the latest dialog
		// shown.
		pay.listview.performItemClick(pay.listview.getChildAt(i), i, i);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<TextView> rows = new ArrayList<>();
		// Every TextView in the dialog counts as a row, in depth-first order, so the list of names
		// below matches the order the rows appear in the dialog.
		collect(dialog.getWindow().getDecorView(), rows);
		return rows;
	}

	/**
	 * A TextView is taken as a leaf and not descended into; Button subclasses TextView, so buttons
	 * in the dialog are collected as well.
	 */
	private static void collect(View v, List<TextView> rows) {
		if (v instanceof TextView) {
			rows.add((TextView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), rows);
			}
		}
	}

	private static List<String> names(List<TextView> rows) {
		List<String> names = new ArrayList<>();
		for (TextView t : rows) {
			names.add(t.getText().toString());
		}
		return names;
	}

	/**
	 * Clicks only the first row whose text matches exactly; if none matches, the error lists every
	 * name found, which shows what the sheet did offer.
	 */
	private static void tap(List<TextView> rows, String name) {
		for (TextView t : rows) {
			if (t.getText().toString().equals(name)) {
				t.performClick();
				return;
			}
		}
		throw new AssertionError("no " + name + " in " + names(rows));
	}

	/**
	 * Takes the next intent the given activity started; when nothing was started it is null, and
	 * getComponent then fails with a NullPointerException rather than an assertion.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	@Test
	public void planPaidByAlipayStaysUnpaid() throws Exception {
		PayTuitionActivity pay = openPlans(2);
		View row = pay.listview.getChildAt(0);
		assertEquals("2026秋季学期保育费", ((TextView) row.findViewById(R.id.pay_text)).getText().toString());
		// The plan shows 4800.0, and the stored order below has total_fee 480000, so the amount
		// goes to the server in hundredths: 4800.0 × 100 = 480000.
		assertEquals("￥4800.0", ((TextView) row.findViewById(R.id.pay_meoney)).getText().toString());

		List<TextView> ways = sheet(pay, 0);
		assertEquals(List.of("京东白条", "支付宝", "一网通", "取消"), names(ways));
		tap(ways, "支付宝");
		// The order row is already stored when the failure toast shows, and it stays with paid
		// false.
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = server.items("PAY_ORDER").getJSONObject(0);
		assertEquals(51, order.getLong("plan_id"));
		assertEquals("alipay", order.getString("channel"));
		assertEquals(480000, order.getLong("total_fee"));
		assertFalse(order.getBoolean("paid"));
	}

	@Test
	public void planOfOneKindOffersOnlyBankWaysAndOpensTheBankForm() throws Exception {
		PayTuitionActivity pay = openPlans(2);
		List<TextView> ways = sheet(pay, 1);
		// The second plan's sheet has three rows, without the installment row, and in a different
		// order from the first.
		assertEquals(List.of("一网通", "支付宝", "取消"), names(ways));
		tap(ways, "一网通");
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent web = shadowOf(pay).getNextStartedActivity();
		assertEquals(WebViewCommonActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("urlKey").endsWith("/baidu_get_desc"));
		// The form data begins with the second plan's id 52 and the child id saved in signedIn.
		assertTrue(web.getStringExtra("dateKey").startsWith("planId=52&studentId=1001"));
		// The order is stored with the bank channel before the web screen opens.
		assertEquals("ywt_pay", server.items("PAY_ORDER").getJSONObject(0).getString("channel"));
	}

	@Test
	public void childWithoutPlansShowsNoData() throws Exception {
		signedIn(1003);
		PayTuitionActivity pay = Robolectric.buildActivity(PayTuitionActivity.class,
				new Intent(BbcApplication.context, PayTuitionActivity.class)).setup().get();
		// For this child the plan load ends in the error layout rather than an empty list.
		waitFor(() -> pay.layoutInfoError.getVisibility() == View.VISIBLE);
		assertEquals("无数据", pay.textMsgError.getText().toString());
	}

	/**
	 * Walks plan row, installment row, intro screen, apply button, form. client_ip is cleared
	 * before the form is built, so the wait below only passes once the form has fetched a new
	 * value, not one left by an earlier test.
	 */
	private NewJDCommitActivity openJdForm(int plan) throws Exception {
		PayTuitionActivity pay = openPlans(2);
		tap(sheet(pay, plan), "京东白条");
		NewJDIntrodutionActivity intro = next(pay, NewJDIntrodutionActivity.class);
		intro.findViewById(R.id.btn_jd_apply).performClick();
		StuJDInfo.getInstance().client_ip = null;
		NewJDCommitActivity form = next(intro, NewJDCommitActivity.class);
		// Waiting for both the prefilled name and the ip means the form's loads are done before a
		// test types or commits.
		waitFor(() -> text(form, R.id.et_name).length() > 0 && StuJDInfo.getInstance().client_ip != null);
		return form;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void jdFormIsPrefilledAndPostsTheApplication() throws Exception {
		NewJDCommitActivity form = openJdForm(0);
		assertEquals("林小雨", text(form, R.id.et_name));
		assertEquals("2020-03-12", text(form, R.id.et_date));
		assertEquals("林小雨妈妈", text(form, R.id.et_parent_name));
		assertTrue(((RadioButton) form.findViewById(R.id.rb_stu_gril)).isChecked());
		assertTrue(((RadioButton) form.findViewById(R.id.rb_parent_woman)).isChecked());

		type(form, R.id.et_parent_card, "11010519491231002X");
		// An 18-character id with a valid check digit leaves the message empty; the check runs as
		// the text is typed, since nothing is committed before this assertion.
		assertEquals("", text(form, R.id.tv_bottom));
		form.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent web = shadowOf(form).getNextStartedActivity();
		assertTrue(web.getStringExtra("urlKey").endsWith("/jd_apply_page"));
		// 480000 is again the 4800.0 plan in hundredths.
		assertTrue(web.getStringExtra("dateKey").contains("amount=480000"));
		JSONObject applied = server.items("JD_APPLY").getJSONObject(0);
		assertEquals("11010519491231002X", applied.getString("parent_idcard"));
		assertEquals("51", applied.getString("plan_id"));
		// The ip is the one the form fetched during the wait in openJdForm.
		assertEquals("127.0.0.1", applied.getString("client_ip"));
	}

	@Test
	public void jdFormChecksTheIdCardAndEmptyFields() throws Exception {
		NewJDCommitActivity form = openJdForm(0);
		// This id differs from the accepted one only in its last character, so the length is right
		// and the check-digit message shows.
		type(form, R.id.et_parent_card, "110105194912310021");
		assertEquals("身份证校验码无效请修改后提交", text(form, R.id.tv_bottom));
		// Ten characters give the length message instead.
		type(form, R.id.et_parent_card, "1101051949");
		assertEquals("身份证号码长度应为18位请修改后提交", text(form, R.id.tv_bottom));
		type(form, R.id.et_name, "");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("幼儿姓名信息不全", ShadowToast.getTextOfLatestToast());
		// With the child's name cleared, commit stops at the toast and nothing reaches the server,
		// so the stored list stays empty.
		assertEquals(0, server.items("JD_APPLY").length());
	}

	@Test
	public void tongLianShowsThePlanAndAppliesInTwelve() throws Exception {
		signedIn(1001);
		TongLianMoneyActivity tl = Robolectric.buildActivity(TongLianMoneyActivity.class,
				new Intent(BbcApplication.context, TongLianMoneyActivity.class).putExtra("plan_id", 51L)).setup().get();
		waitFor(() -> text(tl, R.id.baby_name).length() > 0);
		assertEquals("4800.0", text(tl, R.id.money));
		// rb2 selects the twelve-installment option, which the server stores as nper 12.
		tl.findViewById(R.id.rb2).performClick();
		tl.findViewById(R.id.submit).performClick();
		waitFor(() -> shadowOf(tl).peekNextStartedActivity() != null);
		Intent web = shadowOf(tl).getNextStartedActivity();
		assertTrue(web.getStringExtra("textKey").contains("分 12 期"));
		JSONArray applied = server.items("TL_APPLY");
		assertEquals(12, applied.getJSONObject(0).getInt("nper"));
		assertEquals("林小雨", applied.getJSONObject(0).getString("name"));
	}

	@Test
	public void tongLianRefusesAnEmptyNameAndAnUnknownPlan() throws Exception {
		signedIn(1001);
		TongLianMoneyActivity tl = Robolectric.buildActivity(TongLianMoneyActivity.class,
				new Intent(BbcApplication.context, TongLianMoneyActivity.class)).setup().get();
		// Without a plan_id extra the first load ends in the network-error toast.
		waitFor(() -> "网络错误请重试".equals(ShadowToast.getTextOfLatestToast()));
		type(tl, R.id.baby_name, "");
		tl.findViewById(R.id.submit).performClick();
		// An empty name is refused on the screen before any request is sent.
		assertEquals("请填入宝宝姓名", ShadowToast.getTextOfLatestToast());
		type(tl, R.id.baby_name, "林小雨");
		tl.findViewById(R.id.submit).performClick();
		// With a name filled in, the submit reaches the server, and the server's refusal is shown
		// as the toast.
		waitFor(() -> "学校未配置学费".equals(ShadowToast.getTextOfLatestToast()));
	}
}
