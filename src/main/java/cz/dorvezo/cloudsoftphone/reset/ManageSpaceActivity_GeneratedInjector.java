/*
 * Declares the single method that injects dependencies into a given ManageSpaceActivity.
 */
package cz.dorvezo.cloudsoftphone.reset;

public interface ManageSpaceActivity_GeneratedInjector {
  void injectManageSpaceActivity(ManageSpaceActivity manageSpaceActivity);
}
