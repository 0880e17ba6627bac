/*
 * Builds the root Libsoftphone from an Android Context and a LibsoftphoneComponentsFactory by
 * delegating to GuiModuleProvides.INSTANCE.provideLibsoftphone. Five other factories in this
 * package take a Provider of Libsoftphone directly: Jni, preferences, runtime, support and
 * telecom. Several more build on those parts, so this factory heads that chain.
 */
package cz.dorvezo;

import android.content.Context;

import cz.dorvezo.libsoftphone.Libsoftphone;
import cz.dorvezo.libsoftphone.LibsoftphoneComponentsFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GuiModuleProvides_ProvideLibsoftphoneFactory implements Factory<Libsoftphone> {
  private final Provider<Context> contextProvider;

  private final Provider<LibsoftphoneComponentsFactory> componentsFactoryProvider;

  private GuiModuleProvides_ProvideLibsoftphoneFactory(Provider<Context> contextProvider,
      Provider<LibsoftphoneComponentsFactory> componentsFactoryProvider) {
    this.contextProvider = contextProvider;
    this.componentsFactoryProvider = componentsFactoryProvider;
  }

  @Override
  public Libsoftphone get() {
    // Java evaluates arguments left to right, so the Context is fetched before the components
    // factory. Both providers are asked again on every get call.
    return provideLibsoftphone(contextProvider.get(), componentsFactoryProvider.get());
  }

  public static GuiModuleProvides_ProvideLibsoftphoneFactory create(
      Provider<Context> contextProvider,
      Provider<LibsoftphoneComponentsFactory> componentsFactoryProvider) {
    return new GuiModuleProvides_ProvideLibsoftphoneFactory(contextProvider, componentsFactoryProvider);
  }

  public static Libsoftphone provideLibsoftphone(Context context,
      LibsoftphoneComponentsFactory componentsFactory) {
    // A null Libsoftphone from the module makes checkNotNullFromProvides throw instead of
    // returning null.
    return Preconditions.checkNotNullFromProvides(GuiModuleProvides.INSTANCE.provideLibsoftphone(context, componentsFactory));
  }
}
