/*
 * Application startup: publishes a static instance and starts the ICBC component, the account
 * manager and the request manager. It then resolves the server URL from saved preferences and
 * starts push, statistics and the image picker's Glide loader. saveServerPath builds the full
 * server URL from a stored scheme and a host, and switches HaRequestManager to plain HTTP or HTTPS
 * accordingly. It can be called again later to change hosts at run time.
 */
package com.ixdaza.smartvillage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdaza.smartvillage.network.HaRequestManager;
import com.ixdaza.smartvillage.statistic.UmengProxy;
import com.ixdaza.smartvillage.sunhttp.MyUrlUtil;
import com.ixdaza.smartvillage.util.HaAccountManager;
import com.ixdaza.smartvillage.util.PushManager;
import com.ixdaza.smartvillage.widget.GlideImageLoader;
import com.ixdaza.smartvillage.yzx.AVApplication;
import com.lzy.imagepicker.ImagePicker;
import com.prireren.ICBCComponentApplication;

/**
 * The app's Application. The server's scheme and host are kept in server_path.sp (written by
 * DevelopSettingActivity) over the defaults of MyUrlUtil, and handed to both HTTP clients.
 */
public class MainApplication extends AVApplication {
    /**
     * Null until onCreate's first statement runs; static accessors below return this same object.
     */
    public static MainApplication appContext;

    /**
     * MyUrlUtil.BASE_URL only until onCreate calls saveServerPath.
     */
    private String serverFullPath = MyUrlUtil.BASE_URL;

    public static MainApplication getAppContext() {
        return appContext;
    }

    public static MainApplication getInstance() {
        return appContext;
    }

    @Override
    public void onCreate() {
        // Set first so that anything the initialisers below reach through the static accessors
        // already finds the application.
        appContext = this;
        ICBCComponentApplication.init(this);
        HaAccountManager.Companion.initManager(this);
        // The request manager must be initialised before saveServerPath, which configures this
        // same instance.
        HaRequestManager.Companion.getInstance().init(this);
        SharedPreferences sp = getSharedPreferences("server_path.sp", Context.MODE_PRIVATE);
        // The host is the saved server_middle_host, or MyUrlUtil.DEFAULT_MIDDLE_URL when nothing
        // has been saved.
        saveServerPath(sp.getString("server_middle_host", MyUrlUtil.DEFAULT_MIDDLE_URL));
        super.onCreate();
        PushManager.getInstance().init(this);
        UmengProxy.INSTANCE.init();
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
    }

    public String getServerFullPath() {
        return serverFullPath;
    }

    /**
     * Uses the given host with the scheme stored in server_path.sp from now on.
     */
    public void saveServerPath(String host) {
        String scheme = getSharedPreferences("server_path.sp", Context.MODE_PRIVATE)
                .getString("server_prex_host", MyUrlUtil.DEFAULT_SERVER_PREX_HOST);
        serverFullPath = scheme + "://" + host + MyUrlUtil.SERVER_PATH;
        HaRequestManager manager = HaRequestManager.Companion.getInstance();
        // Only the exact string "http" selects plain HTTP; any other stored scheme selects HTTPS.
        if ("http".equals(scheme)) {
            manager.httpMethod();
        } else {
            manager.httpsMethod();
        }
        // The request manager receives the host and path without the scheme, which was set just
        // above.
        manager.hostAddr(host + MyUrlUtil.SERVER_PATH);
    }

    /**
     * Nothing queues requests by tag here: each request is an Rx or OkHttp call of its own.
     */
    public void cancelPendingRequests(Object tag) {
    }
}
