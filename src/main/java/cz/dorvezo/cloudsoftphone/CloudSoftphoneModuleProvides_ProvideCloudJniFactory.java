/*
 * Supplies CloudJni objects for Dagger. get asks the stored Provider for a Jni and passes it to
 * provideCloudJni, which calls provideCloudJni on CloudSoftphoneModuleProvides.INSTANCE and
 * rejects a null result through checkNotNullFromProvides. The constructor is private, so create is
 * the only way to build the factory.
 */
package cz.dorvezo.cloudsoftphone;

import cz.dorvezo.ali.jni.Jni;
import cz.dorvezo.cloudsoftphone.jni.CloudJni;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CloudSoftphoneModuleProvides_ProvideCloudJniFactory implements Factory<CloudJni> {
  private final Provider<Jni> jniProvider;

  private CloudSoftphoneModuleProvides_ProvideCloudJniFactory(Provider<Jni> jniProvider) {
    this.jniProvider = jniProvider;
  }

  @Override
  public CloudJni get() {
    return provideCloudJni(jniProvider.get());
  }

  public static CloudSoftphoneModuleProvides_ProvideCloudJniFactory create(
      Provider<Jni> jniProvider) {
    return new CloudSoftphoneModuleProvides_ProvideCloudJniFactory(jniProvider);
  }

  public static CloudJni provideCloudJni(Jni jni) {
    return Preconditions.checkNotNullFromProvides(CloudSoftphoneModuleProvides.INSTANCE.provideCloudJni(jni));
  }
}
