/*
 * Builds a Contact from a Json dictionary that holds one email entry labelled mobile, and compares
 * that entry's label with the platform's own label for a mobile email.
 */
package cz.dorvezo.contact

import android.provider.ContactsContract.CommonDataKinds.Email
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.ali.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * An address book record's email entry shows its label as the system names that kind of email address.
 */
@RunWith(RobolectricTestRunner::class)
class ContactTest {
    @Test
    fun anEmailLabelIsLocalizedAsAnEmailLabel() {
        val entry = Json.Dict().apply { put("entryId", "e1"); put("uri", "alice@example.com"); put("type", "email"); put("label", "mobile") }
        val contact = Contact(Json.Dict().apply {
            put("id", "1"); put("displayName", "Alice")
            put("contactEntries", Json.Array().apply { add(Json.of(entry)) })
        })
        val res = ApplicationProvider.getApplicationContext<android.content.Context>().resources
        // The expected text comes from Email.getTypeLabel with TYPE_MOBILE, so the check follows
        // the platform's resources rather than a fixed string.
        assertEquals(Email.getTypeLabel(res, Email.TYPE_MOBILE, null).toString(), contact.emails.single().label)
    }
}
