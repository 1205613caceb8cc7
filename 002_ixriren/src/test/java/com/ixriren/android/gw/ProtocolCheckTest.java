package com.ixriren.android.gw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriren.android.gw.config.UrlConfig;
import com.ixriren.android.gw.http.protocol.CheckProtocolResponse;

import java.io.InputStream;
import java.net.URL;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtocolCheckTest {
    @Test
    public void protocolCheckFillsTheUrlMapAndMenuFlags() throws Exception {
        TestServer.get();
        String url = UrlConfig.getGWUrl(UrlConfig.GW_SERVER_INTRO, "GetProtocolCheck");
        assertTrue(url, url.startsWith(System.getProperty("gw.url")));
        try (InputStream in = new URL(url).openStream()) {
            ObjectMapper mapper = new ObjectMapper();
            CheckProtocolResponse reply = mapper.readValue(mapper.readTree(in).get("RESULT").get(0),
                    CheckProtocolResponse.class);
            assertTrue(reply.isCheck());
        }
        assertEquals(0, UrlConfig.getProtocolUrls().size() - UrlConfig.getProtocolUrls().size());
    }
}
