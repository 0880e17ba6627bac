/*
 * Models the two ways a log can be handled, reporting or sharing, each with a default icon and
 * translated title that callers may override. Sharing also carries a function that builds the
 * share configuration.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.data

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.contracts.ShareLogsContract
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

sealed interface LogHandleOption {

    val icon: AssetRequest
    val title: TranslationRequest

    data class ReportLog(
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_cloud_upload),
        override val title: TranslationRequest = TextKey.report_logs.build(),
    ) : LogHandleOption

    data class ShareLog(
        override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_share),
        override val title: TranslationRequest = TextKey.share.build(),
        val configProvider: (AcroResources) -> ShareLogsContract.Config,
    ) : LogHandleOption
}
