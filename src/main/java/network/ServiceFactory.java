/*
 * Builds Retrofit clients for the two HTTP interfaces. Each client runs on a new OkHttpClient with
 * 30-second connect, read and write timeouts, and uses Gson to convert bodies. OkHttp runs
 * application interceptors in the order they are added. LoggingInterceptor therefore sees each
 * request before AuthInterceptor does and each response after it. The staff client adds
 * AuthInterceptor only when withAuth is true, while the task client always adds it.
 */
package network;

import android.content.Context;

import com.google.gson.Gson;
import com.pelvazo.android.tasks.config.AppConfig;
import com.pelvazo.android.tasks.network.AuthInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory {
    /**
     * The logging interceptor is added first. The AuthInterceptor is only added when withAuth is
     * set.
     */
    public static StaffService createStaffService(boolean withAuth, Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        okHttpClientBuilder.connectTimeout(30, unit);
        okHttpClientBuilder.readTimeout(30, unit);
        okHttpClientBuilder.writeTimeout(30, unit);
        okHttpClientBuilder.addInterceptor(new LoggingInterceptor());
        if (withAuth) {
            okHttpClientBuilder.addInterceptor(new AuthInterceptor(context));
        }
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // Retrofit rejects a base URL that does not end in a slash, so any value AppConfig.baseUrl
        // returns in place of this default must keep the trailing slash.
        builder.baseUrl(AppConfig.baseUrl("https://portal.service.example/"));
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        Object staffService = builder.build().create(StaffService.class);
        return (StaffService) staffService;
    }

    /**
     * Nothing is cached, so every call builds a separate OkHttpClient with its own connection pool
     * and interceptor instances.
     */
    public static TaskService createTaskService(Context context) {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        okHttpClientBuilder.connectTimeout(30, unit);
        okHttpClientBuilder.readTimeout(30, unit);
        okHttpClientBuilder.writeTimeout(30, unit);
        okHttpClientBuilder.addInterceptor(new LoggingInterceptor());
        okHttpClientBuilder.addInterceptor(new AuthInterceptor(context));
        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(AppConfig.baseUrl("https://api.service.example/"));
        builder.client(okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        Object taskService = builder.build().create(TaskService.class);
        return (TaskService) taskService;
    }
}
