package com.melvara.base.engine

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Base of one server's Retrofit setup: a subclass names the host, the timeouts, its interceptors
 * and, if not Gson, its converters. The Retrofit instance is built on first use.
 */
abstract class RetrofitEngine {

    /**
     * Lazy, so the abstract methods run on first access, not while the subclass is still being
     * constructed.
     */
    val retrofit: Retrofit by lazy {
        val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(timeOut().toLong(), TimeUnit.SECONDS)
                .readTimeout(readOut().toLong(), TimeUnit.SECONDS)
                .writeTimeout(readOut().toLong(), TimeUnit.SECONDS)
        for (interceptor in interceptors()) {
            // Interceptors run in list order.
            clientBuilder.addInterceptor(interceptor)
        }
        val builder = Retrofit.Builder()
                .baseUrl(host())
                .client(clientBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        val factories = getConverterFactory()
        // null means Gson. An empty list adds no converter at all.
        if (factories == null) {
            builder.addConverterFactory(GsonConverterFactory.create())
        } else {
            for (factory in factories) {
                builder.addConverterFactory(factory)
            }
        }
        builder.build()
    }

    //拦截器, applied in list order
    abstract fun interceptors(): ArrayList<Interceptor>

    //null means Gson
    abstract fun getConverterFactory(): List<Converter.Factory>?

    abstract fun host(): String

    //读取超时 (seconds)
    abstract fun readOut(): Int

    //连接超时 (seconds)
    abstract fun timeOut(): Int
}
