// Stand-in for Tencent X5 com.tencent.smtt.export.external.interfaces.SslErrorHandler: decides
// whether a page with a certificate error loads (hands on to android.webkit.SslErrorHandler).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void proceed();

    void cancel();
}
