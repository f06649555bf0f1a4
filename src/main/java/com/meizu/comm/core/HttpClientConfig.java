/*
 * Builds one shared configuration on first use and reads the base URL from AppContextHolder's
 * context, so AppContextHolder.init must run before the first getInstance call. Each request made
 * by newRequest gets this config, and through it the proxy and TLS factory.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.net.Proxy;

import javax.net.ssl.SSLSocketFactory;

/**
 * Client-wide HTTP settings: the ad server's base URL (manifest meta-data "ad_server_url", read
 * once), proxy and TLS factory, and the request class for a URL's scheme.
 */
public final class HttpClientConfig {
    private static HttpClientConfig instance;

    private final String serverUrl;
    private final SslSocketFactoryHolder sslHolder = new SslSocketFactoryHolder();

    private HttpClientConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static synchronized HttpClientConfig getInstance() {
        // Synchronized creation means concurrent first callers share one instance, and the
        // manifest is never read again afterwards.
        if (instance == null) {
            instance = new HttpClientConfig(readServerUrl(AppContextHolder.context));
        }
        return instance;
    }

    private static String readServerUrl(Context context) {
        String url = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                url = metaData.getString("ad_server_url");
            }
        } catch (PackageManager.NameNotFoundException e) {
            AdLog.error("MeiZuAds_HttpClientConfig", "No package info: " + e);
        }
        // A missing package entry and a missing meta-data key both end here, with an empty base
        // URL rather than null.
        if (url == null) {
            AdLog.error("MeiZuAds_HttpClientConfig", "No ad_server_url meta-data in the manifest.");
            return "";
        }
        // Appends the slash so relative paths can be joined directly: a URL ending in "api"
        // becomes "api/".
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The ad server's base URL, ending in "/"; empty when the manifest has none.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public Proxy getProxy() {
        // No proxy is set; callers get null.
        return null;
    }

    public SSLSocketFactory getSslSocketFactory() {
        return sslHolder.getSocketFactory();
    }

    public HttpRequest newRequest(RequestSpec spec) {
        // The prefix check is case-sensitive, and every other URL, plain http included, gets the
        // non-TLS request.
        if (spec.getUrl().startsWith("https:")) {
            return new HttpsUrlRequest(this, spec, null);
        }
        return new HttpUrlRequest(this, spec, null);
    }
}
