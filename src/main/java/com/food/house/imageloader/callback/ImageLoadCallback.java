/*
 * Callback pair reporting a loaded resource for a model or a failure with its exception.
 */
package com.food.house.imageloader.callback;

/**
 * Description :ImageLoader的回调接口
 */
public interface ImageLoadCallback {
    void onSuccess(Object url, Object resource);
    void onFailed(Object model, Exception ex);
}
