package cz.dorvezo.actionbutton;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Pointer;

/**
 * Java side of the native store of the provisioned action buttons ({@link ActionButtonItem}).
 * Constructing it binds the native store.
 */
public final class ActionButtonStorage extends Pointer {

    public ActionButtonStorage() {
        construct();
    }

    @JNI
    private native void construct();
}
