/*
 * Supplies a NotificationManagerCompat for injection by delegating to
 * ImplDomainModule.SystemServices with a Context. create wraps a Context provider. Each get call
 * pulls a Context from that provider and passes it through the static provideNotificationManager,
 * which callers can also use directly with a Context they already hold.
 */
package cz.dorvezo.android.reactive.softphone.repository;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ImplDomainModule_SystemServices_ProvideNotificationManagerFactory implements Factory<NotificationManagerCompat> {
  /**
   * Read once per get call, so every manager is built from whatever Context the provider returns
   * at that moment.
   */
  private final Provider<Context> contextProvider;

  private ImplDomainModule_SystemServices_ProvideNotificationManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManagerCompat get() {
    return provideNotificationManager(contextProvider.get());
  }

  public static ImplDomainModule_SystemServices_ProvideNotificationManagerFactory create(
      Provider<Context> contextProvider) {
    return new ImplDomainModule_SystemServices_ProvideNotificationManagerFactory(contextProvider);
  }

  public static NotificationManagerCompat provideNotificationManager(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so a null manager never
    // reaches an injection site.
    return Preconditions.checkNotNullFromProvides(ImplDomainModule.SystemServices.INSTANCE.provideNotificationManager(context));
  }
}
