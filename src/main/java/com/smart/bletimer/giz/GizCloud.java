package com.smart.bletimer.giz;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the cloud open API (ApiCloud): JSON through Gson, calls as RxJava2 Observables.
 * Rebuilt when GizParameter's server address changes.
 */
public class GizCloud {
    private static Retrofit retrofit;

    public static synchronized Retrofit getRetrofit() {
        String url = GizParameter.getHttpServiceUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
