/*
 * Integer status codes for a face-feature request, from searching through liveness failure.
 */
package com.ixdaza.smartvillage.util.face;

public class RequestFeatureStatus {
    // 检测中
    public static final int SEARCHING = 0;
    // 成功
    public static final int SUCCEED = 1;
    // 失败
    public static final int FAILED = 2;
    //活体检测失败
    public static final int NOT_ALIVE = 3;
}
