/*
 * Failure callback: onFail gets a possibly null error, onError a throwable.
 */
package com.food.house.network.listener;

import android.support.annotation.Nullable;

public interface OnFailListener<T> {
    void onFail(@Nullable T error);

    void onError(Throwable throwable);
}
