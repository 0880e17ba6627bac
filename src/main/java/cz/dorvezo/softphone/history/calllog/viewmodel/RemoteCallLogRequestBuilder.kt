/*
 * Turns a URL, or an existing request, into a POST whose body is the provisioning request as JSON,
 * and this is how playback requests gain their credentials.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import cz.dorvezo.provisioning.ProvisioningService
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal class RemoteCallLogRequestBuilder(provisioningService: ProvisioningService) {
    /**
     * The body is built once at construction. A null provisioning request becomes an empty JSON
     * body, and later changes to it are not picked up.
     */
    private val requestBody: RequestBody =
        provisioningService.provisioningRequest.orEmpty().toByteArray().toRequestBody(
            "application/json".toMediaType()
        )

    fun newBuilder(url: String): Request.Builder {
        return newBuilder(Request.Builder().url(url).build())
    }

    fun newBuilder(request: Request): Request.Builder {
        return request.newBuilder().post(requestBody)
    }
}
