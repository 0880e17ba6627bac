/*
 * Supplies ThemeAssetRepositoryImpl instances to Dagger. Each get() call reads a GuiJni from the
 * held provider and passes it to the constructor, so every call builds a new repository.
 */
package cz.dorvezo.theme;

import cz.dorvezo.jni.GuiJni;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ThemeAssetRepositoryImpl_Factory implements Factory<ThemeAssetRepositoryImpl> {
  private final Provider<GuiJni> jniProvider;

  private ThemeAssetRepositoryImpl_Factory(Provider<GuiJni> jniProvider) {
    this.jniProvider = jniProvider;
  }

  @Override
  public ThemeAssetRepositoryImpl get() {
    return newInstance(jniProvider.get());
  }

  // create only stores the provider. newInstance skips providers and builds the repository
  // straight from a GuiJni the caller already has.
  public static ThemeAssetRepositoryImpl_Factory create(Provider<GuiJni> jniProvider) {
    return new ThemeAssetRepositoryImpl_Factory(jniProvider);
  }

  public static ThemeAssetRepositoryImpl newInstance(GuiJni jni) {
    return new ThemeAssetRepositoryImpl(jni);
  }
}
