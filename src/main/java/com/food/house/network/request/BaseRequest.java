/*
 * Holds the shared fluent setup for a request. URL, method, params, headers, timeout and result
 * type go into a RequestableBuilder, while the success, fail and complete callbacks stay here.
 * Each setter returns this cast to R, so chains keep the subclass type. When a run starts,
 * getRequestable asks RequestFactory for a Requestable matching requestKey and copies the
 * callbacks onto it. Given a Fragment or FragmentActivity page, the request observes that page's
 * lifecycle and cancels itself on destroy.
 */
package com.food.house.network.request;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.food.house.network.factory.RequestFactory;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnFailListener;
import com.food.house.network.listener.OnSuccessListener;

import java.util.Map;

/**
 * R is the concrete subclass returned by the setters, D the success data type and E the error
 * type.
 */
public class BaseRequest<R, D, E> implements LifecycleObserver {
    /**
     * Main-thread handler used to register lifecycle observers when the constructor runs on
     * another thread.
     */
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    protected String requestKey;
    /**
     * Created eagerly so setUrl, addParams and the other setters work without calling setRequest
     * first.
     */
    protected RequestableBuilder requestableBuilder = new RequestableBuilder();
    protected OnSuccessListener<D> successListener;
    protected OnFailListener<E> failListener;
    protected OnCompleteListener completeListener;
    // 所有请求都设置自动取消 child ClassName
        private String pageInfo;

    /**
     * The Requestable of the latest run, kept so cancel can reach it; null until getRequestable
     * succeeds.
     */
    protected Requestable<D, E> request;

    public BaseRequest(Object page) {
        // Observers are added on the main thread. For a Fragment, the add is posted to UI_HANDLER
        // when called off that thread and done directly otherwise. For a FragmentActivity,
        // runOnUiThread runs it at once on the UI thread or posts it. Any other page, including
        // null, registers no observer.
        if (page instanceof Fragment) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                UI_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        ((Fragment) page).getLifecycle().addObserver(BaseRequest.this);
                    }
                });
            } else {
                ((Fragment) page).getLifecycle().addObserver(BaseRequest.this);
            }
        } else if (page instanceof FragmentActivity) {
            ((FragmentActivity) page).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FragmentActivity) page).getLifecycle().addObserver(BaseRequest.this);
                }
            });
        }

        // pageInfo records the page's class name, or an empty string when no page was given.
        if( null != page ){
            pageInfo = page.getClass().getName();
        }else{
            pageInfo = "";
        }
    }

    /**
     * 设置请求框架唯一标识，用于确定由哪个请求框架处理请求
     *
     * @param requestKey
     * @return
     */
    public R setRequestKey(String requestKey) {
        // The key selects the factory in RequestFactory; an unregistered key makes getRequestable
        // throw.
        this.requestKey = requestKey;
        return (R) this;
    }

    /**
     * 设置请求参数构建工厂
     *
     * @param requestableBuilder 请求参数
     * @return BaseRequest
     */
    public R setRequest(@NonNull RequestableBuilder requestableBuilder) {
        // Replaces the whole builder, so values set earlier through setUrl, addParams and the like
        // are lost unless the new builder carries them; call it before those setters.
        this.requestableBuilder = requestableBuilder;
        return (R) this;
    }

    /**
     * 设置请求地址
     *
     * @param path 请求地址
     * @return BaseRequest
     */
    public R setUrl(@NonNull String path) {
        this.requestableBuilder.setUrl(path);
        return (R) this;
    }

    /**
     * 设置请求方式
     *
     * @param method 请求方式
     * @return BaseRequest
     */
    public R setMethod(@NonNull String method) {
        this.requestableBuilder.setMethod(method);
        return (R) this;
    }

    /**
     * 设置请求参数
     *
     * @param params 请求参数
     * @return BaseRequest
     */
    public R setParams(@NonNull Map<String, Object> params) {
        this.requestableBuilder.setParams(params);
        return (R) this;
    }

    /**
     * 添加单个请求参数
     *
     * @param key   key
     * @param value value
     * @return BaseRequest
     */
    public R addParams(@NonNull String key, @NonNull Object value) {
        this.requestableBuilder.addParams(key, value);
        return (R) this;
    }

    /**
     * 设置请求头
     *
     * @param header 请求头
     * @return BaseRequest
     */
    public R setHeader(@NonNull Map<String, String> header) {
        this.requestableBuilder.setHeader(header);
        return (R) this;
    }

    /**
     * 添加单个请求头
     *
     * @param name  name
     * @param value value
     * @return BaseRequest
     */
    public R addHeader(@NonNull String name, @NonNull String value) {
        this.requestableBuilder.addHeader(name, value);
        return (R) this;
    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     * @return BaseRequest
     */
    public R setTimeout(@IntRange(from = 1) int timeout) {
        this.requestableBuilder.setTimeout(timeout);
        return (R) this;
    }

    /**
     * 设置返回的数据转换类型
     *
     * @param tClass 数据转换类型
     * @return BaseRequest
     */
    public R setConvertType(Class<D> tClass) {
        // Sets the class for the result type D; without this the builder keeps Object.class.
        this.requestableBuilder.setType(tClass);
        return (R) this;
    }


    /**
     * 成功状态回调
     *
     * @param successListener 成功状态回调
     * @return BaseRequest
     */
    public R setSuccessListener(OnSuccessListener<D> successListener) {
        this.successListener = successListener;
        return (R) this;
    }

    /**
     * 失败状态回调
     *
     * @param failListener 失败状态回调
     * @return BaseRequest
     */
    public R setFailListener(OnFailListener<E> failListener) {
        this.failListener = failListener;
        return (R) this;
    }

    /**
     * 请求完成状态回调
     *
     * @param completeListener 请求完成状态回调
     * @return BaseRequest
     */
    public R setFailListener(OnCompleteListener completeListener) {
        // This overload, picked by its OnCompleteListener argument, stores the completion
        // callback.
        this.completeListener = completeListener;
        return (R) this;
    }


    public String getRequestKey() {
        return requestKey;
    }

    @NonNull
    public RequestableBuilder getRequestableBuilder() {
        return requestableBuilder;
    }

    @NonNull
    protected Requestable<D, E> getRequestable() {
        // Resolves a fresh Requestable on each run and overwrites request; a null result, from an
        // unknown or null key, becomes an IllegalArgumentException.
        request = RequestFactory.getRequestable(this);
        if (null != request) {
            // Callbacks are copied now, so listeners set after the run starts do not reach this
            // Requestable.
            setListener();
        } else {
            throw new IllegalArgumentException("不支持的请求类型");
        }
        return request;
    }

    protected void setListener() {
        if (null != request) {
            request.setSuccessListener(successListener);
            request.setFailListener(failListener);
            request.setCompleteListener(completeListener);
        }
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Cancels the Requestable if one was created, then drops the success and fail callbacks
        // held here; completeListener stays set.
        if (request != null) {
            request.cancel();
        }

        this.successListener = null;
        this.failListener = null;
    }

    /**
     * Runs when an observed Fragment or FragmentActivity reaches ON_DESTROY, so the page's
     * requests are cancelled along with it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        cancel();
    }
}
