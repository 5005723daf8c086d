/*
 * Maps request keys to IRequestFactory instances in a concurrent registry and resolves a request
 * through the factory under its key; the food factory is registered when the class loads.
 */
package com.food.house.network.factory;

import com.food.house.network.request.BaseRequest;
import com.food.house.network.request.Requestable;

import java.util.concurrent.ConcurrentHashMap;

public class RequestFactory {

    public static final String TYPE_FACTORY_FOOD = "food";

    private static final ConcurrentHashMap<String, IRequestFactory> REQUESTABLE_FACTORY_LIST = new ConcurrentHashMap<>();

    static {
        registerFactory(TYPE_FACTORY_FOOD, new FoodRequestFactory());
    }

    public static Requestable getRequestable(BaseRequest requestBuilder) {
        try {
            // A null or unregistered key throws inside this line; the catch prints the trace and
            // the method returns null.
            return REQUESTABLE_FACTORY_LIST.get(requestBuilder.getRequestKey()).create(requestBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void registerFactory(String key, IRequestFactory factory) {
        REQUESTABLE_FACTORY_LIST.put(key, factory);
    }
}
