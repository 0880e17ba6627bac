package cz.dorvezo.ali;

/**
 * Handle of a running native operation (a fetch, a transfer, a callback registration). Closing it
 * cancels the operation; closing twice does nothing.
 */
public class Handle extends Pointer {
    @JNI
    protected Handle() {
    }
}
