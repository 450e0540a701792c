/*
 * Static holder of the host Application. getInstance returns null until init runs, and a second
 * init replaces the holder.
 */
package com.prireren;

import android.app.Application;

/**
 * The bank component's hold on the host application, which the host hands over at start.
 */
public class ICBCComponentApplication {
    /** Request code of permission requests whose answer nothing waits for. */
    public static final int NOT_NEEDANSWER = 0x1c;

    private static ICBCComponentApplication instance;

    private final Application application;

    private ICBCComponentApplication(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        instance = new ICBCComponentApplication(application);
    }

    public static ICBCComponentApplication getInstance() {
        return instance;
    }

    public Application getApplicationContext() {
        return application;
    }
}
