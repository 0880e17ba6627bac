/*
 * Application class that Hilt processes, with Embryo given as the annotation's base class.
 */
package ch.belviria.daler.android;

import cz.dorvezo.startup.Embryo;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp(Embryo.class)
public class App extends Hilt_App {
}
