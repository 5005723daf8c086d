/*
 * OkHttp interceptor that appends client query parameters to every outgoing request URL. It adds
 * the login token when one exists, along with the app version name and code. It replaces any
 * parameter of the same name already on the URL.
 */
package com.food.house.network;

import android.text.TextUtils;

import com.food.house.business.login.AccountUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Call.request()
        Request request = chain.request();

        String token = AccountUtils.getToken();
        // 改变request
        Map<String, String> extraQueryParams = new HashMap<>();
        // With no token, loginToken is neither added nor removed, so a caller-supplied loginToken
        // survives.
        if(!TextUtils.isEmpty(token)) {
            extraQueryParams.put("loginToken", token);
        }
        extraQueryParams.put("appVersion", "2.2.0");
        extraQueryParams.put("appVersionCode",String.valueOf(6));

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        for (Map.Entry<String, String> queryParam : extraQueryParams.entrySet()) {
            // Removing first prevents duplicates: ?appVersion=1.0&id=5 becomes
            // ?id=5&appVersion=2.2.0 plus the other added parameters, in HashMap order.
            urlBuilder.removeAllQueryParameters(queryParam.getKey());
            urlBuilder.addQueryParameter(queryParam.getKey(), queryParam.getValue());
        }

        // newBuilder keeps the method, headers and body; only the URL is swapped.
        Request newRequest = request.newBuilder().url(urlBuilder.build().url().toString()).build();
        // 调用真正的操作
        return chain.proceed(newRequest);
    }
}
