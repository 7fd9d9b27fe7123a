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

	public static void saveObject(Object paramObject, String name) {
		try {
			
			File file=new File(getCacheDirectory()+"/"+name+".tb");
			if(file.exists())
				file.delete();
			
			ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(
					new FileOutputStream(new File(getCacheDirectory()+"/"+name+".tb")));
			localObjectOutputStream.writeObject(paramObject);
			localObjectOutputStream.flush();
			localObjectOutputStream.close();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
	}

	public static Object loadObject(String name) {
		
		Log.i("osmd", "1");
		try {
			ObjectInputStream localObjectInputStream = new ObjectInputStream(
					new FileInputStream(new File(getCacheDirectory()+"/"+name+".tb")));
			Log.i("osmd", "2");
			try {
				Object localObject2 = localObjectInputStream.readObject();
				localObjectInputStream.close();
				Log.i("osmd", "3");

				return localObject2;
			} catch (ClassNotFoundException localClassNotFoundException) {
				localClassNotFoundException.printStackTrace();
				Log.i("osmd", ""+localClassNotFoundException.getMessage());
			}
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			Log.i("osmd", ""+localIOException.getMessage());
		}
		return null;
	}

	public static File getCacheDirectory() {
		return resolveCacheDirectory(To8toApplication.getInstance());
	}
	
	public static File resolveCacheDirectory(Context paramContext) {
		if(paramContext==null) Log.i("osme", "空的");
		String str = paramContext.getCacheDir().getPath();
		if ((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ||  (!(StorageUtils2.isExternalStorageRemovable())))
        {
		str = StorageUtils2.getExternalCacheDir(paramContext).getPath();
		}
		
		Log.i("osmd", "path:"+str);

		File file = new File(str + File.separator + "casedata");

		if (!(file.exists()))
			file.mkdirs();

		return file;
	}
}
