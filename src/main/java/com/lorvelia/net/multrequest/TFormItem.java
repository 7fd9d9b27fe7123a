/*
 * Contract for one multipart part: field name, optional file name, type, bytes.
 */
package com.lorvelia.net.multrequest;

import com.android.volley.AuthFailureError;

public interface TFormItem {

    String getMimeType();
    byte[] getContent() throws AuthFailureError;
    String getName();
    String getFileName();
}
