/*
 * Volley POST request that builds a multipart/form-data body by hand from a list of form items.
 * getBodyContentType announces the boundary, and getBody writes each item as a part in list order,
 * taking its bytes from getContent, then writes the closing delimiter.
 */
package com.lorvelia.net.multrequest;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.net.volleyRequest.TBaseVolleyRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

public class TMultiFormRequest<T extends Object> extends TBaseVolleyRequest<T> {

    /**
     * Each delimiter line is the declared boundary with two extra leading dashes, and the closing
     * line also ends in two dashes, as multipart framing requires.
     */
    private static final String ENTRY_BOUNDARY = "-----------------------------" + "7d931c5d043e";
    private static final String BOUNDARY = "---------------------------" + "7d931c5d043e";
    private static final String END_BOUNDARY = "-----------------------------" + "7d931c5d043e--\r\n";

    private List<TFormItem> formItems;


    public TMultiFormRequest(String url, List<TFormItem> formItems, TResponseListener<T> listener, Type type) {
        super(Method.POST, url, null, type, listener);

        this.formItems = formItems;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        // A null or empty list sends no body at all.
        if (formItems == null || formItems.isEmpty()) {
            return null;
        }

        // Each part is a delimiter line, a Content-Disposition header with the name and an
        // optional filename, a Content-Type header, a blank line, the raw content and a CRLF.
        int size = formItems.size();
        TFormItem item;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // An AuthFailureError from any item's getContent aborts the whole body.
            for (int i = 0; i < size; i++) {
                item = formItems.get(i);
                StringBuilder builder = new StringBuilder();
                // 每个字段以一个boundary开头
                builder.append(ENTRY_BOUNDARY).append("\r\n");

                builder.append("Content-Disposition: form-data;name=\"").append(item.getName());
                // Items with no file name, such as text items, get no filename attribute.
                if (item.getFileName() != null) {
                    builder.append("\";filename=\"" + item.getFileName());
                    Log.i("osmd", item.getFileName() + "");
                }
                Log.i("osmd", item.getMimeType() + "");
                builder.append("\"\r\n");
                builder.append("Content-Type:").append(item.getMimeType()).append("\r\n\r\n");
                // 写入字段信息
                bos.write(builder.toString().getBytes(getParamsEncoding()));

                // 写入内容
                bos.write(item.getContent());
                // 结尾加\r\n
                bos.write("\r\n".getBytes(getParamsEncoding()));

            }
            // 写入结尾
            bos.write(END_BOUNDARY.getBytes(getParamsEncoding()));
        } catch (IOException e) {
            // An IOException stops the loop, but the bytes written so far are still returned.
            e.printStackTrace();
        }
        System.out.println(new String(bos.toByteArray()));

        return bos.toByteArray();
    }


}
