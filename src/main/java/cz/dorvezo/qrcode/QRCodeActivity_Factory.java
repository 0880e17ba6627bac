/*
 * Dagger factory that keeps a single lazily created factory in a holder class and builds a new
 * QRCodeActivity on each get or newInstance call.
 */
package cz.dorvezo.qrcode;

import dagger.internal.Factory;

public final class QRCodeActivity_Factory implements Factory<QRCodeActivity> {
  @Override
  public QRCodeActivity get() {
    return newInstance();
  }

  public static QRCodeActivity_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static QRCodeActivity newInstance() {
    return new QRCodeActivity();
  }

  private static final class InstanceHolder {
    static final QRCodeActivity_Factory INSTANCE = new QRCodeActivity_Factory();
  }
}
