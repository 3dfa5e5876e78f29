// Stand-in for Tencent X5 com.tencent.smtt.export.external.interfaces.SslError: the certificate
// error of a page, handed to WebViewClient.onReceivedSslError (from android.net.http.SslError).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {

    /** The most severe error, one of android.net.http.SslError's SSL_* codes. */
    int getPrimaryError();

    String getUrl();
}
