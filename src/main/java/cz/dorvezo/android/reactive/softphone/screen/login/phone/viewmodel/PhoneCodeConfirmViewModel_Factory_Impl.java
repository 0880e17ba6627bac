/*
 * Adapts PhoneCodeConfirmViewModel_Factory to the view model's own Factory interface, where
 * create(PhoneNumber) simply forwards to the delegate's get. The two static methods each wrap a
 * new adapter in an InstanceFactory, which always hands back that same adapter. One returns it
 * typed as javax.inject.Provider and the other as Dagger's internal Provider.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

import cz.dorvezo.android.routes.PhoneNumber;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class PhoneCodeConfirmViewModel_Factory_Impl implements PhoneCodeConfirmViewModel.Factory {
  private final PhoneCodeConfirmViewModel_Factory delegateFactory;

  PhoneCodeConfirmViewModel_Factory_Impl(PhoneCodeConfirmViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PhoneCodeConfirmViewModel create(PhoneNumber phoneNumber) {
    return delegateFactory.get(phoneNumber);
  }

  public static Provider<PhoneCodeConfirmViewModel.Factory> create(
      PhoneCodeConfirmViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PhoneCodeConfirmViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<PhoneCodeConfirmViewModel.Factory> createFactoryProvider(
      PhoneCodeConfirmViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PhoneCodeConfirmViewModel_Factory_Impl(delegateFactory));
  }
}
