/*
 * Hilt entry point in the fragment component that injects the fields of a BackupActionFragment
 * instance.
 */
package cz.dorvezo.forms.fragment;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface BackupActionFragment_GeneratedInjector {
  void injectBackupActionFragment(BackupActionFragment backupActionFragment);
}
