/*
 * Static helpers that build a device id, report the network type and check runtime permissions.
 * The device id joins the telephony id and the secure Android id, is cut to 50 characters,
 * uppercased and cached in a static field. The network type is taken from the active connection's
 * type name. checkPermission requests missing permissions together and records in
 * SharedPreferences that each was asked for. For permissions the user has blocked, it shows a
 * dialog pointing to the app settings.
 */
package com.prireren;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.UUID;

public class ICBCCommonUtil {

    /**
     * An empty value means no id has been built yet, so getDeviceId tries again on every call
     * until permission is granted.
     */
    private static String tmDevice = "";
    /**
     * Read when the class loads, so the application instance must already exist at first use.
     */
    private static Application context = ICBCComponentApplication.getInstance().getApplicationContext();

    private static final String versionCode = "1.0";

    public static String getComponentVersion(){
        return versionCode;
    }

    /**
     * 获取设备标识
     */
    public static final String getDeviceId(Activity ac) {
        if (tmDevice.equals("")) {
            // Without the phone-state permission the empty string is returned and nothing is
            // cached.
            if (checkPermission(ac, ICBCComponentApplication.NOT_NEEDANSWER, Manifest.permission.READ_PHONE_STATE)) {
                tmDevice = "" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "-"
                        + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if ("".equals(tmDevice)) {
                    tmDevice = UUID.randomUUID().toString();
                }
                // Keeps at most 50 characters, then uppercases them.
                tmDevice = tmDevice.length() > 50 ? tmDevice.substring(0, 50) : tmDevice;
                tmDevice = tmDevice.toUpperCase();
            }
        }
        return tmDevice;
    }

    /**
     * 获取当前网络类型
     */
    public static String getNetWorkState() {

        // Stays empty when there is no active connection or it is neither wifi nor mobile.
        String net = "";

        String[] typeInfo = getConnectType();
        if (typeInfo[0] != null) {
            if ("wifi".equals(typeInfo[0])) {
                net = "WIFI";
            } else {
                // Any connection that is not wifi is reported as "4g", whatever its real
                // generation.
                net = "4g";
            }
        }

        return net;
    }

    private static String[] getConnectType() {
        // Index 0 holds the lower-case type name and index 1 the lower-case extra info; both stay
        // null when no case below matches.
        String[] connectInfo = new String[2];
        NetworkInfo info = null;

        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            // 1 and 0 are the values of ConnectivityManager.TYPE_WIFI and TYPE_MOBILE.
            if (activeNetworkInfo.getType() == 1) {
                info = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                connectInfo[0] = info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
                connectInfo[1] = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
            } else {
                if (activeNetworkInfo.getType() == 0) {
                    info = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    connectInfo[0] = info.getTypeName() == null ? "" : info.getTypeName().toLowerCase();
                    connectInfo[1] = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
                }
            }

        }

        return connectInfo;
    }

    //app是否需要权限
    public static boolean checkPermission(final Activity activity, int requestCode, String... permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            int length = permissions.length;
            boolean tempResult = true;
            StringBuffer buffer = new StringBuffer();
            ArrayList<String> missing = new ArrayList<String>();
            // Both "never asked" and "denied with don't ask again" give false from
            // shouldShowRequestPermissionRationale; the stored flag tells them apart.
            SharedPreferences asked = activity.getSharedPreferences("permissions_asked", Context.MODE_PRIVATE);
            for (int i = 0; i < length; i++) {
                String permission = permissions[i];
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    tempResult = false;
                    // Missing permissions are collected and requested together in one request
                    // that uses the given requestCode.
                    missing.add(permission);
                    boolean shouldShowRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(permission);
                    // A permission is listed in the dialog only when it was asked for before and no
                    // rationale should be shown for it: the user chose not to be asked again.
                    if (!shouldShowRequestPermissionRationale && asked.getBoolean(permission, false)) {
                        if (!TextUtils.isEmpty(buffer)) {
                            buffer.append("、");
                        }
                        // Only these four permissions get a label; if every blocked permission is
                        // unlabelled, the buffer stays empty and no dialog appears.
                        if (permission.contains("READ_CONTACTS")) {
                            buffer.append("通讯录");    //获取联系人权限
                        } else if (permission.contains("CAMERA")) {
                            buffer.append("相机");
                        } else if (permission.contains("READ_PHONE_STATE")) {
                            buffer.append("电话");
                        } else if (permission.contains("WRITE_EXTERNAL_STORAGE")) {
                            buffer.append("存储");
                        }

                    }

                }
            }
            if (!missing.isEmpty()) {
                // Results come back asynchronously through the activity's
                // onRequestPermissionsResult with requestCode; the return value reflects only the
                // state before asking.
                activity.requestPermissions(missing.toArray(new String[0]), requestCode);
                for (String permission : missing) {
                    // Marked after the request, so a denial followed by "don't ask again" leads to
                    // the dialog on a later call.
                    asked.edit().putBoolean(permission, true).apply();
                }
            }
            if (!TextUtils.isEmpty(buffer)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // If CAMERA and WRITE_EXTERNAL_STORAGE are both blocked, the message lists
                // "相机、存储".
                builder.setMessage("此功能需要开启" + buffer + "权限方可使用，请前往权限管理中打开")
                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //前往应用程序详情设置全部权限
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }
                        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
            return tempResult;
        } else {
            // Below API 23 permissions are granted at install time.
            return true;
        }
    }
}
