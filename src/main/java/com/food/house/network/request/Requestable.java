/*
 * Base for runnable requests. Subclasses implement the async, sync and cancel methods. The three
 * callbacks arrive through the setters, which BaseRequest.setListener calls right after the
 * factory creates the instance.
 */
package com.food.house.network.request;

import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnFailListener;
import com.food.house.network.listener.OnSuccessListener;

public abstract class Requestable<D, E> {
    /**
     * Any of these listeners may be null when the caller never set one.
     */
    protected OnSuccessListener<D> successListener;
    protected OnFailListener<E> failListener;
    protected OnCompleteListener completeListener;

    /**
     * 发起异步数据请求，请求结果通过回调获取
     */
    public abstract void requestAsync();

    /**
     * 发起同步数据请求，等待返回前会阻塞请求线程
     */
    public abstract D requestSync();

    /**
     * 取消请求
     *
     * @return 是否取消成功！
     */
    public abstract boolean cancel();

    /**
     * 成功状态回调
     *
     * @param successListener 成功状态回调
     */
    public void setSuccessListener(OnSuccessListener<D> successListener) {
        this.successListener = successListener;
    }

    /**
     * 失败状态回调
     *
     * @param failListener 失败状态回调
     */
    public void setFailListener(OnFailListener<E> failListener) {
        this.failListener = failListener;
    }

    /**
     * 请求完成状态回调
     *
     * @param completeListener 请求完成状态回调
     */
    public void setCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }
}
