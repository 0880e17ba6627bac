/*
 * Builds AccountListViewModel objects by combining arguments known only at the call site with an
 * injected dependency. The caller passes the coroutine scope and the account-list form entry to
 * get(), while the RegistrationRepository comes from the provider given to create(). It has no
 * Factory interface because get() needs those runtime arguments.
 */
package cz.dorvezo.android.reactive.softphone.forms.widgets.viewmodels;

import cz.dorvezo.android.reactive.softphone.repository.RegistrationRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry;
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetAccountList;

import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AccountListViewModel_Factory {
  private final Provider<RegistrationRepository> registrationRepositoryProvider;

  private AccountListViewModel_Factory(
      Provider<RegistrationRepository> registrationRepositoryProvider) {
    this.registrationRepositoryProvider = registrationRepositoryProvider;
  }

  /**
   * Asks the provider for a repository on every call, so each view model receives whatever the
   * provider returns at that moment.
   */
  public AccountListViewModel get(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetAccountList> widget) {
    return newInstance(coroutineScope, widget, registrationRepositoryProvider.get());
  }

  public static AccountListViewModel_Factory create(
      Provider<RegistrationRepository> registrationRepositoryProvider) {
    return new AccountListViewModel_Factory(registrationRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository; it bypasses the provider entirely.
   */
  public static AccountListViewModel newInstance(CoroutineScope coroutineScope,
      FormsEntry<FormsWidgetAccountList> widget, RegistrationRepository registrationRepository) {
    return new AccountListViewModel(coroutineScope, widget, registrationRepository);
  }
}
