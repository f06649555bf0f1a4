package com.yanzhenjie.andserver.register;

import android.content.Context;

import app.web.cache.WebCacheInitializer;
import app.server.core.framework.config.ConfigHolder;
import app.server.core.framework.config.LifecycleManager;
import app.server.core.framework.item.ConfigItem;
import app.server.core.register.Register;
import app.server.core.register.Registry;
import app.server.core.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Looks up a LifecycleManager by the mode string; only the "default" mode is mapped, so any other
 * mode registers nothing.
 */
public final class ConfigRegister implements Register {

    public Map<String, LifecycleManager> mMap = new HashMap<>();

    public ConfigRegister() {
        mMap.put("default", new WebCacheInitializer());
    }

    @Override
    public void onRegister(Context context, String mode, Registry registry) {
        // An unknown mode returns null and the whole registration is skipped silently.
        LifecycleManager manager = mMap.get(mode);
        if (manager != null) {
            ConfigHolder holder = ConfigHolder.getInstance();
            // Must run before reading items, since configure fills the shared holder.
            manager.configure(context, holder);
            List<ConfigItem> items = holder.getItems();
            if (!CollectionUtils.isEmpty(items)) {
                for (ConfigItem item : items) {
                    registry.register(item);
                }
            }
            // The holder's config is registered even when the item list is empty or null.
            registry.register(holder.getConfig());
        }
    }
}
