/*
 * Requests the ad list for one ad type as a GET call, adding module, type, app identity, device
 * IMEI and channel to the shared public parameters. The response is parsed into
 * TResponse<List<TIndexAdEntity>> and passed to the listener.
 */
package com.lorvelia.zxtyg.net;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.net.TBaseApi;
import com.lorvelia.net.TRequest;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.zxtyg.entity.TIndexAdEntity;
import com.lorvelia.zxtyg.util.CommonUtils;

import java.util.List;
import java.util.Map;

/**
 * 广告
 *
 */
public class AdApi extends TBaseApi {

    public void loadAds(TResponseListener<List<TIndexAdEntity>> listener, Activity context, int type) {

        Map<String, String> param = createPublicParamter("ad", "get");

        // Reads the channel from app meta-data under the key UMENG_CHANNEL, using "other" when it
        // is absent.
        String channel = CommonUtils.getMetaData("UMENG_CHANNEL", "other");
        param.put("module", "ad");
        param.put("addtype", type + "");
        // The city name is always sent empty.
        param.put("cityName", "");
        param.put("appid", "21");
        param.put("appversion", CommonUtils.getAppVersion());
        param.put("appname", CommonUtils.getAppName(context));
        param.put("imei", CommonUtils.getImei(context));
        param.put("channel", channel);

        // The anonymous TypeToken subclass keeps the full generic type so Gson can build the
        // nested list.
        TRequest<List<TIndexAdEntity>> request = createGetRequest("http://mobileapi.homedesign.example/index.php?", param, new TypeToken<TResponse<List<TIndexAdEntity>>>() {
                }.getType(),
                listener);
        request.doRequest();
    }
}
