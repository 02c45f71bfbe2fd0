/*
 * Static file helpers with no shared state: a chunked copy that reports its outcome as a number,
 * and a recursive delete.
 */
package com.lorvato.xlsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** 复制文件，目标目录不存在时创建；成功返回 0，失败 -1 */
    public static int CopySdcardFile(String fromFile, String toFile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File to = new File(toFile);
            // getParentFile is null for a bare file name, in which case no directory is created.
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(fromFile);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks. read returns -1 at end of file and returns 0 only for an
            // empty buffer, so the > 0 test ends the loop at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 删除文件或整个目录 */
    public static void deleteFile(String path) {
        // Depth-first: children are deleted before their directory, because a non-empty directory
        // cannot be deleted. listFiles returns null for a plain file or a missing path, which ends
        // the recursion. Failed deletes are silent.
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }
}
