/*
 * Persists single Java-serialized objects as files named name + ".tb" inside a casedata folder.
 * The folder is on external storage when that is usable and otherwise in the app's internal cache
 * directory. saveObject replaces any earlier file for the same name and loadObject reads it back,
 * returning null when the file is missing or unreadable or holds an unknown class; both catch and
 * log I/O errors rather than throwing.
 */
package com.lorvelia.zxtyg.cache;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectFileCache {

	public static void saveObject(Object object, String name) {
		try {
			
			File file=new File(getCacheDirectory()+"/"+name+".tb");
			if(file.exists())
				file.delete();
			
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(new File(getCacheDirectory()+"/"+name+".tb")));
			// The object must be Serializable; otherwise writeObject throws
			// NotSerializableException, an IOException that the catch below swallows.
			out.writeObject(object);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object loadObject(String name) {
		
		Log.i("osmd", "1");
		try {
			ObjectInputStream in = new ObjectInputStream(
					new FileInputStream(new File(getCacheDirectory()+"/"+name+".tb")));
			Log.i("osmd", "2");
			try {
				Object object = in.readObject();
				in.close();
				Log.i("osmd", "3");

				return object;
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.i("osmd", ""+e.getMessage());
			}
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("osmd", ""+e.getMessage());
		}
		// Reached only after a caught exception, so null means "no usable cached object".
		return null;
	}

	public static File getCacheDirectory() {
		return resolveCacheDirectory(To8toApplication.getInstance());
	}
	
	public static File resolveCacheDirectory(Context context) {
		if(context==null) Log.i("osme", "空的");
		// The null check above only logs; a null context still throws here.
		String path = context.getCacheDir().getPath();
		// External cache wins when storage is mounted or is built in rather than removable; for
		// example, an unmounted removable card keeps the internal path.
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ||  (!(StorageUtils2.isExternalStorageRemovable())))
        {
		path = StorageUtils2.getExternalCacheDir(context).getPath();
		}
		
		Log.i("osmd", "path:"+path);

		File file = new File(path + File.separator + "casedata");

		// mkdirs also creates any missing parent directories.
		if (!(file.exists()))
			file.mkdirs();

		return file;
	}
}
