/*
 * Builds a Retrofit for the server in which Gson turns responses into objects and RxJava 2 runs
 * calls on the io scheduler. An OkHttp interceptor reads the token at each request, not when the
 * client is built, so a token set after getClient still reaches later calls.
 */
package http;

import android.text.TextUtils;

import com.midemex.qrcode.net.data.Authorization;

import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the app's server. Requests run on Schedulers.io() and carry the token of
 * Authorization as their Authorization header when it is not empty.
 */
public class ApiClient {
    /** The system property that holds the server's address. */
    public static final String BASE_URL_PROPERTY = "qrcode.api.url";
    /**
     * Used when the system property is unset.
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    /**
     * Each call builds a new OkHttpClient and Retrofit and caches neither, so the base address is
     * read from the property at the moment of this call.
     */
    public static Retrofit getClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    String token = Authorization.getInstance().getToken();
                    // With a null or empty token the request goes out unchanged. header() replaces
                    // any Authorization header the request already had instead of adding a second
                    // one.
                    if (!TextUtils.isEmpty(token)) {
                        request = request.newBuilder().header("Authorization", token).build();
                    }
                    return chain.proceed(request);
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }
}
