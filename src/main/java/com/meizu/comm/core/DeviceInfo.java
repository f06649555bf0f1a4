/*
 * Holds device facts read from Build and manages a per-install identifier kept in a file named
 * uuid under AppInfo.filesDir. getUuid first reads that file. When the file is missing or empty,
 * it derives a new value from the Android ID plus the device signature and writes it back, so
 * later calls return the same string. The static UUID methods depend on AppInfo.init having set
 * filesDir. The single instance is created lazily by the Holder class on the first getInstance
 * call.
 */
package com.meizu.comm.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.UUID;

public final class DeviceInfo {

    public static String brand = Build.BRAND;

    public static String model = Build.MODEL;

    public static String platformCode = "1";

    public static String osVersion = Build.VERSION.RELEASE;

    /**
     * Computed once, when the class loads, from the SDK version string.
     */
    public static String sdkId = HashUtils.hash(SdkInfo.getVersion());

    static final class Holder {
        public static final DeviceInfo INSTANCE = new DeviceInfo();
    }

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return DeviceInfo.Holder.INSTANCE;
    }

    /**
     * Overwrites any existing file contents. Every failure is only logged or printed, so the
     * caller gets no signal and getUuid still returns its unsaved value.
     */
    public static void saveUuid(String uuid) {
        File cacheFolder = new File(AppInfo.filesDir);
        if (!cacheFolder.exists()) {
            if (!cacheFolder.mkdirs()) {
                AdLog.warn("MeiZuAds_", "Save UUID failed, create cache folder file error.");
                return;
            }
        }

        File uuidFile = new File(cacheFolder, "uuid");
        FileOutputStream writer = null;
        try {
            if (!uuidFile.exists()) {
                if (!uuidFile.createNewFile()) {
                    AdLog.warn("MeiZuAds_", "Save UUID failed, create cache file error.");
                    return;
                }
            }

            writer = new FileOutputStream(uuidFile);
            writer.write(uuid.getBytes());
            writer.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    public static String getDeviceSignature() {
        return Build.BRAND + "/" + Build.PRODUCT + "/" + Build.MODEL + "/" +
                Build.CPU_ABI + "/";
    }

    public static String generateUuid(Context context) {
        String deviceId = DeviceIdProvider.getAndroidId(context);
        // When the Android ID equals this fixed value, it is replaced by three random ints in hex,
        // so each generation in that case yields a different result.
        if ("9774d56d682e549c".equals(deviceId)) {
            Random random = new Random();
            deviceId = Integer.toHexString(random.nextInt()) +
                    Integer.toHexString(random.nextInt()) +
                    Integer.toHexString(random.nextInt());
        }
        deviceId += "-" + getDeviceSignature();
        // nameUUIDFromBytes is name-based, so equal input always gives the same UUID; an Android
        // ID of abc on one device always hashes the string abc-BRAND/PRODUCT/MODEL/ABI/ to one
        // value.
        return UUID.nameUUIDFromBytes(
                deviceId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String readUuid() {
        File uuidFile = new File(AppInfo.filesDir, "uuid");
        if (uuidFile.exists()) {
            FileInputStream reader = null;
            try {
                byte[] buf = new byte[128];
                reader = new FileInputStream(uuidFile);
                // A single read into a 128-byte buffer, which holds the 36-character UUID string.
                // The method returns null if the file is missing, empty or unreadable, and getUuid
                // treats null and empty alike.
                int len = reader.read(buf);
                if (len > 0) {
                    return new String(buf, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return null;
    }

    public String getUuid(Context context) {
        String uuid = readUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = generateUuid(context);
            saveUuid(uuid);
        }
        return uuid;
    }
}
