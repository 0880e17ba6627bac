package cz.dorvezo.cloudsoftphone.whitelabel.schema.data

/**
 * A dimension written as Android resource text, for example "16dp".
 */
data class AndroidDimension(val value: Int, val unit: Unit) {

    enum class Unit(val suffix: String) {
        PX("px"),
        DP("dp"),
        SP("sp"),
        PT("pt"),
        IN("in"),
        MM("mm"),
    }

    fun toAndroidValue(): String = "$value${unit.suffix}"
}
