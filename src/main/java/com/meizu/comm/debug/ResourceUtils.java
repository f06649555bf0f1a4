/*
 * Resolves resource IDs for the app. It first reads static fields of a generated R class through
 * reflection and falls back to Resources.getIdentifier. A result of 0 means not found.
 */
package com.meizu.comm.debug;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;

public class ResourceUtils {

    public static int getResourceId(Context context, String type, String name) {
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                Resources resources = pm.getResourcesForApplication(context.getPackageName());
                // A blank name or type skips the lookup and gives 0.
                if (resources != null && !PackageUtils.isBlank(name) && !PackageUtils.isBlank(type))
                    return resources.getIdentifier(name, type, context.getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static boolean hasResource(Context context, @Nullable String pkg, String type, String name) {
        return lookupResourceId(context, pkg, type, name) > 0;
    }

    public static int lookupResourceId(Context context, String pkg, String type, String name) {
        Class cls;
        try {
            // The dotted name is tried first and the binary nested-class form R$type second. If
            // neither loads, the lookup goes by name through getResourceId.
            cls = Class.forName(pkg + ".R." + type);
        } catch (Exception e) {
            try {
                cls = Class.forName(pkg + ".R$" + type);
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
                return getResourceId(context, type, name);
            }
        }
        try {
            Field field = cls.getField(name);
            // The static field's value is read and parsed back from its string form. A missing or
            // inaccessible field falls through to getIdentifier.
            return Integer.parseInt(field.get(null).toString());
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return getResourceId(context, type, name);
    }
}
