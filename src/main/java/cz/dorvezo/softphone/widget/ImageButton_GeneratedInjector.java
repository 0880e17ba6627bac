/*
 * Hilt entry point through which a component injects an ImageButton.
 */
package cz.dorvezo.softphone.widget;

public interface ImageButton_GeneratedInjector {
  void injectImageButton(ImageButton imageButton);
}
