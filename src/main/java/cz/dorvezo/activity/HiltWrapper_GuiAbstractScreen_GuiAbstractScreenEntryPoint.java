/*
 * Hilt wrapper that exposes GuiAbstractScreenEntryPoint in the singleton component.
 */
package cz.dorvezo.activity;

public interface HiltWrapper_GuiAbstractScreen_GuiAbstractScreenEntryPoint extends GuiAbstractScreen.GuiAbstractScreenEntryPoint {
}
