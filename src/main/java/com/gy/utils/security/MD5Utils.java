/*
 * Hashes a file with MD5 by streaming it through a MessageDigest in 8 KB blocks, so the whole file
 * is never held in memory at once.
 */
package com.gy.utils.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Utils {
    /**
     * Lower-case hex MD5 of the file's bytes, or null when it cannot be read.
     */
    public static String getFileMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from sign-extending, so -1 prints as
                // "ff"; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, a null or missing file included, yields null.
            return null;
        } finally {
            // A failing close is swallowed so it cannot replace the result.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
