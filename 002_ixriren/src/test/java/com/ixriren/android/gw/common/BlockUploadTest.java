/*
 * Exercises the block upload through MessagingController against the test server. A P032 request
 * returns a ticket with uid, blocksize, mid and did. A P023 request then sends the file, or a
 * resume point, in parts while a FileUploadListener records part count, progress and finish.
 * Request supplies code, query and session token; Reply captures the JSON answer or the error, and
 * send polls until one arrives. stored reads the attached file back through NoteServices so it can
 * be compared with the bytes written.
 */
package com.ixriren.android.gw.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixriren.android.common.http.FileUploadListener;
import com.ixriren.android.common.http.HttpRequestHandler;
import com.ixriren.android.common.http.HttpResponseHandler;
import com.ixriren.android.common.http.MessagingController;
import com.ixriren.android.common.http.data.UploadFileInfo;
import com.ixriren.android.common.http.error.TmozErrorInfo;
import com.ixriren.android.common.http.error.UploadFailException;
import com.ixriren.android.gw.TestServer;
import com.ixriren.android.gw.http.MessagingHandler;
import com.ixriren.stub.server.GroupwareServer;
import com.ixriren.stub.server.NoteServices;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpMessage;
import org.apache.http.client.methods.HttpHead;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The block upload (P032 ticket, then P023 parts) through the app's transport, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockUploadTest {
    /**
     * Session token of the seeded employee, set at the start of the test and read by every Request
     * when its headers are built.
     */
    private String token;

    /**
     * getTransferSystem returns 2 while files is null and 4 once files are set, so one class
     * serves both the ticket request and the part upload.
     */
    private class Request extends HttpRequestHandler {
        final String code, param;
        Object[] files;
        FileUploadListener listener;

        Request(String code, String param) {
            this.code = code;
            this.param = param;
        }

        public String getServiceCode() { return code; }
        public String getUrlParam() { return param; }
        public String getUrl() { return TestServer.get().url() + "/svc/" + code; }
        public int getTransferSystem() { return files == null ? 2 : 4; }
        public Object[] getDataInfo() { return files; }
        public Object getDataHandler() { return listener; }

        /**
         * A new HttpHead is built for each call, so it carries the token current at that moment.
         */
        public HttpMessage getHeaders() {
            HttpHead head = new HttpHead();
            head.setHeader("URL_TOKEN", token);
            return head;
        }
    }

    /**
     * Both fields are volatile so the polling loop in send sees values written from another
     * thread.
     */
    private static class Reply extends HttpResponseHandler {
        volatile JSONObject data;
        volatile TmozErrorInfo error;

        public void onReceive(String requestId, Object d) { data = (JSONObject) d; }
        public void onResponsError(TmozErrorInfo e) { error = e; }
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s. Each round idles the main looper so
     * answers posted there get delivered. If no data arrived, the assert fails with the error in
     * its message.
     */
    private JSONObject send(Request request) throws Exception {
        Reply reply = new Reply();
        MessagingController.getInstance(RuntimeEnvironment.getApplication()).request(request, reply);
        for (int i = 0; i < 200 && reply.data == null && reply.error == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(request.code + " " + reply.error, reply.data != null);
        return reply.data;
    }

    /**
     * Exactly one attachment must exist for the ticket's mid and did; its bytes are fetched
     * through the fpath URL.
     */
    private byte[] stored(JSONObject ticket) throws Exception {
        List<Map<String, Object>> files = NoteServices.attached(ticket.getString("mid"), ticket.getString("did"));
        assertEquals(1, files.size());
        try (InputStream in = new URL((String) files.get(0).get("fpath")).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * The P023 query carries the ticket's blocksize and uid, with one file and part number 1. The
     * listener logs the part count, each percentage, the finish or the error code into events in
     * call order.
     */
    private Request upload(JSONObject ticket, List<String> events) throws Exception {
        Request request = new Request("P023", "mobileGwid=ixr&userid=kim&filenum=1&partnum=1&blocksize="
                + ticket.getString("blocksize") + "&uid=" + ticket.getString("uid"));
        request.listener = new FileUploadListener() {
            public void onUploadBegin(UploadFileInfo info) {}
            public void onFileUploadStart(UploadFileInfo info) { events.add("parts " + info.getTotalFilePartCount()); }
            public void onFilePartUploadStart(UploadFileInfo info) {}
            public void onProgress(int percent) { events.add(percent + "%"); }
            public void onFilePartUploadEnd(UploadFileInfo info) {}
            public void onFileUploadEnd(UploadFileInfo info) {}
            public void onUploadFinish(UploadFileInfo info) { events.add("finish"); }
            public void onFileUploadError(UploadFailException e) { events.add("error " + e.getCode()); }
        };
        return request;
    }

    @Test
    public void fileIsSentInBlocksWithProgressAndResumedFromAPart() throws Exception {
        GroupwareServer server = TestServer.get();
        token = server.newSession(server.seed.employees.get(0));
        Application app = RuntimeEnvironment.getApplication();
        MessagingController.getInstance(app).setResMessageControl(new MessagingHandler(app));
        File file = File.createTempFile("upload", ".bin");
        // A fixed seed gives the same 200000 bytes on every run.
        byte[] bytes = new byte[200000];
        new Random(1).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        String info = "mobileGwid=ixr&userid=kim&SendFileInfo={\"sFileNMs\":\"" + file.getName() + "\",\"sFileSZs\":\"200000\"}";

        JSONObject ticket = send(new Request("P032", info));
        int block = Integer.parseInt(ticket.getString("blocksize"));
        List<String> events = new ArrayList<>();
        Request request = upload(ticket, events);
        request.files = new File[] { file };
        send(request);
        // Four parts of a 200000-byte file put blocksize between 50000 and 66666 bytes. Each part
        // adds one progress entry, and the last one reaches 100%.
        assertEquals(Arrays.asList("parts 4", "32%", "65%", "98%", "100%", "finish"), events);
        assertArrayEquals(bytes, stored(ticket));

        // A retry hands back where the upload stood: the parts before it are not sent again.
        JSONObject retryTicket = send(new Request("P032", info));
        // A part index of 2 takes the file's place, and parts 0 and 1 are skipped. Only 98% and
        // 100% follow, and under the new ticket the server holds the file from byte 2 * block on.
        UploadFileInfo from = new UploadFileInfo();
        from.setFilePartIndex(2);
        events.clear();
        request = upload(retryTicket, events);
        request.files = new Object[] { from };
        send(request);
        assertEquals(Arrays.asList("parts 4", "98%", "100%", "finish"), events);
        assertArrayEquals(Arrays.copyOfRange(bytes, 2 * block, bytes.length), stored(retryTicket));
    }
}
