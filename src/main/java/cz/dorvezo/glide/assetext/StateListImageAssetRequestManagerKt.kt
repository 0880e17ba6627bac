@file:JvmName("StateListImageAssetRequestManagerKt")

package cz.dorvezo.glide.assetext

import com.bumptech.glide.RequestManager

/**
 * Transforms this [RequestManager] to [StateListImageAssetRequestManager].
 */
@Suppress("detekt.MaxLineLength")
fun RequestManager.asStateListImageAsset(): StateListImageAssetRequestManager =
    StateListImageAssetRequestManager(this)
