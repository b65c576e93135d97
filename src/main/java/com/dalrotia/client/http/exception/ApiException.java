package com.dalrotia.client.http.exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: the HTTP status (or one of the codes below) and a message to show.
 */
public class ApiException extends Exception {
    public static final int NETWORK_ERROR = 1001;
    public static final int PARSE_ERROR = 1002;
    public static final int UNKNOWN = 1000;

    private final int code;

    public ApiException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Classifies any error a request ends with. */
    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) return (ApiException) e;
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            return new ApiException(http.code(), "服务器错误(" + http.code() + ")", e);
        }
        if (e instanceof JsonParseException) return new ApiException(PARSE_ERROR, "数据解析错误", e);
        if (e instanceof IOException) return new ApiException(NETWORK_ERROR, "网络连接失败", e);
        return new ApiException(UNKNOWN, String.valueOf(e.getMessage()), e);
    }
}
