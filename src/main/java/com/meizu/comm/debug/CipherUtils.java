package com.meizu.comm.debug;

import java.nio.charset.StandardCharsets;

public class CipherUtils {
    /**
     * Null data throws NullPointerException.
     */
    public static byte[] encrypt(String data) {
        return ByteCipher.getInstance().encrypt(data.getBytes(StandardCharsets.UTF_8));
    }
}
