/*
 * Flips every bit of a file's first 206 bytes in place through a read-write memory mapping, so
 * applying it twice restores the file. Returns false for a directory, a missing file, or a failure
 * to open, map or flush; otherwise returns true.
 */
package com.lorvelia.zxtyg.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileByteInverter {

    public static boolean invert(File file) {
        if (file.isDirectory() || !file.exists()) {
            Log.i("dfde", "进来的：不对  " + file.getPath());
            return false;
        }
        Log.i("dfde", "进来的：  " + file.getPath());
        RandomAccessFile raf;
        try {
            raf = new RandomAccessFile(file, "rw");
            try {
                raf.length();
            } catch (IOException e1) {
                Log.i("dfde", "e1失败：" + e1.getMessage());
                return false;
            }
            FileChannel fc = raf.getChannel();
            MappedByteBuffer inputBuffer = null;
            try {
                // Mapping a region larger than the file in read-write mode grows the file, so a
                // 100-byte file becomes 206 bytes long.
                inputBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, 206);
                if (null == fc) {
                    return false;
                }
            } catch (IOException ioe) {
                Log.i("dfde", "e1失败：" + ioe.getMessage());
                return false;
            }
            // Invert the first 206 bytes in place; doing it twice restores them
            for (int i = 0; i < 206; i++) {
                inputBuffer.put(i, (byte) ~inputBuffer.get(i));
            }
            try {
                // force writes the changed bytes through to storage before the method reports
                // success.
                inputBuffer.force();
            } catch (final Exception e) {
                Log.i("dfde", "e失败：" + e.getMessage());
                return false;
            }

            // clear only resets position and limit; the mapping itself stays valid until the
            // buffer is garbage collected.
            inputBuffer.clear();
            try {
                // Failures while closing are logged, but the method still returns true because the
                // bytes are already flushed.
                fc.close(); // do not forget to close fc before raf
            } catch (IOException e) {

                e.printStackTrace();
                Log.i("dfde", "e3失败：" + e.getMessage());
            }
            try {
                raf.close();
            } catch (IOException e) {

                e.printStackTrace();
                Log.i("dfde", "e4失败：" + e.getMessage());
            }

        } catch (FileNotFoundException eee) {
            Log.i("dfde", "e5失败：" + eee.getMessage() + "  " + file.getPath());
            return false;
        }

        return true;
    }
}
