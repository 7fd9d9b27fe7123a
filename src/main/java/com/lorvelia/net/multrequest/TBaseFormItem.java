/*
 * Base for multipart form items that stores the field name, reduces a path to its bare file name,
 * and picks the charset that subclasses use in getStringByte to turn strings into bytes.
 */
package com.lorvelia.net.multrequest;

import java.io.File;
import java.io.UnsupportedEncodingException;

public abstract class TBaseFormItem implements TFormItem {

    private String name;

    private String fileName;

    private String charset;

    private static final String DEFAULT_CHARSET = "utf-8";

    public TBaseFormItem(String name, String fileName, String charset) {
        this.name = name;
        this.fileName = getFileName(fileName);
        // A null charset falls back to utf-8, so getStringByte always has a charset name to pass.
        this.charset = charset == null ? DEFAULT_CHARSET : charset;    }


    public TBaseFormItem(String name, String fileName) {
        this(name, fileName, null);
    }


    public TBaseFormItem(String name) {
        this(name, null, null);

    }

    protected byte[] getStringByte(String str) throws UnsupportedEncodingException {
        return str.getBytes(charset);
    }

    /**
     * Keeps only the last path component, and only if the path names an existing regular file when
     * the item is built; a blank, missing or directory path gives null. For example,
     * "/sdcard/a/b.png" gives "b.png".
     */
    private String getFileName(String fileName) {
        String fName = null;
        if (fileName != null && !fileName.trim().equals("")) {
            File f = new File(fileName);
            if (f.isFile()) {
                fName = f.getName();
            }
        }
        return fName;
    }

    @Override
    public String getName() {

        return name;
    }

    @Override
    public String getFileName() {
        return fileName;
    }



}
