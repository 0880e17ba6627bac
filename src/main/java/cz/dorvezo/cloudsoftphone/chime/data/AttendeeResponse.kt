/*
 * Gson maps the JSON "Attendee" key onto the SDK's Attendee object.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.google.gson.annotations.SerializedName

data class AttendeeResponse(
	@SerializedName("Attendee") val attendee: Attendee,
)
