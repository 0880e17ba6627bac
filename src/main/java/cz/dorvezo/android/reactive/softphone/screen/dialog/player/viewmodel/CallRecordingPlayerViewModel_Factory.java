/*
 * Builds CallRecordingPlayerViewModel instances from one call log entry id supplied by the caller
 * plus eight dependencies taken from stored Dagger providers. create stores the providers once.
 * Each later get call asks every provider for a value and passes those values, with the id, to
 * newInstance, which calls the view model constructor. The class holds the providers rather than
 * their values, so each get receives whatever each provider yields at that moment. It keeps no
 * other state.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel;

import android.content.Context;

import cz.dorvezo.android.data.screen.routing.AppNavigator;
import cz.dorvezo.android.reactive.softphone.repository.CallLogRepository;
import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;
import cz.dorvezo.android.reactive.softphone.repository.MediaPlaybackRepository;
import cz.dorvezo.android.reactive.softphone.repository.MediaProcessingRepository;
import cz.dorvezo.android.reactive.softphone.repository.PersonInfoRepository;
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository;

import dagger.internal.Provider;

public final class CallRecordingPlayerViewModel_Factory {
  /**
   * Providers for the view model's dependencies, kept in the constructor's argument order; they
   * are assigned once and read only inside get.
   */
  private final Provider<MediaPlaybackRepository> mediaPlaybackRepositoryProvider;

  private final Provider<MediaProcessingRepository> mediaProcessingRepositoryProvider;

  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private final Provider<QuickDialRepository> quickDialRepositoryProvider;

  private final Provider<PersonInfoRepository> personInfoRepositoryProvider;

  private final Provider<CallLogRepository> callLogRepositoryProvider;

  private final Provider<AppNavigator> navigatorProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only through create; it stores the providers without calling them,
   * so no dependency is resolved until get runs.
   */
  private CallRecordingPlayerViewModel_Factory(
      Provider<MediaPlaybackRepository> mediaPlaybackRepositoryProvider,
      Provider<MediaProcessingRepository> mediaProcessingRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<CallLogRepository> callLogRepositoryProvider, Provider<AppNavigator> navigatorProvider,
      Provider<Context> contextProvider) {
    this.mediaPlaybackRepositoryProvider = mediaPlaybackRepositoryProvider;
    this.mediaProcessingRepositoryProvider = mediaProcessingRepositoryProvider;
    this.contactsRepositoryProvider = contactsRepositoryProvider;
    this.quickDialRepositoryProvider = quickDialRepositoryProvider;
    this.personInfoRepositoryProvider = personInfoRepositoryProvider;
    this.callLogRepositoryProvider = callLogRepositoryProvider;
    this.navigatorProvider = navigatorProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves all eight providers in field order, then passes the id first and the resolved values
   * after it to newInstance. The id is not checked here, so a null Long reaches the view model
   * constructor unchanged. Example: calling get with 5 and then with 7 yields two separate view
   * models, and each call queries every provider again.
   */
  public CallRecordingPlayerViewModel get(Long callLogEntryId) {
    return newInstance(callLogEntryId, mediaPlaybackRepositoryProvider.get(), mediaProcessingRepositoryProvider.get(), contactsRepositoryProvider.get(), quickDialRepositoryProvider.get(), personInfoRepositoryProvider.get(), callLogRepositoryProvider.get(), navigatorProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point that wraps the eight providers in a new factory; it neither calls nor
   * checks them.
   */
  public static CallRecordingPlayerViewModel_Factory create(
      Provider<MediaPlaybackRepository> mediaPlaybackRepositoryProvider,
      Provider<MediaProcessingRepository> mediaProcessingRepositoryProvider,
      Provider<ContactsRepository> contactsRepositoryProvider,
      Provider<QuickDialRepository> quickDialRepositoryProvider,
      Provider<PersonInfoRepository> personInfoRepositoryProvider,
      Provider<CallLogRepository> callLogRepositoryProvider, Provider<AppNavigator> navigatorProvider,
      Provider<Context> contextProvider) {
    return new CallRecordingPlayerViewModel_Factory(mediaPlaybackRepositoryProvider, mediaProcessingRepositoryProvider, contactsRepositoryProvider, quickDialRepositoryProvider, personInfoRepositoryProvider, callLogRepositoryProvider, navigatorProvider, contextProvider);
  }

  /**
   * Builds the view model directly from values that are already resolved, with no providers
   * involved. get funnels through here, so changing the constructor's parameters means changing
   * both this signature and the argument list in get.
   */
  public static CallRecordingPlayerViewModel newInstance(Long callLogEntryId,
      MediaPlaybackRepository mediaPlaybackRepository,
      MediaProcessingRepository mediaProcessingRepository,
      ContactsRepository contactsRepository, QuickDialRepository quickDialRepository,
      PersonInfoRepository personInfoRepository, CallLogRepository callLogRepository,
      AppNavigator navigator, Context context) {
    return new CallRecordingPlayerViewModel(callLogEntryId, mediaPlaybackRepository, mediaProcessingRepository, contactsRepository, quickDialRepository, personInfoRepository, callLogRepository, navigator, context);
  }
}
