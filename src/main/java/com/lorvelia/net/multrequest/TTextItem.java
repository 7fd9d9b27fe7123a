/*
 * Form item for a plain-text field whose value is encoded with the item's charset when sent
 * through getContent.
 */
package com.lorvelia.net.multrequest;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;

import java.io.UnsupportedEncodingException;

public class TTextItem extends TBaseFormItem {
    private String value;

    public TTextItem(String name, String value, String charset) {
        super(name, null, charset);
        this.value = value;

        // A null or empty value becomes "", so getValue never returns null.
        if (TextUtils.isEmpty(this.value)) {
            this.value = "";
        }


    }


    @Override
    public String getMimeType() {
        return "text/plain";
    }

    /**
     * An unknown charset name surfaces as AuthFailureError, the same exception the other items
     * throw when their content cannot be read.
     */
    @Override
    public byte[] getContent() throws AuthFailureError {
        byte[] content = null;
        try {
            content = getStringByte(value);
        } catch (UnsupportedEncodingException e) {
            throw new AuthFailureError(e.getMessage(), e);
        }
        return content;
    }

    public String getValue() {
        return value;
    }


}
