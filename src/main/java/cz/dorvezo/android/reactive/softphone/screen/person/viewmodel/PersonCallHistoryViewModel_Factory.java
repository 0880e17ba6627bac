/*
 * Builds PersonCallHistoryViewModel instances that need one value known only at call time, a
 * PersonDetailsRequest, plus six injected dependencies. Unlike the factories for view models
 * without runtime input, this class implements no Factory interface. Its get takes the request,
 * reads every provider once and forwards all seven values to newInstance.
 * PersonCallHistoryViewModel_Factory_Impl wraps an instance of this class to expose the view
 * model's own Factory interface.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.viewmodel;

import android.content.Context;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository;
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository;
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository;
import cz.dorvezo.android.routes.PersonDetailsRequest;

import dagger.internal.Provider;

/**
 * Holds only providers and never stores the request, so one factory instance can build view models
 * for different requests.
 */
public final class PersonCallHistoryViewModel_Factory {
  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<QuickDialRepository> quickDialRepositoryProvider;

  private final Provider<PersonInfoRepository> personInfoRepositoryProvider;

  private final Provider<CallLogRepository> callLogRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<Context> contextProvider;

  private PersonCallHistoryViewModel_Factory(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<AppNavigator> navigatorProvider, Provider<Context> contextProvider) {
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.quickDialRepositoryProvider = quickDialRepositoryProvider;
    this.personInfoRepositoryProvider = personInfoRepositoryProvider;
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * The caller's request goes first, then the provided values in field order. The request is
   * passed on unchecked, so a null reaches the constructor as is.
   */
  public PersonCallHistoryViewModel get(PersonDetailsRequest personRequest) {
    return newInstance(personRequest, contactsRepositoryProvider.get(), quickDialRepositoryProvider.get(), personInfoRepositoryProvider.get(), callLogRepositoryProvider.get(), navigatorProvider.get(), contextProvider.get());
  }

  /**
   * Only captures the providers; nothing is resolved until get is called.
   */
  public static PersonCallHistoryViewModel_Factory create(
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<CallLogRepository> callLogRepositoryProvider,
      Provider<AppNavigator> navigatorProvider, Provider<Context> contextProvider) {
    return new PersonCallHistoryViewModel_Factory(contactsRepositoryProvider, quickDialRepositoryProvider, personInfoRepositoryProvider, callLogRepositoryProvider, navigatorProvider, contextProvider);
  }

  /**
   * The first parameter is the runtime request. The rest must follow the constructor's parameter
   * order exactly.
   */
  public static PersonCallHistoryViewModel newInstance(PersonDetailsRequest personRequest,
      ContactsRepository contactsRepository, QuickDialRepository quickDialRepository,
      PersonInfoRepository personInfoRepository, CallLogRepository callLogRepository,
      AppNavigator navigator, Context context) {
    return new PersonCallHistoryViewModel(personRequest, contactsRepository, quickDialRepository, personInfoRepository, callLogRepository, navigator, context);
  }
}
