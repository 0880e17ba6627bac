package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.UsernamePasswordLoginInfo
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory
import cz.dorvezo.android.reactive.softphone.screen.login.helpers.CloudProvisioningFactory.CloudProvisioning

internal class UserEnteredCloudAccountLambda : suspend (
        UsernamePasswordLoginInfo, String, String, Array<String>
) -> Result<CloudProvisioning> {

    /**
     * The factory takes specialCloudIds second and password fourth, so keep this
     * order. Username, cloud ID and password come from hardcodedValue, and a failed Result is
     * returned unchanged.
     */
    override suspend fun invoke(
        info: UsernamePasswordLoginInfo, username: String, password: String,
        specialCloudIds: Array<String>
    ): Result<CloudProvisioning> = CloudProvisioningFactory.buildCloudProvisioning(
        username, specialCloudIds, info.cloudIdField.portalType, password,
        info.cloudIdField.supportedValues, info.usernameField.hardcodedValue,
        info.cloudIdField.hardcodedValue, info.passwordField.hardcodedValue)
}
