/*
 * Logs in, opens the QR screen, checks the displayed name, then reads the bitmap back out of the
 * screen's image view and decodes it with ZXing's QR reader to compare the text the code holds.
 */
package com.ixriren.android.gw.myqr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixriren.android.gw.R;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.login.Launcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The QR screen shows a code holding the user's mail address. */
@RunWith(RobolectricTestRunner.class)
public class MyQrTest extends Launcher {

	@Before
	public void setUp() {
		// TestServer.get() is called before reset, the same order NoteTest.fresh keeps.
		TestServer.get();
		reset();
	}

	@Test
	public void qrCodeDecodesToTheUsersAddress() throws Exception {
		logIn("kim", "kim1234");
		Activity qr = open(typed("MYQR_MAIN"));
		assertEquals("Kim Minsu", text(qr.getWindow().getDecorView(), R.id.myqr_text_name));
		Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.myqr_img)).getDrawable()).getBitmap();
		// RGBLuminanceSource takes one packed ARGB int per pixel in row order, so the buffer is
		// width times height; a 200 by 200 image needs 40,000 entries, and a stride of the width
		// packs the rows with no gaps.
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// HybridBinarizer turns luminance into black and white before QRCodeReader.decode. If no
		// code is found, decode throws and the test fails.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals("http://b.qrw.kr/e/kim@ixriren.test", text);
	}
}
