/*
 * Defines the notification types the emitter works with: a fixed enum of known kinds plus three
 * extra implementations of NotificationEmitter.Type. Unknown types come from IDs that match no
 * constant, dynamic types take their ID from a digest of a name, and a wrapper forces alert-once
 * behaviour onto another type. Each implementation writes only what its own Creator reads back, so
 * types can be passed through a Parcel. The companion factories return the interface type, so
 * callers do not depend on which implementation they receive.
 */
package cz.dorvezo.softphone.notification

import android.os.Parcel
import android.os.Parcelable

import cz.dorvezo.softphone.notification.impl.NotificationEmitter
import cz.dorvezo.util.digestSHA1ToInt

/**
 * Each constant carries a numeric ID, whether it persists across sessions, and whether it alerts
 * only once. createFromId looks constants up by this ID.
 */
enum class NotificationType(
    override val id: Int,
    override val isPersistentAcrossSessions: Boolean,
    override val onlyAlertOnce: Boolean
) : NotificationEmitter.Type {
    MessageGeneral(100, true, false),
    MessageAutoHide(101, true, false),
    MissedCall(200, true, false),
    CallInProgress(300, false, true),
    CallPutOnHold(301, false, false),
    CallIncoming(302, false, true),
    CallIncomingAnsweredElsewhere(303, false, false),
    CallIncomingAutoAnswered(304, false, true),
    Voicemail(400, false, true),
    Push(500, false, false),
    AppUpdate(600, true, true),
    Logout(700, true, false),
    BroadcastFail(-521101307, false, false),

    @Suppress("unused")
    Chime(102, false, false);

    /**
     * For example, MissedCall gets the display name "MissedCall[200]".
     */
    override val displayName: String = "$name[${id}]"

    class Creator : Parcelable.Creator<NotificationType> {
        override fun createFromParcel(parcel: Parcel): NotificationType {
            // The constant's name is read back. A null string fails the non-null assertion, and a
            // name that matches no constant makes valueOf throw.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NotificationType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationType> = Creator()

        @JvmStatic
        fun asOnlyAlertOnce(type: NotificationEmitter.Type): NotificationEmitter.Type {
            // A type that already alerts only once is returned as is, so a type is never wrapped
            // twice.
            if (type.onlyAlertOnce) return type
            return OnlyAlertOnceNotificationType(type)
        }

        @JvmStatic
        @JvmOverloads
        fun createDynamic(
            displayName: String,
            isPersistentAcrossSessions: Boolean = false,
            onlyAlertOnce: Boolean = false,
        ): NotificationEmitter.Type {
            return DynamicNotificationType(displayName, isPersistentAcrossSessions, onlyAlertOnce)
        }

        @JvmStatic
        fun createFromId(id: Int): NotificationEmitter.Type {
            // This is a linear search over the constants. An ID with no match is wrapped instead
            // of failing, so the result is never null.
            return NotificationType.values().find { it.id == id }
                ?: UnknownNotificationType(id)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the name is written, so the constant's other values come from the enum itself when
        // the parcel is read.
        dest.writeString(name)
    }

    /**
     * Stands for an ID that no enum constant carries. Only the ID is kept, so ID 42 reads back
     * with display name "Unknown[42]" and both flags false.
     */
    data class UnknownNotificationType(override val id: Int) : NotificationEmitter.Type {
        override val isPersistentAcrossSessions: Boolean = false
        override val displayName: String = "Unknown[${id}]"
        override val onlyAlertOnce: Boolean = false

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
        }

        class Creator : Parcelable.Creator<UnknownNotificationType> {
            override fun createFromParcel(parcel: Parcel): UnknownNotificationType {
                return UnknownNotificationType(parcel.readInt())
            }

            override fun newArray(size: Int): Array<UnknownNotificationType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<UnknownNotificationType> = Creator()
        }
    }

    /**
     * Built from a display name at runtime. Being a data class, two instances with the same three
     * values are equal, and equal names give the same ID.
     */
    data class DynamicNotificationType(
        override val displayName: String,
        override val isPersistentAcrossSessions: Boolean,
        override val onlyAlertOnce: Boolean,
    ) : NotificationEmitter.Type {
        // As notification ID use hash of the display name
        override val id: Int = displayName.digestSHA1ToInt()

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order of name, persistence flag and alert flag must match the read order in
         * Creator. Booleans are stored as 1 or 0, and any nonzero value reads back as true.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(displayName)
            dest.writeInt(if (isPersistentAcrossSessions) 1 else 0)
            dest.writeInt(if (onlyAlertOnce) 1 else 0)
        }

        class Creator : Parcelable.Creator<DynamicNotificationType> {
            override fun createFromParcel(parcel: Parcel): DynamicNotificationType {
                return DynamicNotificationType(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<DynamicNotificationType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DynamicNotificationType> = Creator()
        }
    }

    /**
     * Wraps another type and forwards its ID, display name and persistence, overriding only the
     * alert-once flag. The notification therefore keeps the wrapped type's ID.
     */
    data class OnlyAlertOnceNotificationType(
        private val origin: NotificationEmitter.Type
    ) : NotificationEmitter.Type {
        override val id: Int
            get() = origin.id
        override val displayName: String
            get() = origin.displayName
        override val isPersistentAcrossSessions: Boolean
            get() = origin.isPersistentAcrossSessions
        override val onlyAlertOnce: Boolean = true

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // writeParcelable records the wrapped object's class, so the Creator can rebuild the
            // right implementation. The non-null assertion fails if the wrapped value reads back
            // as null.
            dest.writeParcelable(origin, flags)
        }

        class Creator : Parcelable.Creator<OnlyAlertOnceNotificationType> {
            override fun createFromParcel(parcel: Parcel): OnlyAlertOnceNotificationType {
                return OnlyAlertOnceNotificationType(
                    parcel.readParcelable(
                        OnlyAlertOnceNotificationType::class.java.classLoader
                    )!!
                )
            }

            override fun newArray(size: Int): Array<OnlyAlertOnceNotificationType?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OnlyAlertOnceNotificationType> = Creator()
        }
    }
}
