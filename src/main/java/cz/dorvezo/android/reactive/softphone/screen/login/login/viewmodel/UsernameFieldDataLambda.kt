package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

import cz.dorvezo.android.reactive.softphone.repository.InitialScreenRepository.UsernameField
import cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel.LoginViewModel.UsernameFieldData

internal class UsernameFieldDataLambda : suspend (UsernameField, Boolean, String) -> UsernameFieldData {

    /**
     * UsernameFieldData takes text first and enabled third, unlike this signature's
     * order, so swapping them compiles but mislabels data.
     */
    override suspend fun invoke(
        field: UsernameField, enabled: Boolean, text: String
    ): UsernameFieldData = UsernameFieldData(
        text, field.textAlignment, enabled,
        field.fieldType, field.copyable)
}
