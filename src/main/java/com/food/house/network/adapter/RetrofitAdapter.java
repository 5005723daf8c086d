/*
 * Runs a FoodRequest's Retrofit call and turns the outcome into the listener callbacks inherited
 * from Requestable. requestAsync and requestSync both send the raw response through
 * handleFoodResponse, which sorts it into success data or an ApiResponse.Error. Network exceptions
 * go through handleFoodError instead. Each callback runs inside its own try block, so an exception
 * thrown by a listener is only logged. A Retrofit Call can be executed only once, so each adapter
 * supports a single request.
 */
package com.food.house.network.adapter;

import android.os.SystemClock;

import com.food.house.network.ApiResponse;
import com.food.house.network.NetLog;
import com.food.house.network.request.FoodRequest;
import com.food.house.network.request.Requestable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitAdapter<T> extends Requestable<T, ApiResponse.Error>{

    /**
     * Taken from the request at construction; cancel and both request methods all act on this same
     * call.
     */
    private Call<ApiResponse<T>> call;

    public RetrofitAdapter(FoodRequest<T> request){
        call = request.getCall();
    }

    @Override
    public void requestAsync() {

        // Retrofit delivers these callbacks on its callback executor, so listeners run there
        // rather than on the calling thread.
        call.enqueue(new Callback<ApiResponse<T>>() {
            @Override
            public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
                handleFoodResponse(response);
            }

            @Override
            public void onFailure(Call<ApiResponse<T>> call, Throwable t) {
                handleFoodError(t);
            }
        });
    }

    @Override
    public T requestSync() {
        T t = null;
        try {
            // Listeners also fire on this thread; a network exception goes to onError and then
            // onComplete, as in requestAsync, and null is returned.
            t = handleFoodResponse(call.execute());
        }catch (Exception e){
            e.printStackTrace();
            handleFoodError(e);
        }

        return t;
    }

    @Override
    public boolean cancel() {
        // Listeners are cleared before cancelling, so a callback that still arrives finds them
        // null and does nothing.
        successListener = null;
        failListener = null;
        completeListener = null;
        if(null != call){
            call.cancel();
        }

        // Returns true even when there is no call to cancel.
        return true;
    }

    private void returnSuccess(T data) {
        if (null != successListener) {
            try {
                successListener.onSuccess(data);
            } catch (final Throwable t) {
                NetLog.logE(t);
            }
        }
    }

    private void returnFail(final ApiResponse.Error error) {
        if (null != failListener) {
            try {
                failListener.onFail(error);
            } catch (final Throwable t) {
                NetLog.logE(t);
            }
        }
        // Completion fires after the failure callback, even if that listener threw.
        returnComplete();
    }

    private void returnError(final Throwable t) {
        if(null != failListener){
            try {
                failListener.onError(t);
            }catch (final Throwable throwable){
                NetLog.logE(throwable);
            }
        }
        returnComplete();
    }

    private void returnComplete() {
        if (null != completeListener) {
            try {
                completeListener.onComplete();
            } catch (final Throwable t) {
                NetLog.logE(t);
            }
        }
    }

    private T handleFoodResponse(final Response<ApiResponse<T>> response) {
        T data;
        final ApiResponse.Error error;
        final int code;

        //通常为网络异常
        if (null == response) {
            // A null error reaches onFail here and for an empty body, so fail listeners must
            // accept null.
            error = null;
            returnFail(error);
            return null;
        }
        //HTTP状态码；当前使用OkHttp框架，http状态码小于300都归进该组，正常返回数据
        if (response.isSuccessful()) {
            final ApiResponse<T> foodResponse = response.body();
            // 网络正常，但没有返回内容
            if (null == foodResponse) {
                error = null;
                returnFail(error);
                return null;
            }
            // 内容正常
            if (foodResponse.isSuccess()) {
                data = foodResponse.getData();
                returnSuccess(data);
                return data;
            }
            //内容不正常
            error = foodResponse.getError();
            returnFail(error);
            return null;
        }
        // For a non-2xx status, e.g. 404, the Error carries code 404 and the raw error body text
        // as its message.
        code = response.code();
        final ResponseBody body = response.errorBody();
        if (null == body) {
            error = null;
        } else {
            //error处理
            error = new ApiResponse.Error();
            error.setCode(code);
            try {
                // If reading the body fails, the Error keeps its code but has no message.
                error.setMessage(body.string());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        returnFail(error);

        data = null;
        return data;
    }
    private void handleFoodError(Throwable error) {
        returnError(error);
    }

    private int getTimeStamp() {
        return (int) (SystemClock.uptimeMillis() / 1024);
    }
}
