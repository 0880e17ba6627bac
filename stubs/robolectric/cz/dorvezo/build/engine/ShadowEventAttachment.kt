package cz.dorvezo.build.engine

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.libsoftphone.event.EventAttachment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.UUID

/**
 * Engine stand-in (a Robolectric shadow): the engine's storage of message attachments - a new attachment gets a
 * content file of its name in a folder of its own under the app's files (the file itself is made by whoever writes it).
 */
@Implements(EventAttachment::class)
class ShadowEventAttachment {
    companion object {
        @Implementation @JvmStatic fun allocateFile(filename: String): File? =
            File(File(File(AndroidUtil.getContext().filesDir, "attachments"), UUID.randomUUID().toString()), File(filename).name)
    }
}
