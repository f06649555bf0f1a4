/*
 * Checks for and reads files bundled in the app's assets through the context's AssetManager. Both
 * methods catch I/O errors, print the stack trace and report the file as missing or empty instead
 * of throwing.
 */
package com.meizu.comm.debug;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetUtils {

    /**
     * The asset counts as present if it can be opened and closed again, and any IOException from
     * open means false. The context must not be null, because it is used without a check.
     */
    public static boolean assetExists(Context ctx, String file) {
        AssetManager am = ctx.getAssets();
        if (am != null) {
            InputStream is = null;
            try {
                is = am.open(file);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the whole asset decoded as UTF-8. It returns an empty string for a null context, a
     * blank name, a missing asset or a read error.
     */
    public static String readAssetText(Context ctx, String file) {
        if (ctx == null || PackageUtils.isBlank(file)) return "";
        AssetManager am = ctx.getAssets();
        if (am != null) {
            InputStream is = null;
            try {
                is = am.open(file);
                InputStreamReader reader = new InputStreamReader(is, StandardCharsets.UTF_8);
                BufferedReader buffer = new BufferedReader(reader);
                StringBuilder builder = new StringBuilder();
                String aux = "";
                // readLine drops each line terminator and one newline is added back per line, so
                // "a\r\nb" comes back as "a\nb\n".
                while ((aux = buffer.readLine()) != null) {
                    builder.append(aux).append("\n");
                }
                reader.close();
                buffer.close();
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return "";
        }
        return "";
    }
}
