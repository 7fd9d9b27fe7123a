package com.lorvelia.net.multrequest;

import com.a.a.a_2;

/**
 * One part of a multipart form: field name, optional file name, MIME type and raw bytes.
 */
public interface TFormItem {

    String getMimeType();
    byte[] getContent() throws a_2;
    String getName();
    String getFileName();
}
