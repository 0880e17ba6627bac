package cz.dorvezo.android.reactive.softphone.usecases

import android.content.Context
import android.net.Uri
import android.text.format.DateFormat
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources
import cz.dorvezo.android.reactive.softphone.contracts.ShareLogsContract
import cz.dorvezo.android.reactive.softphone.repository.PreferencesRepository
import java.io.File
import java.io.IOException
import java.util.Date
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Use case responsible for handling operations on SIP logs.
 *
 * This class encapsulates the business logic related to
 * SIP log uploading, saving and sharing options.
 */
class SipLogUseCase(
    private val preferences: PreferencesRepository.PreferencesProvider,
) {
    /**
     * Formatting information associated with a [SipLog].
     *
     * @property mimeType MIME type of the log content (e.g. `text/plain`).
     * @property header Text written before the log body.
     * @property separator Text placed between the header and the log content.
     */
    data class FormatInfo(
        val mimeType: String = "text/plain",
        val header: String = "SIP Log",
        val separator: String = "\n------------------------------------------------------------\n",
    )

    /**
     * Represents SIP log data along with formatting information.
     *
     * The [raw] log content is transformed into its final representation using the formatting defined in [format].
     *
     * @property raw Raw SIP log content.
     * @property format Formatting configuration used when generating the final log output.
     */
    data class SipLog(
        val raw: String,
        val format: FormatInfo = FormatInfo(),
    ) {
        /**
         * With the defaults, raw "abc" gives "SIP Log", a newline, the dashed line, a newline and
         * then "abc".
         */
        val log: String
            get() = format.header + format.separator + raw

        /**
         * Checks only raw, because log always contains at least the header and separator.
         */
        val isEmpty: Boolean
            get() = raw.isEmpty()
    }

    private interface UploadService {
        // Retrofit has no converters here, so the body and the reply are OkHttp's own types.
        @POST
        suspend fun uploadLog(
            @Url url: String,
            @HeaderMap headers: Map<String, String>,
            @Body log: RequestBody,
        ): Response<ResponseBody>
    }

    /**
     * Uploads the provided SIP log to the given URL.
     *
     * @param sipLog SIP log containing the content and formatting information.
     * @param uploadUrl Target URL where the log will be uploaded.
     * @return [Result] containing the response body on success, or an error on failure.
     */
    suspend fun uploadSipLog(sipLog: SipLog, uploadUrl: String): Result<String> {
        val service = UploadService::class.java.let {
            // The upload URL need not end in "/", as a base URL must, so only its root is the base.
            runCatching { Retrofit.Builder().baseUrl(uploadUrl.toHttpUrl().resolve("/")!!).build().create(it) }
        }.getOrElse { return Result.failure(it) }

        return runCatching {
            val headers = buildMap {
                put("Content-Type", sipLog.format.mimeType)

                val userAgent = preferences.webUserAgent.get()
                // An empty preference means no User-Agent header is added.
                if (userAgent.isNotEmpty()) {
                    put("User-Agent", userAgent)
                }
            }

            val response = service.uploadLog(uploadUrl, headers, sipLog.log.toRequestBody())
            if (!response.isSuccessful) {
                // A non-2xx status is turned into a failed Result carrying the code and message.
                throw IOException("Failed to upload log: ${response.code()} ${response.message()}")
            }

            // A missing body, as with a 204 reply, becomes an empty string.
            response.body()?.string().orEmpty()
        }
    }

    /**
     * Builds the configuration used by the share-logs UI flow.
     *
     * @param sipLog SIP log to share or save.
     * @param context Context used to create the log file and its name.
     * @param resources Application resources used to resolve translated texts.
     * @return Configuration containing available sharing and saving options.
     */
    fun getShareLogsConfig(sipLog: SipLog, context: Context, resources: AcroResources) =
        ShareLogsContract.Config(
            getSipLogUri(sipLog, context),
            resources.getTranslation(TextKey.share_logs.value),
            getSipLogEmailOption(resources),
            getSipLogSaveOption(context),
        )

    /**
     * Saves the SIP log into the document identified by the provided URI.
     *
     * @param sipLog SIP log containing formatting information and log content.
     * @param location Destination document URI.
     * @param context Context used to access the content resolver.
     * @return [Result] containing the saved [location] URI on success, or an error on failure.
     */
    fun saveSipLog(sipLog: SipLog, location: Uri, context: Context): Result<Uri> {
        return runCatching {
            // openOutputStream may return null; the elvis turns that into an IOException, which
            // runCatching reports as a failure.
            context.contentResolver.openOutputStream(location)?.apply {
                use {
                    // Encoded as UTF-8, the Kotlin default for toByteArray.
                    it.write(sipLog.log.toByteArray())
                }
            } ?: throw IOException("Unable to save sip log into URI: $location")

            location
        }
    }

    /**
     * Writes the formatted SIP log to a new file in [Context.getCacheDir]
     * and returns the file URI.
     */
    private fun getSipLogUri(log: SipLog, context: Context): Uri {
        // Names have one-second resolution, so two calls within the same second write to the same
        // cache file and the later one overwrites it.
        val fileName = generateSipLogFileName(context)
        val file = File(context.cacheDir, fileName)
        file.writeText(log.log)
        return Uri.fromFile(file)
    }

    /**
     * Returns the support e-mail sharing option using the configured recipient,
     * or null when no support e-mail is configured.
     */
    private fun getSipLogEmailOption(resources: AcroResources) = preferences.supportEmail
        .get()
        .takeUnless { it.isEmpty() }
        ?.let { ShareLogsContract.Email(resources.getTranslation(TextKey.sip_log.value), listOf(it)) }

    /**
     * Returns a save sharing option using the generated SIP log file name.
     */
    private fun getSipLogSaveOption(context: Context): ShareLogsContract.Save {
        // This builds its own name, which can differ from the cached file's name if the clock
        // crosses a second between the two calls.
        return ShareLogsContract.Save(generateSipLogFileName(context), null)
    }

    /**
     * Generates SIP log file name in format `<package name>_<yyyy-MM-dd_hh-mm-ss>.log`.
     */
    private fun generateSipLogFileName(context: Context): String {
        // "hh" is the 12-hour clock with no AM/PM marker, so 14:05:09 and 02:05:09 both give
        // "02-05-09".
        val dateTime = DateFormat.format("yyyy-MM-dd_hh-mm-ss", Date()).toString()
        return "${context.packageName}_$dateTime.log"
    }
}
