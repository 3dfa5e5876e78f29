/*
 * Checks the full-screen pager built from three extras: the picture URLs, the starting index and
 * whether saving is offered. The upload helper posts a real PNG to the test server with a
 * hand-built multipart body, and qrPng draws that PNG on the JVM with ZXing and ImageIO. The save
 * test then reads the saved path back out of the toast and checks the file on disk.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.manager.UserDataManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The full-screen pager shows the pictures it is given, pages between them, and lets VIPs save one. */
public class ImagePagerActivityTest extends AppTestBase {

	/** Puts a picture on the server as the app's upload does; returns its URL. */
	static String upload(byte[] picture) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Macro.uploadUrl).openConnection();
		c.setDoOutput(true);
		// The boundary named here must match the delimiter lines written below: an opening
		// "--pic", the part headers, a blank line, the bytes, and a closing "--pic--".
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=pic");
		try (OutputStream out = c.getOutputStream()) {
			out.write("--pic\r\nContent-Disposition: form-data; name=\"file\"; filename=\"p.png\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			out.write(picture);
			out.write("\r\n--pic--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response sends the request; HttpURLConnection throws here if the server
		// answers with an error status, failing the test.
		String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new JSONObject(answer).getJSONObject("target").getString("picture_url");
	}

	/** A PNG of the QR code of text. */
	static byte[] qrPng(String text) throws Exception {
		// The matrix is 240 by 240 modules; each set module becomes a black pixel and every other
		// one white.
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static ImagePagerActivity open(ArrayList<String> images, int index, boolean download) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class);
		intent.putExtra("images", images);
		intent.putExtra("index", index);
		intent.putExtra("need_download", download);
		return Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
	}

	@Test
	public void showsThePicturesAndPagesBetweenThem() {
		// Index 1 of two URLs should make the second page current.
		ImagePagerActivity pager = open(new ArrayList<>(Arrays.asList(Macro.getApiUrl() + "upload/s/1.jpg",
				Macro.getApiUrl() + "upload/s/2.jpg")), 1, false);
		ViewPager view = (ViewPager) pager.findViewById(R.id.pager);
		assertEquals(2, view.getAdapter().getCount());
		assertEquals(1, view.getCurrentItem());
		// With need_download false the save button stays hidden.
		assertEquals(View.GONE, pager.findViewById(R.id.pager_btn).getVisibility());

		pager.findViewById(R.id.public_head_back).performClick();
		// The back button finishes the pager with result code 11.
		assertEquals(11, shadowOf(pager).getResultCode());
		assertTrue(pager.isFinishing());
	}

	@Test
	public void aVipSavesThePictureOthersAreAskedToPay() throws Exception {
		signIn("13900000001", "mama2024");
		// The returned URL has its /b/ segment turned into /s/, matching the shape of the URLs the
		// first test passes.
		String url = upload(qrPng("picture")).replace("/b/", "/s/");
		ImagePagerActivity pager = open(new ArrayList<>(Arrays.asList(url)), 0, true);
		assertEquals(View.VISIBLE, pager.findViewById(R.id.pager_btn).getVisibility());
		pager.findViewById(R.id.pager_btn).performClick();
		String saved = pager.getString(R.string.save_to);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(saved));
		// The toast is the save_to text followed by the file path, so stripping the prefix yields
		// the file, which must be non-empty.
		assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(saved.length())).length() > 0);

		// A default AppRightConfig replaces the signed-in rights, so the same press now opens the
		// confirm screen instead of saving.
		UserDataManager.getInstance().setAppRight(new AppRightConfig());
		pager.findViewById(R.id.pager_btn).performClick();
		assertEquals(ActivityPubConfirmActivity.class.getName(),
				shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
	}
}
