/*
 * Keeps the app id and session id as process-wide state and stamps them, with the current time,
 * onto the fields a ReportBuilder has gathered. The app id stays null until init runs. The session
 * id is copied from AppContextHolder and changes only on init or refresh. Sending goes through
 * ThreadUtils.execute and then the shared HTTP client's asynchronous POST to the server URL plus
 * "report".
 */
package com.meizu.comm.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends event reports to the ad server, each tagged with the app id and the session id. Reports
 * are posted in the background and their answer is not read.
 */
public final class AdReporter {
    private static final String TAG = "MeiZuAds_AdReporter";
    private static final AdReporter INSTANCE = new AdReporter();

    /**
     * Volatile so that a report built on any thread sees the values last set by init or refresh.
     */
    private volatile String appId;
    private volatile String sessionId;

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.appId = appId;
        // This is the session id at init time; refresh must be called to follow a later session.
        this.sessionId = AppContextHolder.sessionId;
    }

    /**
     * Picks up the session id of a new session.
     */
    public void refresh() {
        this.sessionId = AppContextHolder.sessionId;
    }

    public void report(ReportBuilder builder) {
        // The builder's own object is stamped in place, not copied, so sending one builder twice
        // sends it with a fresh time and the current ids.
        final JSONObject body = builder.fields;
        try {
            body.put("appId", appId);
            body.put("sessionId", sessionId);
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            AdLog.warn(TAG, "Bad report: " + e.getMessage());
            // If stamping fails, the whole report is dropped and nothing is sent.
            return;
        }
        // The body is turned into a string only when this task runs, so it holds whatever the
        // builder contains at that moment.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = HttpClientConfig.getInstance().getServerUrl() + "report";
                RequestSpec spec = new RequestSpec(HttpRequest.HttpMethod.POST, url)
                        .setBody(new StringBody(body.toString()));
                HttpClientConfig.getInstance().newRequest(spec).executeAsync(new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        // Only the response code is logged; any answer is accepted and nothing is
                        // retried.
                        AdLog.verbose(TAG, "Report sent, code " + response.getCode());
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // The report is lost; it is only logged.
                        AdLog.warn(TAG, "Report failed: " + e);
                    }
                });
            }
        });
    }

    /**
     * The fields of one report; unset fields are left out.
     */
    public static class ReportBuilder {
        final JSONObject fields = new JSONObject();

        /**
         * Errors are logged and that field is skipped, so a chain of setters never throws.
         */
        private ReportBuilder put(String name, Object value) {
            try {
                fields.put(name, value);
            } catch (JSONException e) {
                AdLog.warn(TAG, "Bad report field " + name + ": " + e.getMessage());
            }
            return this;
        }

        public ReportBuilder setEventCode(String eventCode) {
            return put("eventCode", eventCode);
        }

        public ReportBuilder setBlockId(String blockId) {
            return put("blockId", blockId);
        }

        public ReportBuilder setOurBlockId(String ourBlockId) {
            return put("ourBlockId", ourBlockId);
        }

        public ReportBuilder setThirdBlockId(String thirdBlockId) {
            return put("thirdBlockId", thirdBlockId);
        }

        public ReportBuilder setPlacementId(String placementId) {
            return put("placementId", placementId);
        }

        public ReportBuilder setPlatformId(String platformId) {
            return put("platformId", platformId);
        }

        public ReportBuilder setAppKey(String appKey) {
            return put("appKey", appKey);
        }

        public ReportBuilder setSdkVersion(String sdkVersion) {
            return put("sdkVersion", sdkVersion);
        }

        public ReportBuilder setStatus(int status) {
            return put("status", status);
        }

        public ReportBuilder setPriority(int priority) {
            return put("priority", priority);
        }

        /**
         * A NaN or infinite price is rejected by put, so the report goes out without a price
         * field.
         */
        public ReportBuilder setPrice(double price) {
            return put("price", price);
        }
    }
}
