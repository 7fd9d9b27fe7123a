/*
 * A bound service whose AIDL binder receives lists of image paths from clients and downloads them
 * with an ImageDownloadThread. The service saves itself as the context in onCreate for the thread
 * to use. onDestroy tells the most recently started thread to stop.
 */
package com.lorvelia.zxtyg;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lorvelia.zxtyg.util.ImageDownloadThread;

import java.util.List;

public class RemoteService extends Service {
	private ImageDownloadThread picLoader;
	private Context context;
	private final  IDownloadAidlInterface.Stub binder = new IDownloadAidlInterface.Stub() {
		
		@Override
		public void sendValues(int intValue, long longValue, boolean boolValue, float floatValue,
				double doubleValue, String stringValue) throws RemoteException {
			
		}
		
		@Override
		public void sendStrings(List<String> picpaths)
				throws RemoteException {
			  // Each call starts a new thread and replaces the picLoader reference, so onDestroy
			  // reaches only the most recent one.
			  picLoader = new ImageDownloadThread(null,picpaths ,context);
			  picLoader.start();
			  Log.i("osmd", "loadpic");
		}
	};

	

	static{
		// Loads the native webp library once, when the class is first loaded, before any instance
		// exists.
		System.loadLibrary("webp");
	}
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		Log.i("osmd", "oncreate");
	}
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	@Override
	public void onDestroy() {
		if (picLoader != null)
			picLoader.running = false;
	}
}
