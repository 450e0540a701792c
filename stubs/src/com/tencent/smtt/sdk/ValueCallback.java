// Stand-in for the X5 web view SDK: receives a value from the web view.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
