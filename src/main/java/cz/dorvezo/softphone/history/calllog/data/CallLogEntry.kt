/*
 * Models call-history items as a sealed family of two entry kinds: a voicemail with its media file
 * and optional transcription, and a call with direction, outcome and optional recording. Each
 * entry carries a read state and a storage state. Each state also answers whether the entry may be
 * changed by forwarding to a Mutability value chosen at construction. By default, the unread and
 * persisted states are mutable and the read and queued states are read-only.
 */
package cz.dorvezo.softphone.history.calllog.data

import android.net.Uri
import java.time.Duration
import java.util.Date

/**
 * If you wanted to associate more information with the call log entry, you can do so by adding that information to this
 * class. Be mindful of mutability that is governed by [ReadState] and [StorageState] and enforce proper
 * constraints.
 */
sealed interface CallLogEntry {
    val id: Long
    val timestamp: Date
    val uri: String
    val displayName: String?
    val readState: ReadState
    val storageState: StorageState

    sealed interface MediaFile {
        val uri: Uri
        val duration: Duration

        data class Audio(
            override val uri: Uri,
            override val duration: Duration,
        ) : MediaFile

        data class Video(
            override val uri: Uri,
            override val duration: Duration,
        ) : MediaFile
    }

    data class VoiceMail(
        override val id: Long,
        override val timestamp: Date,
        override val uri: String,
        override val displayName: String?,
        val mediaFile: MediaFile,
        val transcription: String?,
        override val readState: ReadState,
        override val storageState: StorageState,
    ) : CallLogEntry {

        enum class Result {
            Read, Unread,
        }
    }

    /**
     * Unless given, a call starts as read and persisted, and its Persisted state is built with
     * ReadOnly, overriding that class's Mutable default.
     */
    data class Call(
        override val id: Long,
        override val timestamp: Date,
        override val uri: String,
        override val displayName: String?,
        val direction: Direction,
        val result: Result,
        val duration: Duration?,
        override val readState: ReadState = ReadState.Read(),
        override val storageState: StorageState = StorageState.Persisted(Mutability.ReadOnly),
        val recording: MediaFile?,
    ) : CallLogEntry {
        enum class Result {
            Answered, Missed, Rejected
        }

        enum class Direction {
            Incoming, Outgoing
        }
    }

    /**
     * Any implementation other than the two objects below answers false to both checks.
     */
    interface Mutability {
        fun isMutable() = this is Mutable
        fun isReadOnly() = this is ReadOnly

        data object Mutable : Mutability
        data object ReadOnly : Mutability
    }

    /**
     * Delegation forwards isMutable and isReadOnly to the given object, so Unread().isMutable()
     * runs Mutable's own check and returns true, while Read().isMutable() returns false.
     */
    sealed class ReadState(mutability: Mutability) : Mutability by mutability {
        data class Unread(val mutability: Mutability = Mutability.Mutable) : ReadState(mutability)
        data class Read(val mutability: Mutability = Mutability.ReadOnly) : ReadState(mutability)
        data class ReadQueued(val mutability: Mutability = Mutability.ReadOnly) : ReadState(mutability)
    }

    sealed class StorageState(mutability: Mutability) : Mutability by mutability {
        data class Persisted(val mutability: Mutability = Mutability.Mutable) : StorageState(mutability)
        data class DeleteQueued(val mutability: Mutability = Mutability.ReadOnly) : StorageState(mutability)
    }
}
