/*
 * Retrofit setup shared through a single lazily built instance that hands out IApiService.
 * Interceptors run in list order: the header interceptor first adds the user's token, then the
 * data interceptor decrypts responses flagged by the server. The host comes from a system property
 * with a fixed default. Both timeouts return 15, in whatever unit RetrofitEngine applies, and
 * returning null leaves converter choice to RetrofitEngine.
 */
package com.cy.edu.net

import android.text.TextUtils
import com.cy.edu.net.api.IApiService
import com.cy.edu.singleton.UserHandler
import com.melvara.base.engine.RetrofitEngine
import com.melvara.base.utils.AES
import com.melvara.base.utils.LogUtil
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

class ExcellentLearnEngine : RetrofitEngine() {

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first callers share one instance.
         */
        val instance: ExcellentLearnEngine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ExcellentLearnEngine() }
        private const val TAG = "ExcellentLearnEngine"
        private const val DATA_ENCRYPT = "1"
    }

    /**
     * Each call builds a new service proxy from the singleton's retrofit, whatever instance it is
     * called on.
     */
    fun execute(): IApiService = instance.retrofit.create(IApiService::class.java)

    override fun interceptors(): ArrayList<Interceptor> {
        val interceptors = ArrayList<Interceptor>()
        interceptors.add(HttpHeaderInterceptor())
        interceptors.add(HttpDataInterceptor())
        return interceptors
    }

    override fun getConverterFactory(): List<Converter.Factory>? {
        return null
    }

    override fun host(): String {
        // -Dedu.api.host=http://127.0.0.1:PORT/ points the app at a server on this machine
        return System.getProperty("edu.api.host", "https://api.edu-service.example")
    }

    override fun readOut(): Int {
        return 15
    }

    override fun timeOut(): Int {
        return 15
    }

    private inner class HttpHeaderInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            val originRequest = chain.request()
            val builder = originRequest.newBuilder()
            if (UserHandler.getInstance().alreadyLogin()) {
                val token = UserHandler.getInstance().userBean.token
                // Only logged-in users get the header. A null or empty token is sent as an empty
                // string rather than passed as null.
                builder.header("token", if (TextUtils.isEmpty(token)) "" else token)
            }
            return chain.proceed(builder.build())
        }

    }

    // Decrypts the response body when the server marks it with the Data-Encrypt header
    private inner class HttpDataInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // Any value other than "1", including a missing header, returns the response
            // untouched.
            if (DATA_ENCRYPT != response.header("Data-Encrypt")) {
                return response
            }
            val responseBody = response.body()
            val source = responseBody!!.source()
            // Loads the whole body into memory so the buffer holds all of it.
            source.request(java.lang.Long.MAX_VALUE)
            val buffer = source.buffer()
            val contentType = responseBody.contentType()
            val byteString = buffer.readByteString()
            val responseBodyString: ResponseBody
            try {
                val decryptStr = AES.Decrypt(String(byteString.toByteArray()), "AES_DEFAULT_KEY", "AES_DEFAULT_KEY")
                LogUtil.LogShow(TAG, decryptStr)
                // The decrypted text keeps the original content type.
                responseBodyString = ResponseBody.create(contentType, decryptStr)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.LogShow(TAG, "HttpDataInterceptor Exception：$e")
                return response
            }

            // Status and headers are copied as they are, and only the body is replaced.
            return response.newBuilder().body(responseBodyString).build()
        }

    }

}
