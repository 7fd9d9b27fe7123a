/*
 * Wraps a File and lazily reads its name, full contents and MD5, caching each value once it is
 * obtained. getMd5 builds on getBytes, so both read the file at most once per instance while the
 * file exists.
 */
package com.lorvelia.zxtyg.net;

import com.lorvelia.zxtyg.util.CommonUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalFile {
    private String name;
    private String md5;
    private File file;
    private byte[] bytes;

    public LocalFile(File file) {
        this.file = file;
    }

    public String getName() {
        // Stays null while the file is missing and is retried on the next call.
        if (name == null && file != null && file.exists()) {
            name = file.getName();
        }
        return name;
    }

    public String getMd5() throws IOException {
        if (md5 == null) {
            // Hashes the cached bytes, so the digest reflects the file as it was when first read.
            md5 = CommonUtils.md5(getBytes());
        }
        return md5;
    }

    public byte[] getBytes() throws IOException {
        if (bytes == null && file != null && file.exists()) {
            ByteArrayOutputStream bos = null;
            InputStream in = null;
            BufferedInputStream inBuff = null;
            try {
                in = new FileInputStream(file);
                inBuff = new BufferedInputStream(in);
                bos = new ByteArrayOutputStream();
                // The buffer is sized from available() and filled by one read call.
                byte[] bytes = new byte[inBuff.available()];
                inBuff.read(bytes);
                this.bytes= bytes;
            } finally {
                if (bos != null) {
                    bos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (inBuff != null) {
                    inBuff.close();
                }
            }
        }
        return bytes;
    }
}
