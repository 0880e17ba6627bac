/*
 * Supplies FilesRepositoryMock objects, which need no dependencies, through one shared factory
 * instance.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class FilesRepositoryMock_Factory implements Factory<FilesRepositoryMock> {
  @Override
  public FilesRepositoryMock get() {
    return newInstance();
  }

  public static FilesRepositoryMock_Factory create() {
    // The holder class initializes the single factory lazily and thread-safely, and later calls
    // reuse it.
    return InstanceHolder.INSTANCE;
  }

  public static FilesRepositoryMock newInstance() {
    return new FilesRepositoryMock();
  }

  private static final class InstanceHolder {
    static final FilesRepositoryMock_Factory INSTANCE = new FilesRepositoryMock_Factory();
  }
}
