package com.leaf.fasttransfer.base;

import android.app.Application;
import android.content.Context;

import com.b.a.a.a.b.c;
import com.b.a.b.a.g;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

public class ApplicationHelper extends Application {
    private static Context context;

    /**
     * When built with new, as LeafApplication does, the system never calls onCreate, so this
     * static context is the one the loader gets.
     */
    public ApplicationHelper(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Loader setup runs off the caller's thread, so the loader is not ready until this thread
     * finishes.
     */
    public void initImageLoaderAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initImageLoader(context);
            }
        }).start();
    }

    public static void initImageLoader(Context context) {
        // Default display options, then the loader configuration with memory cache limits and LIFO task order.
        c_2 defaultOptions = new c_2.a_2().a(0).b(true).c(true).d(false).a(true).a();

        e_2 config = new e_2.a_2(context).a(3).a(new com.b.a.a.b.a.c()).c(10 * 1024 * 1024).b(2 * 1024 * 1024)
                .a(new c()).a(g.LIFO).a(defaultOptions)
                .a();
        d_2.a().a(config);
    }
}
