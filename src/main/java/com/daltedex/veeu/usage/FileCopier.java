/*
 * Copies one file's bytes onto another through a 4 KB buffer: copyFile opens both streams, hands
 * them to copyStream, then closes them. Each IOException is printed rather than thrown, so callers
 * get no failure signal.
 */
package com.daltedex.veeu.usage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileCopier {
    /**
     * 从源文件拷贝到目标文件
     */
    static void copyFile(File src, File dst) {
        // A missing source ends the call quietly, leaving the destination untouched.
        if (!src.exists()) return;
        if (!dst.exists()) {
            try {
                dst.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(src);
            os = new FileOutputStream(dst);
            copyStream(is, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each close has its own try, so a failure closing the input still lets the output
            // close.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从输入流拷贝到输出流
     */
    static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        // Reads until read returns -1 at end of stream; a 10,000-byte file takes writes of 4096,
        // 4096 and 1808 bytes.
        while ((length = is.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        os.flush();
    }
}
