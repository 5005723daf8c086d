/*
 * Callback run when a request finishes, set through BaseRequest.
 */
package com.food.house.network.listener;

public interface OnCompleteListener {
    void onComplete();
}
