/* Stand-in for the document-scan SDK (see README): only the members the app calls. */
package com.vellaria.transflodocscan.api;

import android.content.Context;
import android.os.Handler;

import com.vellaria.transflodocscan.api.exception.NotInitializedException;

/** The SDK's client: keeps what init is given; a scan needs it initialised. */
public class PTCClient {

    private static PTCClient instance;

    private Context context;
    private String title;
    private Handler handler;

    public static synchronized PTCClient getInstance() {
        if (instance == null) {
            instance = new PTCClient();
        }
        return instance;
    }

    /** Refuses a missing context or service URI. */
    public void init(Context context, String title, String serviceUri, Handler handler) throws NotInitializedException {
        if (context == null || serviceUri == null) {
            throw new NotInitializedException("A context and a service URI are needed");
        }
        this.context = context.getApplicationContext();
        this.title = title;
        this.handler = handler;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public Handler getHandler() {
        return handler;
    }
}
