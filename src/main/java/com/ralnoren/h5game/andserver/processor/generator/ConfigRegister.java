package com.ralnoren.h5game.andserver.processor.generator;

import android.content.Context;

import app.web.cache.WebServerConfig;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.config.WebConfig;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;
import com.yanzhenjie.andserver.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up a WebConfig by the mode string; only the "default" mode is mapped, so any other
 * mode registers nothing.
 */
public final class ConfigRegister implements OnRegister {

    public Map<String, WebConfig> mMap = new HashMap<>();

    public ConfigRegister() {
        mMap.put("default", new WebServerConfig());
    }

    @Override
    public void onRegister(Context context, String mode, Register registry) {
        // An unknown mode returns null and the whole registration is skipped silently.
        WebConfig config = mMap.get(mode);
        if (config != null) {
            Delegate delegate = Delegate.newInstance();
            // Must run before reading items, since onConfig fills this new delegate.
            config.onConfig(context, delegate);
            List<Website> items = delegate.getWebsites();
            if (!CollectionUtils.isEmpty(items)) {
                for (Website item : items) {
                    registry.addAdapter(item);
                }
            }
            // The delegate's multipart config is registered even when the item list is empty or null.
            registry.setMultipart(delegate.getMultipart());
        }
    }
}
