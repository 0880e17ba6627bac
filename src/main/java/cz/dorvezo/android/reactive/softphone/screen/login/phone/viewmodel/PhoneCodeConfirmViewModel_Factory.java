/*
 * Builds PhoneCodeConfirmViewModel instances from one caller-supplied PhoneNumber plus eight
 * injected dependencies: six repositories and two navigators. The phone number exists only at call
 * time, so this class offers get(PhoneNumber) instead of implementing a no-argument Factory. That
 * method merges the number with one value from each stored provider and passes them all to
 * newInstance(). PhoneCodeConfirmViewModel_Factory_Impl wraps an instance of this class to serve
 * the view model's own Factory interface, and create() is the only way to obtain one.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.data.screen.routing.ResultNavigator;
import cz.dorvezo.android.reactive.softphone.repository.ClipboardRepository;
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository;
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository;
import cz.dorvezo.android.reactive.softphone.repository.PhoneConfirmationRepository;
import cz.dorvezo.android.reactive.softphone.repository.SMSRetrieverRepository;
import cz.dorvezo.android.reactive.softphone.repository.SpecialCloudIdRepository;
import cz.dorvezo.android.routes.PhoneNumber;

import dagger.internal.Provider;

public final class PhoneCodeConfirmViewModel_Factory {
  /**
   * Only injected dependencies are stored. The phone number is never held here, so one factory can
   * build view models for different numbers.
   */
  private final Provider<InitialScreenRepository> initialScreenRepositoryProvider;

  private final Provider<SMSRetrieverRepository> smsRetrieverRepositoryProvider;

  private final Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider;

  private final Provider<ClipboardRepository> clipboardRepositoryProvider;

  private final Provider<PhoneConfirmationRepository> phoneConfirmationRepositoryProvider;

  private final Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<ResultNavigator> resultNavigatorProvider;

  /**
   * Private; stores the eight providers without resolving any of them.
   */
  private PhoneCodeConfirmViewModel_Factory(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<SMSRetrieverRepository> smsRetrieverRepositoryProvider,
      Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider,
      Provider<ClipboardRepository> clipboardRepositoryProvider,
      Provider<PhoneConfirmationRepository> phoneConfirmationRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<AppNavigator> navigatorProvider, Provider<ResultNavigator> resultNavigatorProvider) {
    this.initialScreenRepositoryProvider = initialScreenRepositoryProvider;
    this.smsRetrieverRepositoryProvider = smsRetrieverRepositoryProvider;
    this.specialCloudIdRepositoryProvider = specialCloudIdRepositoryProvider;
    this.clipboardRepositoryProvider = clipboardRepositoryProvider;
    this.phoneConfirmationRepositoryProvider = phoneConfirmationRepositoryProvider;
    this.initialDownloaderRepositoryProvider = initialDownloaderRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.resultNavigatorProvider = resultNavigatorProvider;
  }

  /**
   * phoneNumber goes first, ahead of the injected values, to match the constructor. It is passed
   * through unchanged, so a null number reaches the view model as is. Every provider is queried
   * afresh on each call.
   */
  public PhoneCodeConfirmViewModel get(PhoneNumber phoneNumber) {
    return newInstance(phoneNumber, initialScreenRepositoryProvider.get(), smsRetrieverRepositoryProvider.get(), specialCloudIdRepositoryProvider.get(), clipboardRepositoryProvider.get(), phoneConfirmationRepositoryProvider.get(), initialDownloaderRepositoryProvider.get(), navigatorProvider.get(), resultNavigatorProvider.get());
  }

  public static PhoneCodeConfirmViewModel_Factory create(
      Provider<InitialScreenRepository> initialScreenRepositoryProvider,
      Provider<SMSRetrieverRepository> smsRetrieverRepositoryProvider,
      Provider<SpecialCloudIdRepository> specialCloudIdRepositoryProvider,
      Provider<ClipboardRepository> clipboardRepositoryProvider,
      Provider<PhoneConfirmationRepository> phoneConfirmationRepositoryProvider,
      Provider<InitialDownloaderRepository> initialDownloaderRepositoryProvider,
      Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    return new PhoneCodeConfirmViewModel_Factory(initialScreenRepositoryProvider, smsRetrieverRepositoryProvider, specialCloudIdRepositoryProvider, clipboardRepositoryProvider, phoneConfirmationRepositoryProvider, initialDownloaderRepositoryProvider, navigatorProvider, resultNavigatorProvider);
  }

  /**
   * Static, so a view model can be built from plain values without any providers.
   */
  public static PhoneCodeConfirmViewModel newInstance(PhoneNumber phoneNumber,
      InitialScreenRepository initialScreenRepository,
      SMSRetrieverRepository smsRetrieverRepository,
      SpecialCloudIdRepository specialCloudIdRepository,
      ClipboardRepository clipboardRepository,
      PhoneConfirmationRepository phoneConfirmationRepository,
      InitialDownloaderRepository initialDownloaderRepository, AppNavigator navigator,
      ResultNavigator resultNavigator) {
    // Argument order must match the PhoneCodeConfirmViewModel constructor's parameter list
    // exactly.
    return new PhoneCodeConfirmViewModel(phoneNumber, initialScreenRepository, smsRetrieverRepository, specialCloudIdRepository, clipboardRepository, phoneConfirmationRepository, initialDownloaderRepository, navigator, resultNavigator);
  }
}
