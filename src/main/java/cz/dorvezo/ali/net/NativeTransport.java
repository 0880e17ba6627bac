package cz.dorvezo.ali.net;

/**
 * Kind of network transport, as reported to native code.
 */
public enum NativeTransport {
    None,
    Cellular,
    WiFi,
    Cable,
    VPN,
}
