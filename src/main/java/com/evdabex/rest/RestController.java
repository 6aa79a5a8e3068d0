/*
 * Owns a single OkHttpClient, built once in the constructor. It applies fixed timeouts, turns off
 * redirects and tags traffic per request, then applies the auth handler's settings and finally the
 * caller's interceptors. installWebService wraps that shared client in a Retrofit instance with
 * scalar and Gson converters and an RxJava2 adapter. It caches the generated proxy per interface
 * class, and getWebService looks it up later. Both cache methods lock on the controller.
 */
package com.evdabex.rest;

import android.net.TrafficStats;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RestController
{
    private static final String logTag = "RestController";

    public static final String HEADER_AUTO_AUTHTOKEN = "RestController.autoAuthtoken";

    private final boolean async;

    protected final OkHttpClient httpClient;

    private final Gson gson;
    private final Map<Class<?>, Object> webServices = new HashMap<>();
    private final AuthenticationHandler authHandler;



    protected RestController(AuthenticationHandler authHandler, Gson gson, List<Interceptor> interceptors)
    {
        // This constructor always uses OkHttp's asynchronous enqueue for Rx calls.
        async = true;
        this.gson = gson;
        // Must be set before buildHttpClient, because configureHttpClient calls authHandler;
        // swapping these lines throws a NullPointerException.
        this.authHandler = authHandler;
        this.httpClient = buildHttpClient(new OkHttpClient.Builder(), interceptors);

    }

    protected RestController(AuthenticationHandler authHandler, Gson gson, List<Interceptor> interceptors,
                             boolean inAsync)
    {
        async = inAsync;
        this.gson = gson;
        this.authHandler = authHandler;
        this.httpClient = buildHttpClient(new OkHttpClient.Builder(), interceptors);

    }

    private OkHttpClient buildHttpClient(OkHttpClient.Builder builder, List<Interceptor> extraInterceptors)
    {
        configureHttpClient(builder);
        // Caller interceptors are appended last, so they run after the built-in ones; a null list
        // adds nothing.
        if (extraInterceptors != null) {
            builder.interceptors().addAll(extraInterceptors);
        }
        return builder.build();
    }

    /**
     * Runs from the superclass constructor, so an override runs before any subclass fields are
     * assigned.
     */
    protected void configureHttpClient(OkHttpClient.Builder builder)
    {
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(2, TimeUnit.MINUTES);

        // With both off, a 3xx response reaches the caller as-is instead of being followed.
        builder.followSslRedirects(false);
        builder.followRedirects(false);

        builder.interceptors().add(new okhttp3.Interceptor() {

            // One counter serves every request on this client, so the first request is tagged 1,
            // the second 2, and so on.
            private AtomicInteger threadStatsTag = new AtomicInteger(1);

            @Override
            public Response intercept(Chain chain) throws IOException {
                // tag the traffic of each request with an increasing id
                TrafficStats.setThreadStatsTag(threadStatsTag.getAndIncrement());
                return chain.proceed(chain.request());
            }
        });

        authHandler.configureHttpClient(this, builder);

    }

    protected Retrofit.Builder createBaseRetrofitBuilder()
    {
        // Async mode uses OkHttp's own enqueue. Otherwise calls run synchronously, subscribed on
        // the scheduler from Schedulers.io().
        RxJava2CallAdapterFactory rxJavaCallAdapterFactory = async
                ? RxJava2CallAdapterFactory.createAsync()
                : RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());

        // Retrofit tries converters in order: scalars handle String and primitive bodies as plain
        // text, and Gson takes every other type.
        return new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(this.gson))
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .client(httpClient);
    }


    /**
     * Returns null for a class that was never installed.
     */
    public synchronized <WebService> WebService getWebService(Class<WebService> klass)
    {
        return (WebService) webServices.get(klass);
    }

    public synchronized <WebService> void installWebService(String baseUrlString, Class<WebService> klass)
    {
        // A base URL such as "…/v1" becomes "…/v1/", since Retrofit rejects a base URL without a
        // trailing slash.
        String baseUrL = baseUrlString.endsWith("/")
                ? baseUrlString
                : baseUrlString + "/";

        WebService webService = createBaseRetrofitBuilder()
                .baseUrl(baseUrL)
                .build()
                .create(klass);

        // Installing the same class again replaces the earlier proxy.
        webServices.put(klass, webService);
    }


}
