/*
 * Starts ConnectionService, keeps a static reference to itself for getInstance, and initialises
 * UCSService with this application context.
 */
package com.ixdaza.smartvillage.yzx;

import android.app.Application;
import android.content.Intent;

import com.ixdaza.smartvillage.yzx.service.ConnectionService;
import com.yzx.api.UCSService;

public class AVApplication extends Application {
    private static AVApplication application;
    @Override
    public void onCreate() {
        // A failure to start the service is only logged, so the rest of onCreate still runs.
        try {
            startService(new Intent(this, ConnectionService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate();
        // getInstance returns null until this line has run.
        application = this;
        UCSService.init(this,true);
    }
    public static AVApplication getInstance(){
        return application;
    }
}
