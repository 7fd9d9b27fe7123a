/*
 * Builds the alphabetical city list and refreshes the logged-in user each time the service is
 * started, and puts the results into the application object. onStartCommand first rebuilds the
 * list from the cached city config, or from the bundled citys.txt asset when none is cached. It
 * then restores the login and, if a user id exists, requests user info, and finally requests a
 * fresh city config. Both network replies arrive in one callback that branches on the request
 * type, so a newly fetched config is only saved for the next loadCities run.
 */
package com.lorvelia.zxtyg.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.entity.SerchFilter;
import com.lorvelia.zxtyg.entity.User;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.CommonUtils;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.LoginStore;
import com.lorvelia.zxtyg.util.PinyinHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class To8oService extends Service {
	public ArrayList<String> letters = new ArrayList<String>();;
	public ArrayList<Object> entries = new ArrayList<Object>();
	public ArrayList<String> titles = new ArrayList<String>();
	public String userId;

	/**
	 * Binding is not supported; the service only runs through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		loadCities();
		loadUserInfo();
		fetchFromServer(0);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * entries mixes header letters (Strings) with SerchFilter rows, and titles gets one element
	 * per entry so the two lists stay index-aligned; letters holds only the headers. A header is
	 * inserted whenever a filter's first pinyin letter differs, ignoring case, from the previous
	 * one, e.g. pinyins beijing, baoding, chengdu give entries [b, beijing, baoding, c, chengdu]
	 * and letters [b, c].
	 */
	public void loadCities() {
		letters.clear(); entries.clear(); titles.clear();
		String keyword = CommonUtils.getCityConfig(To8toApplication.getInstance());
		if ("".equals(keyword)) {
			try {
				keyword = readStream(getResources().getAssets().open(
						"citys.txt"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Any exception, such as unparsable JSON or an empty pinyin, is caught here, and whatever
		// rows were added before it are still published below with the ready flag set.
		try {

			JSONObject jsonObject = new JSONObject(keyword);
			List<SerchFilter> serchFilters = JsonParser.getInstance()
					.getSerchFilters(jsonObject);
			if (serchFilters == null) {
				return;
			}
			for (SerchFilter serchFilter : serchFilters) {
				if (!keyword.equalsIgnoreCase(serchFilter.pinyin.substring(0,
						1))) {
					letters.add(serchFilter.pinyin.substring(0, 1));
					titles.add(PinyinHelper.toInitials(keyword)[0]);
					entries.add(serchFilter.pinyin.substring(0, 1));
					keyword = serchFilter.pinyin.substring(0, 1);
				}
				entries.add(serchFilter);
				titles.add(PinyinHelper.toInitials(serchFilter.name)[0]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		To8toApplication.getInstance().setCityRows(entries);
		To8toApplication.getInstance().setCityInitials(titles);
		To8toApplication.getInstance().setCityLetters(letters);
		To8toApplication.getInstance().setReady(true);
	}

	/**
	 * Reads in 1024-byte chunks until end of stream and closes the stream itself, so the caller
	 * must not reuse it.
	 */
	public String readStream(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len = 0;
		while ((len = is.read(b)) != -1) {
			out.write(b, 0, len);
		}
		is.close();
		// 整体解码，避免多字节字符被缓冲区截断
		return new String(out.toByteArray());
	}

	private void fetchFromServer(final int type) {
		RequestParams requestParams = new RequestParams();
		requestParams.putParam("requestype", "get");
		if (type == 0) {
			requestParams.putParam("url",
					"http://www.decohome.example/mobileapp/ask_model.php?action=getcityconfig");

		} else if (type == 1) {
			requestParams.putParam("url",
					"http://www.decohome.example/mobileapp/zxhelper.php?action=getuserinfo");
			requestParams.putParam("uid", userId);
		}
		// The request type is passed as the callback id, which is how onSuccess tells the two
		// replies apart.
		new HttpRequester().request(requestParams, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject, int responseCallbackId) {

				if (responseCallbackId == 0) {
					String jsonString = jsonObject.toString();
					if (!TextUtils.isEmpty(jsonString)) {
						CommonUtils.saveCityConfig(jsonString,
								To8toApplication.getInstance());
					}
				} else if (responseCallbackId == 1) {
					User user = JsonParser.getInstance().getUser(jsonObject);
					To8toApplication.currentUser = user;
					if (user != null && !TextUtils.isEmpty(user.getUserhead())) {
						To8toApplication.userHeadUrl = user.getUserhead();
					}

				}
			}

			@Override
			public void onError(Exception e, int responseCallbackId) {

			}
		}, this, type);
	}

	public void loadUserInfo() {
		new LoginStore(this).restoreLogin();
		userId = To8toApplication.userId;
		if (!TextUtils.isEmpty(userId)) {
			fetchFromServer(1);
		}
	}
}
