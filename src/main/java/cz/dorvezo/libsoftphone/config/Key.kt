package cz.dorvezo.libsoftphone.config

/** Defines a native Dorvezo application config key description. */
interface Key<T> {
    /**
     * The native `prefkey` attribute value used when reading or storing the
     * config value, for example `dtmf_method`.
     */
    val name: String
}
