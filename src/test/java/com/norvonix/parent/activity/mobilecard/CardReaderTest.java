package com.norvonix.parent.activity.mobilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.database.DataBaseHelper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * The handheld card reader. The Bluetooth adapter, its discovery and the reader's RFCOMM
 * socket are Robolectric's stand-ins; the roster, the card lookup, the stored swipe and its upload
 * are the app's own.
 */
public class CardReaderTest extends AppTestBase {

	/** Signs in and waits until the sign-in has fetched the school, which these screens read. */
	private void signedIn(String account, String password) throws Exception {
		signIn(account, password);
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
	}

	private static final String MAC = "00:11:22:33:44:55";

	@Before
	public void bluetoothOn() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	/** The scan screen as the settings screen opens it, once the roster has come. */
	private CardBlueToothActivity scan() throws Exception {
		signedIn("13800000001", "head2024");
		CardBlueToothActivity scan = Robolectric.buildActivity(CardBlueToothActivity.class,
				new Intent(BbcApplication.context, CardBlueToothActivity.class)).setup().get();
		waitFor(() -> scan.findViewById(R.id.progress_school_fragment).getVisibility() == View.GONE);
		return scan;
	}

	/** The reader found by the scan, tapped; returns its screen once connected. */
	private CardingDetailActivity connect(CardBlueToothActivity scan) throws Exception {
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		shadowOf(reader).setName("KQ-01");
		scan.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
		shadowOf(Looper.getMainLooper()).idle();
		ListView devices = (ListView) scan.findViewById(R.id.lvDevices);
		assertEquals("KQ-01|" + MAC, devices.getAdapter().getItem(0));
		devices.performItemClick(null, 0, 0);
		Intent next = shadowOf(scan).getNextStartedActivity();
		assertEquals(CardingDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MAC, next.getStringExtra("MAC"));
		CardingDetailActivity detail = Robolectric.buildActivity(CardingDetailActivity.class, next).setup().get();
		waitFor(() -> text(detail, R.id.tvLog).contains("连接成功"));
		return detail;
	}

	/** The reader sends a card's UID: a header byte and 8 characters. */
	private static void swipe(String uid) throws Exception {
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
		byte[] bytes = ("\u0002" + uid).getBytes(StandardCharsets.ISO_8859_1);
		shadowOf(reader.createRfcommSocketToServiceRecord(UUID.fromString(CardingDetailActivity.SPP_UUID)))
				.getInputStreamFeeder().write(bytes);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen's sound pool. */
	private static ShadowSoundPool beeps(CardingDetailActivity detail) throws Exception {
		Field pool = CardingDetailActivity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		return shadowOf((SoundPool) pool.get(detail));
	}

	private static int storedSwipes() {
		try (Cursor c = DataBaseHelper.getInstance(BbcApplication.context).getReadableDatabase()
				.rawQuery("SELECT card_no, owner_name, device_sn FROM table_mobile_attendence", null)) {
			return c.getCount();
		}
	}

	@Test
	public void aSwipeShowsTheChildBeepsStoresAndSends() throws Exception {
		CardingDetailActivity detail = connect(scan());
		swipe("78563412");
		waitFor(() -> "林小雨".equals(text(detail, R.id.middle1)));
		assertEquals("女", text(detail, R.id.middle2));
		assertEquals("小一班", text(detail, R.id.middle3));
		assertEquals("0305419896", text(detail, R.id.middle5));
		assertTrue(beeps(detail).wasResourcePlayed(R.raw.success));
		assertFalse(beeps(detail).wasResourcePlayed(R.raw.fail));
		try (Cursor c = DataBaseHelper.getInstance(BbcApplication.context).getReadableDatabase()
				.rawQuery("SELECT card_no, owner_name, device_sn FROM table_mobile_attendence", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("0305419896", c.getString(0));
			assertEquals("林小雨", c.getString(1));
			assertEquals("001122334455", c.getString(2));
		}
		waitFor(() -> server.items("ATTENDANCE").length() == 1);
		JSONArray sent = server.items("ATTENDANCE");
		assertEquals(1001, sent.getJSONObject(0).getLong("relation_id"));
		assertEquals("刷卡:0305419896", sent.getJSONObject(0).getString("how"));
		assertEquals(text(detail, R.id.middle4), sent.getJSONObject(0).getString("time"));
		waitFor(() -> detail.getString(R.string.submit_carding_success).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A card not on the roster (here a teacher's) and a garbled UID: the fail beep, nothing stored or sent. */
	@Test
	public void unknownAndGarbledCardsAreRefused() throws Exception {
		CardingDetailActivity detail = connect(scan());
		swipe("01102000");
		waitFor(() -> beeps(detail).getResourcePlaybacks(R.raw.fail).size() == 1);
		swipe("ZZ563412");
		waitFor(() -> text(detail, R.id.tvLog).contains("刷卡异常，请重刷。"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(beeps(detail).wasResourcePlayed(R.raw.success));
		assertEquals("", text(detail, R.id.middle1));
		assertEquals(0, storedSwipes());
		assertEquals(0, server.items("ATTENDANCE").length());
	}

	@Test
	public void withoutBluetoothTheScreenCloses() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		signedIn("13800000001", "head2024");
		ActivityController<CardBlueToothActivity> scan = Robolectric.buildActivity(CardBlueToothActivity.class,
				new Intent(BbcApplication.context, CardBlueToothActivity.class)).setup();
		assertTrue(scan.get().isFinishing());
		assertEquals(scan.get().getString(R.string.info_no_bluetooth), ShadowToast.getTextOfLatestToast());
		scan.destroy();
	}

	@Test
	public void aFailedRosterFetchIsToldAndTheOverlayGoes() throws Exception {
		signedIn("13800000001", "head2024");
		server.stop();
		CardBlueToothActivity scan = Robolectric.buildActivity(CardBlueToothActivity.class,
				new Intent(BbcApplication.context, CardBlueToothActivity.class)).setup().get();
		waitFor(() -> scan.getString(R.string.get_student_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, scan.findViewById(R.id.progress_school_fragment).getVisibility());
		assertFalse(scan.isFinishing());
	}
}
