/*
 * A started service that, on each start, reads the stored token and asks UCSManager to connect,
 * unless it is already connected or there is no token; it offers no binding.
 */
package com.ixdaza.smartvillage.yzx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixdaza.smartvillage.util.HaAccountManager;
import com.yzxtcp.UCSManager;

/**
 * Keeps the video-call cloud connection: connects with the stored token whenever it is started.
 */
public class ConnectionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = HaAccountManager.Companion.getManager().getYzxToken();
        if (token != null && !token.isEmpty() && !UCSManager.isConnect()) {
            UCSManager.connect(token, reason -> { });
        }
        // START_STICKY has the system restart the service after it is killed, which runs this
        // connect check again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
