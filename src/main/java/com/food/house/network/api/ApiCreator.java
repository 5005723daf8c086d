/*
 * Process-wide factory for Retrofit service interfaces. A single OkHttp client, with 10 s connect
 * and 15 s read timeouts plus ParamsInterceptor, backs all services through one call factory. One
 * Retrofit instance is built lazily and cached for each signature and base URL pair. The overloads
 * supply "food" as the default signature and a default base URL.
 */
package com.food.house.network.api;

import android.support.annotation.NonNull;

import com.food.house.network.GsonProvider;
import com.food.house.network.ParamsInterceptor;
import com.food.house.network.factory.OkHttpCallFactory;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiCreator {

    private HashMap<String, Retrofit> retrofitMap = new HashMap<>();

    private OkHttpCallFactory callFactory;

    private ApiCreator(){
        callFactory = OkHttpCallFactory.create(provideOkHttpClient());
    }

    public static ApiCreator getInstance(){
        return Holder.instance;
    }

    public <T> T createService(@NonNull Class<T> clazz) {
        return createService(clazz, "https://api.example");
    }

    public <T> T createService(@NonNull Class<T> clazz, @NonNull String baseUrl){
        return createService(clazz, baseUrl, "food");
    }

    public <T> T createService(@NonNull Class<T> clazz, @NonNull String baseUrl, String signature) {
        // Plain concatenation means different pairs with the same joined text share one Retrofit
        // instance.
        final String key = generateKey(signature, baseUrl);
        Retrofit retrofit = retrofitMap.get(key);
        if (null == retrofit) {
            retrofit = createRetrofit(baseUrl);
            retrofitMap.put(key, retrofit);
        }

        return retrofit.create(clazz);
    }

    private String generateKey(String signature, String baseUrl) {
        return signature + baseUrl;
    }

    private Retrofit createRetrofit(@NonNull final String baseUrl) {
        return new Retrofit.Builder().
                callFactory(callFactory).
                baseUrl(baseUrl).
                addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson())).
                build();
    }

    private OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder basicClient = new OkHttpClient.Builder();
        // These timeouts apply to every service, because all Retrofit instances share the one call
        // factory.
        basicClient.connectTimeout(10L, TimeUnit.SECONDS);
        basicClient.readTimeout(15L, TimeUnit.SECONDS);
        // Every request gets the extra query parameters from ParamsInterceptor.
        basicClient.addInterceptor(new ParamsInterceptor());
        return basicClient.build();
    }

    private static class Holder {
        /**
         * The holder idiom builds the instance on the first getInstance call, and JVM class
         * initialization makes that creation happen only once.
         */
        private static ApiCreator instance = new ApiCreator();
    }

}
