package network;

import D.m_2;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import x4.w_2;
import x4.x_2;

public final class ServiceFactory {
    /**
     * The logging interceptor is added first. The C4.a_2 interceptor is only added when
     * shouldDebug is set.
     */
    public static StaffService createStaffService(boolean shouldDebug, Context context) {
        w_2 okHttpClientBuilder = new w_2();
        TimeUnit unit = TimeUnit.SECONDS;
        okHttpClientBuilder.s = y4.b_2.b(unit);
        okHttpClientBuilder.t = y4.b_2.b(unit);
        okHttpClientBuilder.u = y4.b_2.b(unit);
        ArrayList interceptors = okHttpClientBuilder.c;
        interceptors.add(new LoggingInterceptor());
        if (shouldDebug) {
            interceptors.add(new C4.a_2(context));
        }
        // Every call builds a new client, so clients are never shared between services.
        x_2 okHttpClient = new x_2(okHttpClientBuilder);

        m_2 builder = new m_2(4);
        // The base URL ends in "/" so the relative paths in StaffService resolve beneath it.
        builder.a("https://portal.service.example/");
        builder.S = okHttpClient;
        ((ArrayList) builder.U).add(new P4.a_2(new Gson()));
        Object staffService = builder.c().e(StaffService.class);
        return (StaffService) staffService;
    }

    public static TaskService createTaskService(Context context) {
        w_2 okHttpClientBuilder = new w_2();
        TimeUnit unit = TimeUnit.SECONDS;
        okHttpClientBuilder.s = y4.b_2.b(unit);
        okHttpClientBuilder.t = y4.b_2.b(unit);
        okHttpClientBuilder.u = y4.b_2.b(unit);
        ArrayList interceptors = okHttpClientBuilder.c;
        interceptors.add(new LoggingInterceptor());
        // Unlike the staff service, this interceptor is always present here.
        interceptors.add(new C4.a_2(context));
        x_2 okHttpClient = new x_2(okHttpClientBuilder);

        m_2 builder = new m_2(4);
        builder.a("https://api.service.example/");
        builder.S = okHttpClient;
        ((ArrayList) builder.U).add(new P4.a_2(new Gson()));
        Object taskService = builder.c().e(TaskService.class);
        return (TaskService) taskService;
    }
}
