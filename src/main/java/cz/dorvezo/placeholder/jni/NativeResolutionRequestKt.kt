@file:JvmName("NativeResolutionRequestKt")

package cz.dorvezo.placeholder.jni

import cz.dorvezo.placeholder.service.PlaceholderService

/**
 * The when has no else branch, so a new public constant stops compilation until it is mapped here.
 */
internal fun PlaceholderService.MaskSecrets.toNative(): NativeResolutionRequest.MaskSecrets =
    when (this) {
        PlaceholderService.MaskSecrets.All -> NativeResolutionRequest.MaskSecrets.All
        PlaceholderService.MaskSecrets.None -> NativeResolutionRequest.MaskSecrets.None
        PlaceholderService.MaskSecrets.DecideAfterReplacement -> NativeResolutionRequest.MaskSecrets.DecideAfterReplacement
    }

/**
 * Same one-to-one mapping; a new encoding needs a constant in both enums.
 */
internal fun PlaceholderService.ParameterEncoding.toNative(): NativeResolutionRequest.ParameterEncoding =
    when (this) {
        PlaceholderService.ParameterEncoding.None -> NativeResolutionRequest.ParameterEncoding.None
        PlaceholderService.ParameterEncoding.UrlEncode -> NativeResolutionRequest.ParameterEncoding.UrlEncode
        PlaceholderService.ParameterEncoding.Xml -> NativeResolutionRequest.ParameterEncoding.Xml
        PlaceholderService.ParameterEncoding.Json -> NativeResolutionRequest.ParameterEncoding.Json
    }
