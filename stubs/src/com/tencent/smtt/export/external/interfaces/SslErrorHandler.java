// Stand-in for the X5 web view SDK: answers an SSL error of a page load.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
