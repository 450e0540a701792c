// Stand-in for the Baidu location SDK: how to locate. No fix can be had here, so the settings
// change nothing.
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean needAddress) {
    }
}
