/*
 * Dagger Factory that builds AssetImageModelLoaderFactory from a ThemeAssetRepository provider.
 * create() wraps the provider once. Each get() then reads the provider and passes the result to
 * newInstance(), which calls the constructor directly. newInstance() can also be used on its own
 * with a repository already in hand.
 */
package cz.dorvezo.glide.assetimageext;

import cz.dorvezo.theme.ThemeAssetRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AssetImageModelLoaderFactory_Factory implements Factory<AssetImageModelLoaderFactory> {
  // Read on every get() call, so whether two factories share a repository depends on how that
  // binding is scoped.
  private final Provider<ThemeAssetRepository> themeAssetRepositoryProvider;

  private AssetImageModelLoaderFactory_Factory(
      Provider<ThemeAssetRepository> themeAssetRepositoryProvider) {
    this.themeAssetRepositoryProvider = themeAssetRepositoryProvider;
  }

  @Override
  public AssetImageModelLoaderFactory get() {
    // Each call builds a new AssetImageModelLoaderFactory; nothing is cached here.
    return newInstance(themeAssetRepositoryProvider.get());
  }

  public static AssetImageModelLoaderFactory_Factory create(
      Provider<ThemeAssetRepository> themeAssetRepositoryProvider) {
    return new AssetImageModelLoaderFactory_Factory(themeAssetRepositoryProvider);
  }

  // Skips the provider, so callers holding a repository can build the factory without Dagger.
  public static AssetImageModelLoaderFactory newInstance(
      ThemeAssetRepository themeAssetRepository) {
    return new AssetImageModelLoaderFactory(themeAssetRepository);
  }
}
