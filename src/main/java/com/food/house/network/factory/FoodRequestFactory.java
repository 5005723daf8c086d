/*
 * Builds the runnable form of a FoodRequest by wrapping it in a RetrofitAdapter; RequestFactory
 * registers it under the food key.
 */
package com.food.house.network.factory;

import com.food.house.network.adapter.RetrofitAdapter;
import com.food.house.network.request.FoodRequest;
import com.food.house.network.request.Requestable;

public class FoodRequestFactory implements IRequestFactory<FoodRequest> {

    @Override
    public Requestable create(FoodRequest request) {
        return new RetrofitAdapter<>(request);
    }
}
