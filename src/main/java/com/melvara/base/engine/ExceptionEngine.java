/*
 * Turns any Throwable from a network call into an ApiException that carries a numeric code and a
 * short user-facing message in mes, logging each case through LogUtil under the ExceptionEngine
 * tag. handleException tests the type in turn: connection failures and socket timeouts get 1002,
 * and Gson, org.json and android.net parse errors get 1001. A Retrofit HttpException keeps its
 * HTTP status as the code, and anything else falls to 1000. The Throwable is passed to the
 * Exception cause constructor, so getMessage returns its toString.
 */
package com.melvara.base.engine;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.melvara.base.utils.LogUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

public class ExceptionEngine
{

    /**
     * Never returns null. A null e matches no instanceof test and ends in the default branch with
     * code 1000.
     */
    public static ApiException handleException(Throwable e){
        ApiException exception;
        if (e instanceof ConnectException){
            exception = new ApiException(e, 1002);
            exception.mes = "服务器连接失败";
            LogUtil.LogShow("ExceptionEngine","ConnectException:" + exception.getMessage());
            return exception;
        }else if (e instanceof SocketTimeoutException){
            exception = new ApiException(e, 1002);
            exception.mes = "请求超时";
            LogUtil.LogShow("ExceptionEngine","ConnectException:" + exception.getMessage());
            return exception;
        }else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException){
            exception = new ApiException(e, 1001);
            exception.mes = "数据解析错误";
            LogUtil.LogShow("ExceptionEngine",exception.getMessage());
            return exception;
        }else if (e instanceof HttpException){
            HttpException httpException = (HttpException)e;
            // The HTTP status becomes the code, so a 404 response yields code 404 while mes stays
            // the same generic network-error text for every status.
            exception = new ApiException(e, httpException.code());
            httpException.code();
            exception.mes = "网络错误";
            LogUtil.LogShow("ExceptionEngine","HttpException:" + exception.getMessage());
            return exception;
        }else
        {
            exception = new ApiException(e, 1000);
            exception.mes = "网络异常，请稍后再试";
            LogUtil.LogShow("ExceptionEngine","default：" + exception.getMessage());
            return exception;
        }
    }

    public static class ApiException extends Exception
    {
        /**
         * Callers read code and mes directly; mes is set after construction, so it is null
         * until handleException assigns it.
         */
        public int code;
        public String mes;
        public ApiException(Throwable throwable, int code){
            super(throwable);
            this.code = code;
        }
    }

}
