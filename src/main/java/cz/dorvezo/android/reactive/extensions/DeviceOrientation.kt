/*
 * Maps rotation values to one of four orientations. fromScreenRotation sorts an angle in degrees
 * into 90-degree sectors centred on 0, 90, 180 and 270; anything outside 45 to 314, negatives
 * included, falls to Portrait. fromDisplayRotation maps the Surface rotation constants, and
 * unknown values also give Portrait.
 */
package cz.dorvezo.android.reactive.extensions

import android.view.Surface

sealed interface DeviceOrientation {

    companion object {

        fun fromScreenRotation(rotation: Int): DeviceOrientation {
            // The two mappers run in opposite directions: 90 degrees here gives ReverseLandscape,
            // while Surface.ROTATION_90 gives Landscape.
            return when (rotation) {
                in 45 until 135 -> ReverseLandscape
                in 135 until 225 -> ReversePortrait
                in 225 until 315 -> Landscape
                else -> Portrait
            }
        }

        fun fromDisplayRotation(rotation: Int): DeviceOrientation {
            return when (rotation) {
                Surface.ROTATION_0 -> Portrait
                Surface.ROTATION_90 -> Landscape
                Surface.ROTATION_180 -> ReversePortrait
                Surface.ROTATION_270 -> ReverseLandscape
                else -> Portrait
            }
        }
    }

    data object Portrait: DeviceOrientation {
        override fun toString(): String {
            return "Portrait"
        }
    }
    data object ReversePortrait: DeviceOrientation {
        override fun toString(): String {
            return "ReversePortrait"
        }
    }
    data object Landscape: DeviceOrientation{
        override fun toString(): String {
            return "Landscape"
        }
    }
    data object ReverseLandscape: DeviceOrientation {
        override fun toString(): String {
            return "ReverseLandscape"
        }
    }
}
