/*
 * Loads filter option lists for a numeric type: the type picks an ApiConfig URL, the request runs
 * through HttpRequester with the type as its action, and the result reaches the FilterListener set
 * by setListener. Types 5 and 6 load their lists into the JsonParser singleton and report null;
 * other types parse a Filter list and report it.
 */
package com.lorvelia.zxtyg.net;

import android.content.Context;

import com.lorvelia.zxtyg.To8toApplication;
import com.lorvelia.zxtyg.entity.Filter;
import com.lorvelia.zxtyg.util.ApiConfig;
import com.lorvelia.zxtyg.util.DebugLog;
import com.lorvelia.zxtyg.util.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FilterApi {

	public static int TYPE_1 = 1;
	public static int TYPE_2 = 2;
	public static int TYPE_3 = 3;
	public static int TYPE_4 = 4;
	public static int TYPE_5 = 5;
	public static int TYPE_6 = 6;
	public static int TYPE_7 = 7;
	public static int TYPE_8 = 8;
	public static int TYPE_9 = 9;
	/**
	 * These named constants reuse the numbered values, so TYPE_PRODUCT matches TYPE_9,
	 * TYPE_ADDRESS matches TYPE_7, and so on.
	 */
	public static int TYPE_PRODUCT = 9;
	public static int TYPE_ADDRESS = 7;
	public static int TYPE_SERVICE_AREA = 8;
	public static int TYPE_APP_FILTERS = 5;

	/**
	 * Each type matches at most one branch below; a type outside 1 to 9 adds no url parameter.
	 */
	public void loadFilters(final int type, Context context) {
		RequestParams params = new RequestParams();
		params.putParam("requestype", "get");

		if (type == TYPE_1) {
			params.putParam("url", ApiConfig.homeStyleUrl);
		}

		if (type == TYPE_2) {
			params.putParam("url", ApiConfig.homeTypeUrl);
		}

		if (type == TYPE_3) {
			params.putParam("url", ApiConfig.zoneTypeUrl);
		}

		if (type == TYPE_4) {
			params.putParam("url", ApiConfig.homePartUrl);
		}

		if (type == TYPE_5 || type == TYPE_6) {
			params.putParam("url", ApiConfig.helperConfigUrl);
		}

		if (type == TYPE_8 || type == TYPE_7) {
			params.putParam("url", ApiConfig.helperTownUrl);
			// Adds the city suffix to the name held in To8toApplication.
			params.putParam("cityname", To8toApplication.cityName + "市");
			params.putParam("from", "1");
		}

		if (type == TYPE_9) {
			params.putParam("url", ApiConfig.builderConfigUrl);
		}

		HttpRequester loader = new HttpRequester();
		loader.request(params, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonObject, int action) {
				// True for any type except 5 and 6.
				if (type != TYPE_5 && TYPE_6 != type) {
					DebugLog.logPair("LoadApi", jsonObject.toString());
					List<Filter> filters = new JsonParser().getFilters(jsonObject);
					if (listener != null) {
						listener.onFiltersLoaded(filters, action);
					}
				} else {
					JsonParser.getInstance().loadFilterLists(jsonObject);
					// Reports null filters; callers read the parsed lists from the JsonParser
					// instance.
					listener.onFiltersLoaded(null, action);
				}
			}

			@Override
			public void onError(Exception e, int error) {
				if (listener != null) {
					// On failure the listener still gets a call, with an empty list and the
					// request type, so callers can tell failure from success only by the empty
					// list.
					listener.onFiltersLoaded(new ArrayList(), error);
				}
			}
		}, context, type);
	}

	public interface FilterListener {
		void onFiltersLoaded(List<Filter> filters, int type);
	}

	/**
	 * Read when the response arrives, so it must be set before then.
	 */
	private FilterListener listener;

	public void setListener(FilterListener listener) {
		this.listener = listener;
	}

}
