/*
 * Collects the URL, method, timeout, params, headers and result class of a request as a fluent
 * builder. BaseRequest fills it, and a Requestable reads it back through the getters. The getters
 * return the stored maps themselves, so later changes stay visible to whoever holds them.
 */
package com.food.house.network.request;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class RequestableBuilder {
    /**
     * Method names offered for setMethod, which itself accepts any string.
     */
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";

    private String url;
    private String method;
    /**
     * Boxed, so an unset timeout reads as null rather than zero.
     */
    private Integer timeout;
    /**
     * Both maps start empty, so addParams and addHeader work without a prior setParams or
     * setHeader.
     */
    private Map<String, Object> params = new HashMap<>();
    private Map<String, String> header = new HashMap<>();
    /**
     * Result class; the no-argument constructor sets it to Object.class.
     */
    Class tClass;

    public RequestableBuilder() {
        this(Object.class);
    }

    public RequestableBuilder(Class tClass) {
        this.tClass = tClass;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Class getType() {
        return tClass;
    }

    public void setType(Class type) {
        this.tClass = type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 设置请求地址
     *
     * @param url 请求地址
     * @return RequestableBuilder
     */
    public RequestableBuilder setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }

    public String getMethod() {
        return method;
    }

    /**
     * 设置请求方式
     *
     * @param method 请求方式
     * @return RequestableBuilder
     */
    public RequestableBuilder setMethod(@NonNull String method) {
        this.method = method;
        return this;
    }

    /**
     * 设置请求参数
     *
     * @param params 请求参数
     * @return RequestableBuilder
     */
    public RequestableBuilder setParams(@NonNull Map<String, Object> params) {
        // Keeps the caller's map itself; later addParams calls write into it and throw if it is
        // unmodifiable.
        this.params = params;
        return this;
    }

    /**
     * 添加单个请求参数
     *
     * @param key   key
     * @param value value
     * @return RequestableBuilder
     */
    public RequestableBuilder addParams(@NonNull String key, @NonNull Object value) {
        this.params.put(key, value);
        return this;
    }

    /**
     * 设置请求头
     *
     * @param header 请求头
     * @return RequestableBuilder
     */
    public RequestableBuilder setHeader(@NonNull Map<String, String> header) {
        // The given header map is kept as is and mutated by later addHeader calls.
        this.header = header;
        return this;
    }

    /**
     * 添加单个请求头
     *
     * @param name  name
     * @param value value
     * @return RequestableBuilder
     */
    public RequestableBuilder addHeader(@NonNull String name, @NonNull String value) {
        this.header.put(name, value);
        return this;
    }

    public Integer getTimeout() {
        return timeout;
    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     * @return RequestableBuilder
     */
    public RequestableBuilder setTimeout(@IntRange(from = 1) int timeout) {
        // The range annotation is only a lint hint, so zero or negative values are stored without
        // a check.
        this.timeout = timeout;
        return this;
    }
}
