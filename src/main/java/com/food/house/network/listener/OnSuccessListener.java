/*
 * Callback that receives the non-null result of a successful request.
 */
package com.food.house.network.listener;

import android.support.annotation.NonNull;

public interface OnSuccessListener<T> {
    void onSuccess(@NonNull T object);
}
