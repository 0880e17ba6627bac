/*
 * Simulates the initial provisioning download with timed coroutine flows that emit scripted
 * progress values and stage results; no network work is done. download() first reports progress
 * 10, then checks the request's trusted domains. If NOT_TRUSTED_DOMAIN is absent, it emits a
 * certificate error for that host and stops. Otherwise a counter kept across collections chooses
 * between a failure in one stage and the full success path, where progress climbs from 0 to 100
 * and every stage succeeds with the embedded provisioning and account XML. logs is a separate flow
 * that yields one line after a delay.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.log.Logger
import cz.dorvezo.android.log.LoggerFactory
import cz.dorvezo.android.log.getValue
import cz.dorvezo.android.reactive.softphone.repository.InitialDownloaderRepository
import cz.dorvezo.libsoftphone.data.TranslationRequest
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.flow

/**
 * Only a LoggerFactory is injected. The instance holds mutable state in attemptCounter, so the
 * result a collector gets depends on how many download flows from this same instance have already
 * been collected.
 */
class InitialDownloaderRepositoryMock @Inject constructor(
    loggerFactory: LoggerFactory
) : InitialDownloaderRepository {
    /**
     * The logger is resolved through the imported getValue delegate operator on LoggerFactory.
     */
    private val LOG: Logger by loggerFactory
    /**
     * Starts at -1, so the first collection that passes the domain check raises it to 0. That
     * value matches no branch of the when and runs the success path. Collections two to six then
     * hit branches 1 to 5, and every later one (7 and up) succeeds again. Collections that stop at
     * the certificate error leave it unchanged, and it is never reset.
     */
    private var attemptCounter = -1

    companion object {
        /**
         * This host must appear in the request's trustedDomains. It is also the host inside
         * PROVISIONING_RESULT and the domain reported in the certificate error.
         */
        const val NOT_TRUSTED_DOMAIN = "pbx.softphone.example"
        const val WITH_FAILURES = false
        /**
         * Provisioning XML that is sent as the provisioning stage payload on the success path and
         * in the failing branches after that stage. It is a raw string, so its leading newline and
         * indentation are part of the value.
         */
        const val PROVISIONING_RESULT = """
<provisioning
  id="TEST-TH"
  versionId="13628"
  versionState="STATE_EDITABLE"
  clientVersion="1"
  versionPaymentState="NORMAL"
  versionTag="159c5c08"
  versionLockState="UNLOCKED"
  bundle="full_featured">
    <account>
      <core>
        <title>My VOIP</title>
        <host>pbx.softphone.example</host>
        <smartContactsEnabled>0</smartContactsEnabled>
        <smartContactsEnabled2>0</smartContactsEnabled2>
        <transport>udp</transport>
        <zrtpOutgoing>enabled</zrtpOutgoing>
        <zrtpIncoming>enabled</zrtpIncoming>
        <requiresRegistrationForOutgoingCalls>1</requiresRegistrationForOutgoingCalls>
        <needsRegistrationToCallOut>0</needsRegistrationToCallOut>
        <proxy/>
        <voiceMailNumber/>
        <expires>600</expires>
        <messagePreview>full</messagePreview>
        <dummy>off</dummy>
        <newaccount_show_link>0</newaccount_show_link>
        <newaccount_show_link2>0</newaccount_show_link2>
        <editaccount_show_link>0</editaccount_show_link>
        <editaccount_show_link2>0</editaccount_show_link2>
        <genericRateCheckUrl>https://dist.softphone.example/test/rate.xml</genericRateCheckUrl>
        <genericRateCheckPostData/>
        <genericRateCheckContentType>application/x-www-form-urlencoded</genericRateCheckContentType>
        <allowMessage>0</allowMessage>
        <icm>auto</icm>
        <enableWmsSemantic>0</enableWmsSemantic>
        <enableRtcpMux>0</enableRtcpMux>
        <codecOrder>0,8,9,102,103</codecOrder>
        <ptime>20</ptime>
        <codecOrder3G>102,103,3,0,8,9</codecOrder3G>
        <ptime3G>30</ptime3G>
        <videoCodecOrder>108,99</videoCodecOrder>
        <videoCodecOrder3G>108,99</videoCodecOrder3G>
        <natTraversal>auto</natTraversal>
        <STUN/>
        <contactIP>internal</contactIP>
        <keepAlive>1</keepAlive>
        <keepAlivePeriod>30</keepAlivePeriod>
        <incomingCallResponseOnDoNotDisturbCode>523</incomingCallResponseOnDoNotDisturbCode>
      </core>
      <props>
        <prop default="My VOIP" name="title"/>
        <prop default="pbx.softphone.example" name="host"/>
        <prop default="0" name="smartContactsEnabled2"/>
        <prop default="1" name="requiresRegistrationForOutgoingCalls"/>
        <prop default="0" name="needsRegistrationToCallOut"/>
        <prop default="NONE" name="conferencing_type_none"/>
        <prop
          default="https://images.randomhouse.com/teachers_guides/9780345339706.pdf"
          name="eulaUrl"/>
        <prop default="TEST-TH" name="family"/>
        <prop default="auto" name="icm"/>
        <prop default="0,8,9,102,103" name="codecOrder"/>
        <prop default="20" name="ptime"/>
        <prop default="102,103,3,0,8,9" name="codecOrder3G"/>
        <prop default="30" name="ptime3G"/>
        <prop default="108,99" name="videoCodecOrder"/>
        <prop default="108,99" name="videoCodecOrder3G"/>
        <prop name="password">
          <validator type="required"/>
        </prop>
      </props>
      <rewriting/>
    </account>
    <modifications>
      <prefKeys>
        <contactSyncHost/>
        <ssoHost/>
        <enableBlf>0</enableBlf>
        <icm>push</icm>
        <conferencingType>NONE</conferencingType>
        <cloudLicensingType>cs</cloudLicensingType>
        <cloudReprovisioningPeriod>3600</cloudReprovisioningPeriod>
        <cloudReThemingPeriod>3600</cloudReThemingPeriod>
        <historyStorageType>sql</historyStorageType>
        <blurScreenWhenInactive>0</blurScreenWhenInactive>
        <contactSourceType>ab</contactSourceType>
        <contactMatchOrder>contacts,smartContacts,qd,displayName</contactMatchOrder>
        <dialActionOnTap>autoCall</dialActionOnTap>
        <dialActionOnLongPress>options</dialActionOnLongPress>
        <callKitDialAction>autoCall</callKitDialAction>
        <dialActionOnPeek>options</dialActionOnPeek>
        <tabOrder>qd,history,keypad,contacts,browser</tabOrder>
        <customTabTitle>Kokos</customTabTitle>
        <customTabUrl>https://seznam.cz</customTabUrl>
        <externalBrowserTab>1</externalBrowserTab>
        <showWifiFinder>0</showWifiFinder>
        <keyAgreementEnableECC>0</keyAgreementEnableECC>
        <zrtpAcceptableSecurityLevel>high</zrtpAcceptableSecurityLevel>
        <showAccountTitleInHistory>0</showAccountTitleInHistory>
        <privacyPolicyUrl>https://google.com</privacyPolicyUrl>
      </prefKeys>
    </modifications>
    <prefKeys>
      <prop default="" name="ssoHost"/>
      <prop default="" name="contactSyncHost"/>
      <prop default="0" name="enableBlf"/>
      <prop default="push" name="icm"/>
      <prop default="1" name="collectDiagnosticData"/>
      <prop default="0" name="blurScreenWhenInactive"/>
      <prop
        default="https://images.randomhouse.com/teachers_guides/9780345339706.pdf"
        name="eulaUrl"/>
      <prop default="ab" name="contactSourceType"/>
      <prop default="autoCall" name="dialActionOnTap"/>
      <prop default="options" name="dialActionOnLongPress"/>
      <prop
        default="qd,history,keypad,contacts,browser"
        name="tabOrder"/>
      <prop default="keypad" name="initialTab"/>
      <prop default="Kokos" name="customTabTitle"/>
      <prop default="https://seznam.cz" name="customTabUrl"/>
      <prop default="1" name="externalBrowserTab"/>
      <prop default="TEST-TH" name="provisionedTheme"/>
      <prop default="TEST-TH" name="activationCode"/>
      <prop default="108,99" name="allVideoCodecs"/>
      <prop default="0,8,9,3,102,18,103,105,106" name="allCodecs"/>
      <prop default="1" name="isBusiness"/>
      <prop default="1" name="vmcheck"/>
      <prop default="0" name="sipisDisabled"/>
      <prop default="1" name="pushNotificationsEnabled"/>
      <prop name="cloudPortalAddresses" default=""/>
      <prop name="csWebPortalType" default="production"/>
      <prop name="provCode" default="test-th*"/>
      <prop name="themeCode" default="test-th*"/>
    </prefKeys>
    <incomingCallResponseOnDoNotDisturbCode>523</incomingCallResponseOnDoNotDisturbCode>
    <addons>
      <prop name="addon.g729" default="1">
        <licensing>use</licensing>
      </prop>
      <prop name="addon.zrtp" default="1"/>
    </addons>
    <rewriting/>
    <privacyPolicyUrl>https://seznam.cz</privacyPolicyUrl>
</provisioning>
        """
        /**
         * Account XML sent as the external provisioning stage payload once that stage is reported
         * as successful: in branch 4, in branch 5 and on the success path.
         */
        const val EXT_PROV_RESULT = """
<account>
    <cloud_username>1600</cloud_username>
    <username>1600</username>
    <cloud_password>PASSWORD_PLACEHOLDER</cloud_password>
    <password>PASSWORD_PLACEHOLDER</password>
</account>
        """
    }

    /**
     * The custom getter builds a new cold flow on each read. Each collector waits 2000 ms,
     * receives one message and completes.
     */
    override val logs: Flow<String> get() = flow {
        delay(2000)
        emit("Mock initial downloader logs...")
    }.cancellable()


    /**
     * Returns a cold flow: nothing runs and attemptCounter is not touched until a collector
     * starts, and each collection replays the script from the beginning. Items arrive as
     * ProgressInfo values followed by at most one DownloadInfo, which is always the last emission.
     */
    override fun download(request: InitialDownloaderRepository.DownloadRequest): Flow<InitialDownloaderRepository.DownloadResult> =
        flow {
            LOG.d("Starting download in InitialDownloaderRepositoryMock with request:$request")
            // This progress value is emitted before any check, so even a failing run shows 10
            // before its error.
            emit(InitialDownloaderRepository.ProgressInfo(value = 10))
            // Suspends the collecting coroutine for one second; delay is cancellable, so a
            // cancelled collector stops here.
            delay(1000)

            // The certificate check runs before the counter is touched. A request without
            // NOT_TRUSTED_DOMAIN in trustedDomains therefore always fails here with the same error
            // and never reaches the staged failures. The literal "hash" is passed as the second
            // argument of CertificateError.
            if (!request.trustedDomains.contains(NOT_TRUSTED_DOMAIN)) {
                LOG.d("Throwing error in the network stage.")
                emit(
                    InitialDownloaderRepository.DownloadInfo(
                        networkStage = InitialDownloaderRepository.StageError.CertificateError(
                            NOT_TRUSTED_DOMAIN,
                            "hash"
                        )
                    )
                )
                // Ends the flow, so the certificate error is the last item the collector sees.
                return@flow
            }

            // Each attempt fails in the next stage until all stages have been covered
            attemptCounter++
            when (attemptCounter) {
                // Stages are filled in the order network, provisioning, extProv, globalExtProv,
                // theme. Each failing branch reports every earlier stage as StageSuccess and sets
                // the failing stage to a Generic error with raw text. It omits the later stages,
                // leaving them to DownloadInfo's defaults.
                1 -> {
                    LOG.d("Throwing error in the network stage.")
                    emit(
                        InitialDownloaderRepository.DownloadInfo(
                            networkStage = InitialDownloaderRepository.StageError.Generic(
                                TranslationRequest.raw(
                                    "1/6 Sample error in the network stage"
                                )
                            )
                        )
                    )
                    // Returning stops the flow, so a failing attempt emits no progress after the
                    // initial 10.
                    return@flow
                }

                2 -> {
                    LOG.d("Throwing error in the provisioning stage.")
                    emit(
                        InitialDownloaderRepository.DownloadInfo(
                            networkStage = InitialDownloaderRepository.StageSuccess(),
                            provisioningStage = InitialDownloaderRepository.StageError.Generic(
                                TranslationRequest.raw(
                                    "2/6 Sample error in the provisioning stage"
                                )
                            )
                        )
                    )
                    return@flow
                }

                // From this branch on, the provisioning stage carries PROVISIONING_RESULT, so the
                // collector receives the provisioning XML even though a later stage fails.
                3 -> {
                    LOG.d("Throwing error in the extProv stage.")
                    emit(
                        InitialDownloaderRepository.DownloadInfo(
                            networkStage = InitialDownloaderRepository.StageSuccess(),
                            provisioningStage = InitialDownloaderRepository.StageSuccess(
                                PROVISIONING_RESULT
                            ),
                            extProvisioningStage = InitialDownloaderRepository.StageError.Generic(
                                TranslationRequest.raw(
                                    "3/6 Sample error in the external provisioning stage"
                                )
                            )
                        )
                    )
                    return@flow
                }

                // Both provisioning payloads are present here, and only the global external
                // provisioning stage carries an error.
                4 -> {
                    LOG.d("Throwing error in the globalExtProvStage.")
                    emit(
                        InitialDownloaderRepository.DownloadInfo(
                            networkStage = InitialDownloaderRepository.StageSuccess(),
                            provisioningStage = InitialDownloaderRepository.StageSuccess(
                                PROVISIONING_RESULT
                            ),
                            extProvisioningStage = InitialDownloaderRepository.StageSuccess(
                                EXT_PROV_RESULT
                            ),
                            globalExtProvisioningStage = InitialDownloaderRepository.StageError.Generic(
                                TranslationRequest.raw(
                                    "4/6 Sample error in the global external provisioning stage"
                                )
                            )
                        )
                    )
                    return@flow
                }

                // The last scripted failure: every stage before theme is reported as successful.
                5 -> {
                    LOG.d("Throwing error in the themeStage.")
                    emit(
                        InitialDownloaderRepository.DownloadInfo(
                            networkStage = InitialDownloaderRepository.StageSuccess(),
                            provisioningStage = InitialDownloaderRepository.StageSuccess(
                                PROVISIONING_RESULT
                            ),
                            extProvisioningStage = InitialDownloaderRepository.StageSuccess(
                                EXT_PROV_RESULT
                            ),
                            globalExtProvisioningStage = InitialDownloaderRepository.StageSuccess(""),
                            themeStage = InitialDownloaderRepository.StageError.Generic(
                                TranslationRequest.raw(
                                    "5/6 Sample error in the theme stage"
                                )
                            )
                        )
                    )
                    return@flow
                }
            }

            // Reached only when the counter is 0 or at least 6. The range 0..10 is inclusive,
            // giving 11 emissions of progress * 10; for example, progress 7 gives value 70. Values
            // therefore run 0, 10, ..., 100 about 100 ms apart. Because 10 was already emitted at
            // the start, the collector sees 10 and then 0 before the climb.
            for (progress in 0..10) {
                delay(100)
                val progressInfo =
                    InitialDownloaderRepository.ProgressInfo(
                        value = progress * 10
                    )
                // Logs each progress value before it is emitted, so the log order matches what
                // collectors receive.
                LOG.d("Posting download progress: $progressInfo")
                emit(progressInfo)
            }

            // One more second passes between the progress value 100 and the final DownloadInfo.
            delay(1000)

            // Every stage is StageSuccess here. The provisioning and external provisioning stages
            // carry the embedded XML, and the remaining stages carry empty payloads.
            val downloadInfo = InitialDownloaderRepository.DownloadInfo(
                networkStage = InitialDownloaderRepository.StageSuccess(),
                provisioningStage = InitialDownloaderRepository.StageSuccess(PROVISIONING_RESULT),
                extProvisioningStage = InitialDownloaderRepository.StageSuccess(
                    EXT_PROV_RESULT
                ),
                globalExtProvisioningStage = InitialDownloaderRepository.StageSuccess(""),
                themeStage = InitialDownloaderRepository.StageSuccess("")
            )
            LOG.d("Finishing download in InitialDownloaderRepositoryMock with downloadInfo: $downloadInfo")
            // The final emission; the flow completes after this DownloadInfo.
            emit(downloadInfo)
        }.cancellable()
}
