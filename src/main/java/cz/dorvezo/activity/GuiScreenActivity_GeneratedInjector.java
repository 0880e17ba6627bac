/*
 * Hilt entry point through which the activity component injects GuiScreenActivity;
 * Hilt_GuiScreenActivity.inject obtains it by casting the generated component.
 */
package cz.dorvezo.activity;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GuiScreenActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GuiScreenActivity_GeneratedInjector {
  void injectGuiScreenActivity(GuiScreenActivity guiScreenActivity);
}
