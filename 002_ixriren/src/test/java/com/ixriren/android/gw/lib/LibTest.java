/*
 * Robolectric tests of library code no screen calls, run under a plain Application, not the app's
 * own. One starts more HTTP connections than ConnectionManager runs at once and counts finished
 * messages on a main-looper Handler, idling that looper so they arrive. The other writes a file on
 * external storage, reads it back through LocalFileContentProvider's URI, and checks that a path
 * leading out of storage is refused.
 */
package com.ixriren.android.gw.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixriren.android.common.http.ConnectionManager;
import com.ixriren.android.common.http.HttpConnection;
import com.ixriren.android.common.provider.LocalFileContentProvider;
import com.ixriren.android.gw.TestServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Library parts that no screen calls, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibTest {

	/** More connections than ConnectionManager runs at once: the queued ones start as others complete. */
	@Test
	public void queuedConnectionsAllRun() throws Exception {
		final List<Object> done = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Counts both success and error; the body check below fails any error answer that
				// lacks TASK_CD.
				if (msg.what == HttpConnection.SUCCEED || msg.what == HttpConnection.ERROR) {
					done.add(msg.obj);
				}
			}
		};
		// Three past the limit, so at least three connections must wait for others to finish.
		int n = ConnectionManager.MAX_CONNECTIONS + 3;
		for (int i = 0; i < n; i++) {
			new HttpConnection(handler).get(TestServer.get().url() + "/Intro/GetProtocolCheck");
		}
		// Up to 100 rounds of 100 ms, about 10 s; each idle delivers messages the connections
		// posted.
		for (int i = 0; i < 100 && done.size() < n; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(n, done.size());
		for (Object body : done) {
			// Each body must hold the TASK_CD key; the body is the failure message.
			assertTrue(String.valueOf(body), String.valueOf(body).contains("\"TASK_CD\""));
		}
	}

	/** A file on external storage is read back through its content URI; a path out of storage is refused. */
	@Test
	public void providerServesStorageFileByContentUri() throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "lib/page.htm");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "<p>page</p>".getBytes(StandardCharsets.UTF_8));
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The provider must be registered under its authority for the resolver to reach it.
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
				.resolveContentProvider("com.ixriren.android.common.localfile", 0));

		// Left open: closing a descriptor under Robolectric needs java.io opened to it on JDK 17.
		InputStream in = resolver.openInputStream(Uri.parse(LocalFileContentProvider.constructUri("/lib/page.htm")));
		assertEquals("<p>page</p>", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		// The outside file exists, so a refusal below cannot come from a missing file.
		Files.write(new File(Environment.getExternalStorageDirectory().getParentFile(), "outside.txt").toPath(), new byte[] {1});
		try {
			resolver.openInputStream(Uri.parse(LocalFileContentProvider.constructUri("/../outside.txt")));
			// Reached only if the open succeeded, which fails the test.
			throw new AssertionError("served a file out of storage");
		} catch (FileNotFoundException expected) {
		}
	}
}
