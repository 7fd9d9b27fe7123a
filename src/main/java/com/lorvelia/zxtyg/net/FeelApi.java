/*
 * Fetches one page of feel items as a GET call, sending the page number and page size with the
 * shared public parameters, and hands the parsed list to the listener.
 */
package com.lorvelia.zxtyg.net;

import com.google.gson.reflect.TypeToken;
import com.lorvelia.net.TBaseApi;
import com.lorvelia.net.TRequest;
import com.lorvelia.net.TResponse;
import com.lorvelia.net.TResponseListener;
import com.lorvelia.zxtyg.entity.TFeelHomeItem;

import java.util.List;
import java.util.Map;

public class FeelApi extends TBaseApi {


    public void loadFeelList(int curPage, int pageLimit, TResponseListener<List<TFeelHomeItem>> listener) {
        Map<String, String> param = createPublicParamter("Threed", "List");
        param.put("page", String.valueOf(curPage));
        param.put("perPage", String.valueOf(pageLimit));
        TRequest<List<TFeelHomeItem>> request = createGetRequest("http://mobileapi.homedesign.example/smallapp.php", param, new TypeToken<TResponse<List<TFeelHomeItem>>>() {
                }.getType(),
                listener);
        // setCach(false) is applied before doRequest, so it governs this request.
        request.setCach(false);
        request.doRequest();
    }

}
