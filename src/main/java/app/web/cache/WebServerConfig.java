/*
 * AndServer configuration that serves the app's web assets and sets limits for multipart uploads.
 */
package app.web.cache;

import android.content.Context;

import com.yanzhenjie.andserver.framework.config.Multipart;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.AssetsWebsite;

import java.io.File;

public class WebServerConfig implements WebConfig {

    @Override
    public void onConfig(Context context, WebConfig.Delegate delegate) {
        // Files come from the assets path "/web".
        delegate.addWebsite(new AssetsWebsite(context, "/web"));
        Multipart.Builder builder = Multipart.newBuilder();
        // 20L << 20 is 20 MiB for all files in one request, and 5L << 20 is 5 MiB per file.
        builder.allFileMaxSize(20L << 20);
        builder.fileMaxSize(5L << 20);
        // 10 << 10 is 10 KiB held in memory; larger parts are written to the temp directory inside
        // the app cache.
        builder.maxInMemorySize(10 << 10);
        builder.uploadTempDir(new File(context.getCacheDir(), "_server_upload_cache_"));
        delegate.setMultipart(builder.build());
    }

}
