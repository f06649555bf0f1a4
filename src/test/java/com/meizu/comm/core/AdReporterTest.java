package com.meizu.comm.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.adserver.AdServerStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdReporterTest {

    @After
    public void stopServer() {
        AdServerStandIn.stop();
    }

    @Test
    public void reportArrivesAtServer() throws Exception {
        AdServerStandIn.start();
        AdServerStandIn.clearReports();
        AppContextHolder.init(RuntimeEnvironment.getApplication(), "YOUR_APP_ID");
        AdReporter.getInstance().init(RuntimeEnvironment.getApplication(), "YOUR_APP_ID");

        AdReporter.getInstance().report(new AdReporter.ReportBuilder()
                .setEventCode("15").setBlockId("YOUR_SPLASH_SLOT_ID"));

        // The report is posted from a background thread; wait (bounded) for it to arrive.
        for (int i = 0; i < 500 && AdServerStandIn.getReports().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, AdServerStandIn.getReports().size());
        JSONObject report = new JSONObject(AdServerStandIn.getReports().get(0));
        assertEquals("15", report.getString("eventCode"));
        assertEquals("YOUR_SPLASH_SLOT_ID", report.getString("blockId"));
        assertEquals("YOUR_APP_ID", report.getString("appId"));
        assertEquals(AppContextHolder.sessionId, report.getString("sessionId"));
        assertTrue(report.has("time"));
    }
}
