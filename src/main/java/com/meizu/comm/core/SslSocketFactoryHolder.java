/*
 * Supplies an SSL socket factory. A set socketFactory is returned as is; otherwise one default TLS
 * factory is created lazily and shared by every instance through a static field.
 */
package com.meizu.comm.core;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class SslSocketFactoryHolder {
  public static SSLSocketFactory sharedSocketFactory;

  public SSLSocketFactory socketFactory;


  private synchronized SSLSocketFactory createSocketFactory() {
    if (sharedSocketFactory == null) {
      try {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null arguments make the context use the platform's default key managers, trust managers
        // and random source.
        sslContext.init(null, null, null);
        sharedSocketFactory = sslContext.getSocketFactory();
      } catch (GeneralSecurityException e) {
        throw new AssertionError(); // The system has no TLS. Just give up.
      }
    }
    return sharedSocketFactory;
  }

  /**
   * Returns an SSL socket factory.
   */
  public SSLSocketFactory getSocketFactory() {
    return socketFactory == null ? createSocketFactory() : socketFactory;
  }
}
