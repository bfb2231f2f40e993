/*
 * Lazily creates a single ApiManager whose Retrofit client, built on OkHttpUtils.getInstance() and
 * the server base URL, produces the ApiService proxy handed to every caller.
 */
package com.garlaren.guanyun.platform.http;

import com.garlaren.guanyun.platform.converter.MyGsonConverterFactory;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiManager {
    private static ApiManager mInstance;

    /**
     * Scalars is registered before Gson, so plain String or primitive bodies use it, and wrapper
     * types fall through to the Gson factory.
     */
    private final Retrofit mRetrofit = new Retrofit.Builder()
            .baseUrl(HttpUrl.SERVER_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(MyGsonConverterFactory.create())
            .client(OkHttpUtils.getInstance())
            .build();
    private ApiService mApiService = mRetrofit.create(ApiService.class);

    public static ApiService getService() {
        if (mInstance == null) {
            mInstance = new ApiManager();
        }
        return mInstance.mApiService;
    }
}
