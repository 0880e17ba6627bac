/*
 * QR login is offered only when the login options include QRCode and the device has both a QR
 * scanner and a back camera; if any one is missing, the result is false.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.DeviceFeatureRepository
import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository

import java.util.EnumSet

private suspend fun qrCodeAvailable(
    loginOptions: EnumSet<InitialScreenRepository.LoginOption>,
    deviceFeatures: DeviceFeatureRepository.DeviceFeatures
) = InitialScreenRepository.LoginOption.QRCode in loginOptions
        && deviceFeatures.hasQRCodeScanner
        && deviceFeatures.hasBackCamera
