package cz.dorvezo.libsoftphone.internal.oem;

/**
 * Known device manufacturers. A constant matches when its name equals the manufacturer reported
 * by the device, ignoring case; any other manufacturer is {@link #Undetermined}.
 */
public enum OEM {
    GOOGLE,
    SAMSUNG,
    XIAOMI,
    OPPO,
    VIVO,
    REALME,
    DOOGEE,
    CUBOT,
    Undetermined,
}
