/*
 * Reads device identifiers from a platform provider class found by reflection. The static block
 * runs once per class load: it loads the class, creates one shared instance and looks up four
 * getters that take a Context. Each constructor call then invokes all four getters and keeps the
 * results, with null for any value it could not obtain.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.Method;

@SuppressLint("PrivateApi")
public final class IdentifierManager {

    public final static Object idProviderInstance;
    public final static Class<?> idProviderClass;
    public final static Method getUdidMethod;
    public final static Method getOaidMethod;
    public final static Method getVaidMethod;
    public final static Method getAaidMethod;

    static {
        Object tempIdProviderInstance = null;
        Class<?> tempIdProviderClass = null;
        Method tempGetUdidMethod = null;
        Method tempGetOaidMethod = null;
        Method tempGetVaidMethod = null;
        Method tempGetAaidMethod = null;
        // These steps run in order and stop at the first exception, so methods found before it
        // stay usable. For example, if getVAID is absent, the UDID and OAID getters still work
        // while the VAID and AAID ones stay null.
        try {
            tempIdProviderClass = Class.forName("com.android.id.impl.IdProviderImpl");
            tempIdProviderInstance = tempIdProviderClass.newInstance();
            tempGetUdidMethod = tempIdProviderClass.getMethod("getUDID", Context.class);
            tempGetOaidMethod = tempIdProviderClass.getMethod("getOAID", Context.class);
            tempGetVaidMethod = tempIdProviderClass.getMethod("getVAID", Context.class);
            tempGetAaidMethod = tempIdProviderClass.getMethod("getAAID", Context.class);
            AdLog.info("TrackerDr", "# oaid=" + tempGetOaidMethod + " udid=" + tempGetUdidMethod);
        } catch (Exception e) {
            AdLog.error("#IdentifierManager", "reflect exception!" + e);
        }
        idProviderClass = tempIdProviderClass;
        idProviderInstance = tempIdProviderInstance;
        getUdidMethod = tempGetUdidMethod;
        getOaidMethod =  tempGetOaidMethod;
        getVaidMethod = tempGetVaidMethod;
        getAaidMethod = tempGetAaidMethod;
    }


    public final String udid;
    public final String oaid;
    public final String vaid;
    public final String aaid;

    public IdentifierManager(Context context){
        this.udid = invokeIdMethod(context,getUdidMethod);
        this.oaid = invokeIdMethod(context,getOaidMethod);
        this.vaid = invokeIdMethod(context,getVaidMethod);
        this.aaid = invokeIdMethod(context,getAaidMethod);
    }

    /**
     * Returns null when the provider or the method is missing, when the call throws, or when it
     * returns null. A non-String result makes the cast throw inside the try and also yields null.
     */
    public static String invokeIdMethod(Context context, Method method){
        if ( idProviderInstance == null || method == null){
            return null;
        }else {
            try {
                final Object returnValue = method.invoke(idProviderInstance, context);
                if (returnValue != null) {
                    return (String) returnValue;
                }
            } catch (Exception e) {
                AdLog.error("#IdentifierManager", "invoke exception!" + e);
            }
        }
        return null;
    }

        public String getOaid() {
                return this.oaid;
        }


}
