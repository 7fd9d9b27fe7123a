/*
 * Form item that uploads a file's raw bytes as application/octet-stream, reading the whole file
 * into memory when the body is built.
 */
package com.lorvelia.net.multrequest;

import com.android.volley.AuthFailureError;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TFileItem extends TBaseFormItem {

    /**
     * Holds the full path passed to the constructor. This differs from getFileName(), which
     * returns only the base class's bare name or null, and it is the field TOkMultiFormRequest
     * reads to stream the file.
     */
    public String fileName;

    public TFileItem(String name,  String fileName) {
        super(name, fileName);
        this.fileName = fileName;
    }

    @Override
    public String getMimeType() {
        return "application/octet-stream";
    }

    /**
     * Copies the file in 1024-byte chunks. A directory, a missing file or a read error each
     * surface as AuthFailureError, so one bad path aborts the whole request body.
     */
    @Override
    public byte[] getContent() throws AuthFailureError {
        ByteArrayOutputStream outputs = new ByteArrayOutputStream();
        BufferedInputStream bis;
        byte[] buffer;
        int read;
        try {
            File file = new File(fileName);
            if (file.isDirectory()) {
                throw new AuthFailureError("fileName不能是文件夹:" + fileName);
            }
            FileInputStream fs = new FileInputStream(file);
            bis = new BufferedInputStream(fs);
            buffer = new byte[1024];
            while ((read = bis.read(buffer)) > 0) {
                outputs.write(buffer, 0, read);
            }

            bis.close();
            fs.close();
        } catch (FileNotFoundException e) {
            throw new AuthFailureError(e.getMessage(), e);
        } catch (IOException e) {
            throw new AuthFailureError(e.getMessage(), e);
        } catch (OutOfMemoryError me) {
            // Running out of memory on a large file is reported as AuthFailureError.
            throw new AuthFailureError(me.getMessage());
        }
        return outputs.toByteArray();
    }

}
