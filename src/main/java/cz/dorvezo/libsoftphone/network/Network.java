package cz.dorvezo.libsoftphone.network;

/**
 * Kind of network the device is currently connected through.
 */
public enum Network {
    None,
    Wifi,
    Cellular
}
