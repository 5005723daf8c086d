/*
 * Concrete request whose error type is ApiResponse.Error. It can carry a Retrofit Call and runs
 * through RequestFactory, falling back to the food factory when no key is set.
 */
package com.food.house.network.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.food.house.network.ApiResponse;
import com.food.house.network.factory.RequestFactory;

import retrofit2.Call;

public class FoodRequest<D> extends BaseRequest<FoodRequest<D>, D, ApiResponse.Error> {
    private Call<ApiResponse<D>> call;

    public FoodRequest() {
        // With no page, no lifecycle observer is added, so the request is never cancelled
        // automatically.
        this(null);
    }
    public FoodRequest(Object page) {
        super(page);
    }

    public Call<ApiResponse<D>> getCall() {
        return call;
    }

    /**
     * 设置Retrofit请求
     */
    public FoodRequest<D> setRequest(@NonNull Call<ApiResponse<D>> call) {
        // This overload takes a Retrofit Call, separate from setRequest(RequestableBuilder), and
        // exposes it through getCall.
        this.call = call;
        return this;
    }

    /**
     * 同步发送，未设置requestKey时使用默认请求框架
     *
     * @return 接口数据
     */
    public D startSync() {
        // A null or empty key falls back to the food factory before the lookup.
        if(TextUtils.isEmpty(requestKey)){
            requestKey = RequestFactory.TYPE_FACTORY_FOOD;
        }
        return this.getRequestable().requestSync();
    }

    /**
     * 异步发送，未设置requestKey时使用默认请求框架
     */
    public void start() {
        if(TextUtils.isEmpty(requestKey)){
            requestKey = RequestFactory.TYPE_FACTORY_FOOD;
        }
        this.getRequestable().requestAsync();
    }
}
