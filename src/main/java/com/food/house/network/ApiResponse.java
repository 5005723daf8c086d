/*
 * Envelope for API replies: isSuccess compares code with 200, getData hands out the payload, and
 * getError copies code and msg into a fresh Error for the caller.
 */
package com.food.house.network;

/**
 * 接口统一返回格式：{"code":200,"msg":"...","data":...}，code 为 200 时成功
 */
public class ApiResponse<T> {

    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    /**
     * Any other code counts as failure, including 0 when code was never set.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public T getData() {
        return data;
    }

    /**
     * Builds a new Error on every call, also for a successful response; nothing is cached.
     */
    public Error getError() {
        Error error = new Error();
        error.setCode(code);
        error.setMessage(msg);
        return error;
    }

    public static class Error {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
