/*
 * Extracts strings from the NDEF messages an NFC intent carries. parseTextData runs both
 * action-specific readers and concatenates their results. Each reader returns nothing unless the
 * intent's action matches its own, so at most one reader contributes. Each message's records are
 * decoded in order, and records with empty payloads are skipped.
 */
package cz.dorvezo.cloudsoftphone.nfc

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter

import kotlin.jvm.JvmStatic

object NfcTagParser {

    @JvmStatic
    fun parseTextData(intent: Intent): List<String> {
        val result = mutableListOf<String>()
        result.addAll(parseNDef(intent))
        result.addAll(parseTech(intent))

        return result
    }

    private fun parseNDef(intent: Intent): List<String> {
        if (intent.action != NfcAdapter.ACTION_NDEF_DISCOVERED) return emptyList()

        val rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        if (rawMessages.isNullOrEmpty()) return emptyList()

        // Drops any parcelable that is not an NdefMessage instead of failing the cast.
        val messages = rawMessages.mapNotNull { it as? NdefMessage }

        return parseMessages(messages)
    }

    private fun parseTech(intent: Intent): List<String> {
        // Reads the same NDEF messages extra as parseNDef, but for tech-discovered intents.
        if (intent.action != NfcAdapter.ACTION_TECH_DISCOVERED) return emptyList()

        val rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        if (rawMessages.isNullOrEmpty()) return emptyList()

        val messages = rawMessages.mapNotNull { it as? NdefMessage }

        return parseMessages(messages)
    }

    private fun parseMessages(messages: List<NdefMessage>): List<String> {
        val result = mutableListOf<String>()

        messages.forEach { message ->
            message.records.forEach { record ->
                val data = parseRecord(record)
                if (data != null) {
                    result.add(data)
                }
            }
        }

        return result
    }

    private fun parseRecord(record: NdefRecord): String? {
        val payload = record.payload
        if (payload == null || payload.isEmpty()) return null

        // Decodes the whole payload as UTF-8 without checking the record type, so any record with
        // a non-empty payload yields a string.
        return String(payload, Charsets.UTF_8)
    }
}
