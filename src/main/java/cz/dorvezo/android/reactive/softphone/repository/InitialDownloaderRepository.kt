/*
 * Defines the contract for an initial download that emits DownloadResult values as a flow,
 * alongside a separate flow of log text. A result is either a ProgressInfo snapshot or a
 * DownloadInfo recording five stages, each starting as StageUnreached and later holding
 * StageSuccess with optional XML or a StageError. DownloadInfo converts to provisioning files only
 * once every stage has succeeded.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.PortalType
import cz.dorvezo.libsoftphone.data.TranslationRequest
import kotlinx.coroutines.flow.Flow

interface InitialDownloaderRepository {
    fun download(request: DownloadRequest): Flow<DownloadResult>
    val logs: Flow<String>
    /**
     * With the secondary constructor, value 25 in the default 0..100 range gives percentage 0.25,
     * a fraction rather than a percent.
     */
    data class ProgressInfo(
        val min: Int,
        val max: Int,
        val value: Int,
        val percentage: Float
    ) : DownloadResult {
        // Percentage is derived as the fraction of the range already covered
        constructor(value: Int, min: Int = 0, max: Int = 100) :
                this(min, max, value, (value - min).toFloat() / (max - min))
    }

    sealed interface DownloadResult
    interface StageResult
    /**
     * Being a plain class without equals, two StageUnreached instances compare unequal, so
     * DownloadInfo equality differs whenever such stages or errors are separate objects.
     */
    class StageUnreached() : StageResult
    data class StageSuccess(val xml: String? = null) : StageResult
    sealed interface StageError : StageResult {
        class Network(val message: TranslationRequest): StageError
        class Generic(val message: TranslationRequest): StageError
        class CertificateError(val hostname: String, val hash: String) : StageError
    }

    data class DownloadInfo(
        val networkStage: StageResult = StageUnreached(),
        val provisioningStage: StageResult = StageUnreached(),
        val extProvisioningStage: StageResult = StageUnreached(),
        val globalExtProvisioningStage: StageResult = StageUnreached(),
        val themeStage: StageResult = StageUnreached(),
    ) : DownloadResult {
        /**
         * A single unreached or failed stage makes this false.
         */
        fun isSuccess(): Boolean {
            return networkStage is StageSuccess &&
                    provisioningStage is StageSuccess &&
                    extProvisioningStage is StageSuccess &&
                    globalExtProvisioningStage is StageSuccess &&
                    themeStage is StageSuccess
        }
        /**
         * Returns null unless isSuccess holds, which lets the casts below succeed.
         */
        fun asProvisioningResult(): ProvisioningRepository.ProvisioningFiles? {
            if (!isSuccess()) return null

            // Each XML may still be null, since StageSuccess defaults it to null.
            val xml = (provisioningStage as StageSuccess).xml
            val extXml = (extProvisioningStage as StageSuccess).xml
            val globalExtXml = (globalExtProvisioningStage as StageSuccess).xml
            val themeXml = (themeStage as StageSuccess).xml

            return ProvisioningRepository.ProvisioningFiles(
                xml,
                extXml,
                globalExtXml,
                themeXml
            )
        }

        fun isError(): Boolean {
            return getError() != null
        }
        /**
         * Stays false while stages are unreached and none has failed.
         */
        fun isComplete(): Boolean {
            return isSuccess() || isError()
        }

        // Returns the first stage holding an error, found by scanning the declared fields
        fun getError(): StageError? {
            // Every declared field's value is tested; stage fields holding StageUnreached or
            // StageSuccess fail the check.
            val field = this.javaClass.declaredFields.find {
                it.get(this) is StageError
            }

            return field?.let {
                it.get(this) as StageError?
            }
        }
    }

    data class DownloadRequest(
        val cloudId: String,
        val themeCloudId: String,
        val username: String,
        val password: String,
        val webPortalType: PortalType,
        val extras: String?,
        val useBundledProvisioning: Boolean,
        val trustedDomains: Set<String>
    )
}
