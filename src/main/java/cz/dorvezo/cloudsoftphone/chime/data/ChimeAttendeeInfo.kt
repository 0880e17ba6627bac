/*
 * Parcelable through Parcelize, so the attendee id, external user id and join token can be passed
 * in a Bundle.
 */
package cz.dorvezo.cloudsoftphone.chime.data

import android.os.Parcelable

import cz.dorvezo.ali.JNI

import kotlinx.parcelize.Parcelize

@Parcelize
class ChimeAttendeeInfo @JNI constructor(
    val attendeeId: String,
    val externalUserId: String,
    val joinToken: String
) : Parcelable
