/*
 * Builds QuickDialEditViewModel instances from a quick dial id known only at runtime plus eight
 * injected dependencies. The static create method stores one provider per dependency.
 * get(quickDialId) then pulls a value from each provider and passes everything to newInstance,
 * which calls the view model constructor. newInstance can also be called directly with objects
 * that are already built, skipping the providers. QuickDialEditViewModel_Factory_Impl reaches this
 * class through get.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.data.screen.routing.ResultNavigator;
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.FilesRepository;
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository;
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository;
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository;
import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;

import dagger.internal.Provider;

public final class QuickDialEditViewModel_Factory {
  /**
   * Providers are kept rather than resolved values, so nothing is requested until get runs, and
   * each get call asks every provider again.
   */
  private final Provider<PreferencesRepository> preferencesRepositoryProvider;

  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private final Provider<QuickDialRepository> quickDialRepositoryProvider;

  private final Provider<PermissionsRepository> permissionsRepositoryProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<FilesRepository> filesRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<ResultNavigator> resultNavigatorProvider;

  /**
   * Private, so instances come only through create; the providers are stored as given, without
   * null checks.
   */
  private QuickDialEditViewModel_Factory(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<FilesRepository> filesRepositoryProvider, Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.registrationRepositoryProvider = registrationRepositoryProvider;
    this.quickDialRepositoryProvider = quickDialRepositoryProvider;
    this.permissionsRepositoryProvider = permissionsRepositoryProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.filesRepositoryProvider = filesRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.resultNavigatorProvider = resultNavigatorProvider;
  }

  /**
   * Resolves the eight providers in declaration order, preferences first and result navigator
   * last, then hands them with quickDialId to newInstance; quickDialId is passed through
   * unchecked, so a null id reaches the view model constructor as is.
   */
  public QuickDialEditViewModel get(String quickDialId) {
    return newInstance(quickDialId, preferencesRepositoryProvider.get(), registrationRepositoryProvider.get(), quickDialRepositoryProvider.get(), permissionsRepositoryProvider.get(), contactsRepositoryProvider.get(), filesRepositoryProvider.get(), navigatorProvider.get(), resultNavigatorProvider.get());
  }

  /**
   * Static entry point that wraps the private constructor; the argument order matches the fields,
   * and every provider type differs, so swapped arguments fail to compile.
   */
  public static QuickDialEditViewModel_Factory create(
      Provider<PreferencesRepository> preferencesRepositoryProvider,
      Provider<RegistrationRepository> registrationRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PermissionsRepository> permissionsRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<FilesRepository> filesRepositoryProvider, Provider<AppNavigator> navigatorProvider,
      Provider<ResultNavigator> resultNavigatorProvider) {
    return new QuickDialEditViewModel_Factory(preferencesRepositoryProvider, registrationRepositoryProvider, quickDialRepositoryProvider, permissionsRepositoryProvider, contactsRepositoryProvider, filesRepositoryProvider, navigatorProvider, resultNavigatorProvider);
  }

  /**
   * Calls the view model constructor with the id first and the dependencies in the same order that
   * get supplies them.
   */
  public static QuickDialEditViewModel newInstance(String quickDialId,
      PreferencesRepository preferencesRepository,
      RegistrationRepository registrationRepository, QuickDialRepository quickDialRepository,
      PermissionsRepository permissionsRepository, ContactsRepository contactsRepository,
      FilesRepository filesRepository, AppNavigator navigator, ResultNavigator resultNavigator) {
    return new QuickDialEditViewModel(quickDialId, preferencesRepository, registrationRepository, quickDialRepository, permissionsRepository, contactsRepository, filesRepository, navigator, resultNavigator);
  }
}
