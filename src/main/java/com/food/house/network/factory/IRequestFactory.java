/*
 * Turns a request of type T into a Requestable; RequestFactory stores implementations by key.
 */
package com.food.house.network.factory;

import com.food.house.network.request.BaseRequest;
import com.food.house.network.request.Requestable;

public interface IRequestFactory<T extends BaseRequest> {
    Requestable create(T request);
}
