package cz.dorvezo.actionbutton;

import cz.dorvezo.ali.JNI;

/**
 * What an action button does when pressed; the value is one of the ActionButtonItem.ACTION_VALUE_
 * constants or a provider specific one.
 */
public final class Action {
    @JNI
    public final String value;

    @JNI
    public Action(String value) {
        this.value = value;
    }
}
