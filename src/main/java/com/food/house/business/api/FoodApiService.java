/*
 * Lazily builds the FoodApi client through ApiCreator on first use and keeps it in a volatile
 * static field, which later getService calls return without rebuilding.
 */
package com.food.house.business.api;

import com.food.house.network.api.ApiCreator;

public class FoodApiService {
    /**
     * 接口地址默认为 FoodApi.RELEASE_URL，可用系统属性 food.api.url 指向其它服务器（如本机的测试服务器）
     */
    private static volatile FoodApi service;

    public static FoodApi getService() {
        if (service == null) {
            synchronized (FoodApiService.class) {
                service = ApiCreator.getInstance().createService(FoodApi.class,
                        System.getProperty("food.api.url", FoodApi.RELEASE_URL));
            }
        }
        return service;
    }
}
