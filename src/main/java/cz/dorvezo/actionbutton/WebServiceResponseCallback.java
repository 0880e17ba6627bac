package cz.dorvezo.actionbutton;

import cz.dorvezo.ali.JNI;

/**
 * Receives the response of the web service an action button started.
 */
@FunctionalInterface
public interface WebServiceResponseCallback {
    @JNI
    void onResponse(String data);
}
