/*
 * Dagger factory that builds a CallScreenDisplayer from five provided dependencies: a coroutine
 * scope, the call repository, the reported-call registry, the preferences repository and a
 * Context. create stores the five providers. get pulls one value from each, in constructor order,
 * and newInstance runs the constructor with them. Each get call therefore yields a new
 * CallScreenDisplayer, whether the providers hand out fresh or shared dependencies.
 */
package cz.dorvezo.telecom;

import android.content.Context;

import cz.dorvezo.libsoftphone.call.AndroidCallRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;
import cz.dorvezo.libsoftphone.telecom.ReportedCallRegistry;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CallScreenDisplayer_Factory implements Factory<CallScreenDisplayer> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<AndroidCallRepository> callRepositoryProvider;

  private final Provider<ReportedCallRegistry> reportedCallRegistryProvider;

  private final Provider<AndroidPreferencesRepository> preferencesRepositoryProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private; instances come only from create.
   */
  private CallScreenDisplayer_Factory(Provider<CoroutineScope> coroutineScopeProvider,
      Provider<AndroidCallRepository> callRepositoryProvider,
      Provider<ReportedCallRegistry> reportedCallRegistryProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider,
      Provider<Context> contextProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.callRepositoryProvider = callRepositoryProvider;
    this.reportedCallRegistryProvider = reportedCallRegistryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Reads every provider on each call, so the displayer receives whatever each provider returns at
   * that moment.
   */
  @Override
  public CallScreenDisplayer get() {
    return newInstance(coroutineScopeProvider.get(), callRepositoryProvider.get(), reportedCallRegistryProvider.get(), preferencesRepositoryProvider.get(), contextProvider.get());
  }

  public static CallScreenDisplayer_Factory create(
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<AndroidCallRepository> callRepositoryProvider,
      Provider<ReportedCallRegistry> reportedCallRegistryProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider,
      Provider<Context> contextProvider) {
    return new CallScreenDisplayer_Factory(coroutineScopeProvider, callRepositoryProvider, reportedCallRegistryProvider, preferencesRepositoryProvider, contextProvider);
  }

  /**
   * Builds a displayer without providers when the five dependencies are already at hand; the
   * arguments follow the constructor's order.
   */
  public static CallScreenDisplayer newInstance(CoroutineScope coroutineScope,
      AndroidCallRepository callRepository, ReportedCallRegistry reportedCallRegistry,
      AndroidPreferencesRepository preferencesRepository, Context context) {
    return new CallScreenDisplayer(coroutineScope, callRepository, reportedCallRegistry, preferencesRepository, context);
  }
}
