/*
 * Takes a parent from the VIP screen through the pay dialogs to the payment view, checking the
 * amounts shown and the order the server records. openVip() stores the chosen child before
 * sign-in, so that child becomes the current one, then waits for the rights list. tapPay() clicks
 * a button, checks which screen was started and builds that screen from the same intent, so each
 * step feeds the next. Alipay payment fails in the test environment, so every order is left unpaid
 * and only its fields are checked.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The VIP screen, buying by month, year or term, the upgrade difference, paying (unpaid), the video prompt. */
public class VipPayTest extends AppTestBase {

	/** Signs in with studentId as the last chosen child and opens the VIP screen once its rights came. */
	private ListSettingVipActivity openVip(String account, String password, long studentId) throws Exception {
		// The key joins "default_target_id" with the parent id, 301 for the first account and 303
		// otherwise. It must be saved before signIn, because sign-in reads it to pick the current
		// child.
		ShareUtil.getInstance().saveLong("default_target_id" + (account.equals("13900000001") ? 301 : 303), studentId);
		signIn(account, password);
		waitFor(() -> UserDataManager.getInstance().getStudentiterm() != null);
		// This confirms sign-in really picked the requested child before the VIP screen is built.
		assertEquals(studentId, UserDataManager.getInstance().getStudentiterm().student_id);
		ListSettingVipActivity vip = Robolectric.buildActivity(ListSettingVipActivity.class,
				new Intent(BbcApplication.context, ListSettingVipActivity.class)).setup().get();
		// The rights list gets its adapter only after the rights arrive, so both the view and the
		// adapter are awaited.
		waitFor(() -> vip.findViewById(R.id.list_right_view) != null
				&& ((ListView) vip.findViewById(R.id.list_right_view)).getAdapter() != null);
		return vip;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the pay button of the VIP screen opens, started. */
	private static <T extends Activity> T tapPay(Activity from, int button, Class<T> expected) {
		from.findViewById(button).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		// Building from the captured intent gives the next screen exactly the extras the caller
		// sent.
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void vipShowsGradeExpiryAndRightsAndOpensMonthlyPay() throws Exception {
		ListSettingVipActivity vip = openVip("13900000001", "mama2024", 1001);
		assertTrue(text(vip, R.id.txt_vip_expire).equals("亲，您是高级会员,会员到期时间：2029-08-31"));
		// An existing member sees the renew label. Child 1003, below, sees the open label instead.
		assertEquals("立即续费", text(vip, R.id.btn_pay_vip));
		assertEquals(7, ((ListView) vip.findViewById(R.id.list_right_view)).getAdapter().getCount());
		tapPay(vip, R.id.btn_pay_vip, PubVIPPayActivity.class);
	}

	@Test
	public void termPayChildOpensTheTermDialog() throws Exception {
		// Child 1003 is a term-paid child with no membership, so paying goes to the term dialog
		// instead of the monthly one.
		ListSettingVipActivity vip = openVip("13900000001", "mama2024", 1003);
		assertEquals("立即开通", text(vip, R.id.btn_pay_vip));
		tapPay(vip, R.id.btn_pay_vip, PubTermPayActivity.class);
	}

	@Test
	public void schoolPaidChildIsSentToTheSchool() throws Exception {
		// Child 1004 of the third account is paid by the school. The button starts nothing and
		// only shows a toast.
		ListSettingVipActivity vip = openVip("13900000003", "nainai2024", 1004);
		vip.findViewById(R.id.btn_pay_vip).performClick();
		assertNull(shadowOf(vip).getNextStartedActivity());
		assertEquals("请到学校开通会员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyByYearOrMonthThenPayStaysUnpaid() throws Exception {
		ListSettingVipActivity vip = openVip("13900000001", "mama2024", 1001);
		PubVIPPayActivity dialog = tapPay(vip, R.id.btn_pay_vip, PubVIPPayActivity.class);
		// The default is one unit of 12 months at 120.00, which is 10 yuan a month. Typing 2
		// doubles it to 24 months at 240.00.
		assertEquals("开通会员12个月，共计120.00元", text(dialog, R.id.txt_pay_rmb));
		type(dialog, R.id.ipt_pay_num, "2");
		assertEquals("开通会员24个月，共计240.00元", text(dialog, R.id.txt_pay_rmb));
		// btn_yue_2 switches to buying single months. The 2 then means 2 months at 24.00, which is
		// 12 yuan a month.
		dialog.findViewById(R.id.btn_yue_2).performClick();
		assertEquals("开通会员2个月，共计24.00元", text(dialog, R.id.txt_pay_rmb));

		ActivityPayView pay = tapPay(dialog, R.id.btn_pay_start, ActivityPayView.class);
		// The dialog closes itself once the payment view is started.
		assertTrue(dialog.isFinishing());
		assertEquals("￥24.00", text(pay, R.id.txt_pay_total));
		pay.findViewById(R.id.btn_pay_alipay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray orders = server.items("PAY_ORDER");
		assertEquals(1, orders.length());
		JSONObject order = orders.getJSONObject(0);
		JSONObject product = order.getJSONArray("products").getJSONObject(0);
		assertEquals(1, product.getInt("product_id"));
		assertEquals(2, product.getInt("product_num"));
		assertEquals("alipay", order.getString("channel"));
		assertEquals(1001, order.getLong("student_id"));
		assertEquals(301, order.getLong("buyer_id"));
		// total_fee is in fen, so 24.00 yuan becomes 2400. product_num carries the typed count of
		// 2.
		assertEquals(2400, order.getLong("total_fee"));
		// The failed Alipay call still leaves the order on the server, marked unpaid, and the
		// payment view stays open.
		assertFalse(order.getBoolean("paid"));
		assertFalse(pay.isFinishing());
	}

	@Test
	public void emptyCountPaysNothing() throws Exception {
		ListSettingVipActivity vip = openVip("13900000001", "mama2024", 1001);
		PubVIPPayActivity dialog = tapPay(vip, R.id.btn_pay_vip, PubVIPPayActivity.class);
		// An empty count is read as 0, so both the months and the price show zero.
		type(dialog, R.id.ipt_pay_num, "");
		assertEquals("开通会员0个月，共计0.00元", text(dialog, R.id.txt_pay_rmb));
		dialog.findViewById(R.id.btn_pay_start).performClick();
		// With nothing to pay, the start button opens no screen and the dialog stays open.
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertFalse(dialog.isFinishing());
	}

	@Test
	public void upgradingToVideoPaysOnlyTheDifference() throws Exception {
		ListSettingVipActivity vip = openVip("13900000001", "mama2024", 1001);
		PubVIPPayActivity dialog = tapPay(vip, R.id.btn_pay_vip, PubVIPPayActivity.class);
		// rb_vip2 selects the higher grade, at 12 months for 192.00, or 16 yuan a month.
		dialog.findViewById(R.id.rb_vip2).performClick();
		assertEquals("开通会员12个月，共计192.00元", text(dialog, R.id.txt_pay_rmb));
		dialog.findViewById(R.id.btn_pay_start).performClick();
		// The difference screen starts only after an asynchronous step, so the test waits for it
		// before taking the intent.
		waitFor(() -> shadowOf(dialog).peekNextStartedActivity() != null);
		Intent next = shadowOf(dialog).getNextStartedActivity();
		assertEquals(VipDifferenceActivity.class.getName(), next.getComponent().getClassName());
		// differenceDay is the count of days from today to the current expiry.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2029-08-31"));
		assertEquals(days, next.getIntExtra("differenceDay", 0));
		// (20 - 12) yuan a month, a day a thirtieth of it
		assertEquals(Math.round(days * 8 / 30.0 * 100) / 100.0, next.getDoubleExtra("price", 0), 0.001);

		// The difference screen's pay button must lead to the same payment view, and the order is
		// tagged "upgrade" with product 2.
		VipDifferenceActivity difference = Robolectric.buildActivity(VipDifferenceActivity.class, next).setup().get();
		ActivityPayView pay = tapPay(difference, R.id.btn_pay_start, ActivityPayView.class);
		pay.findViewById(R.id.btn_pay_alipay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = server.items("PAY_ORDER").getJSONObject(0);
		assertEquals("upgrade", order.getString("extra"));
		assertEquals(2, order.getJSONArray("products").getJSONObject(0).getInt("product_id"));
	}

	@Test
	public void buyByTermAtSixMonthsATerm() throws Exception {
		ListSettingVipActivity vip = openVip("13900000001", "mama2024", 1003);
		PubTermPayActivity dialog = tapPay(vip, R.id.btn_pay_vip, PubTermPayActivity.class);
		// One term of the basic grade costs 72.00, which is 6 months at 12.
		assertEquals("开通会员1学期，共计72.00元", text(dialog, R.id.txt_pay_rmb));
		type(dialog, R.id.ipt_pay_num, "3");
		dialog.findViewById(R.id.rb_vip2).performClick();
		// Three terms of the higher grade cost 3 × 6 × 20 = 360.00.
		assertEquals("开通会员3个学期，共计360.00元", text(dialog, R.id.txt_pay_rmb));
		ActivityPayView pay = tapPay(dialog, R.id.btn_pay_start, ActivityPayView.class);
		assertEquals("3个学期", text(pay, R.id.txt_pay_count));
		pay.findViewById(R.id.btn_pay_alipay).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = server.items("PAY_ORDER").getJSONObject(0);
		assertEquals("term", order.getString("extra"));
		// 360.00 yuan is stored as 36000 fen, with the order tagged "term".
		assertEquals(36000, order.getLong("total_fee"));
	}

	@Test
	public void videoPromptCloses() throws Exception {
		// The prompt is built with no intent, and cancel must finish it.
		ActivityPubVideoConfirmActivity prompt = Robolectric.buildActivity(ActivityPubVideoConfirmActivity.class).setup().get();
		((Button) prompt.findViewById(R.id.btn_cancle)).performClick();
		assertTrue(prompt.isFinishing());
	}
}
