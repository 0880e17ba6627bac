package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.libsoftphone.Instance
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Engine stand-in (a Robolectric shadow): the engine's voice-message recorder. There is no microphone here, so it
 * records silence: start opens the file as a WAV recording (8 kHz, 16-bit mono), and while it records, each 100 ms of
 * the engine's (main) loop appends 100 ms of samples and updates the header, until stop. Only the "wav" format has an
 * encoder here; start with another format, or while a recording runs, answers false.
 */
@Implements(Instance.Recording::class)
class ShadowInstanceRecording {
    companion object {
        private const val TICK_MS = 100L
        private const val BYTES_PER_TICK = 8000 * 2 / 10
        private val main by lazy { Handler(Looper.getMainLooper()) }
        private var file: File? = null
        private var dataBytes = 0

        private val tick: Runnable = object : Runnable {
            override fun run() {
                val target = synchronized(this@Companion) { file } ?: return
                RandomAccessFile(target, "rw").use {
                    it.seek(44L + dataBytes)
                    it.write(ByteArray(BYTES_PER_TICK))
                    dataBytes += BYTES_PER_TICK
                    it.seek(0)
                    it.write(wavHeader(dataBytes))
                }
                main.postDelayed(this, TICK_MS)
            }
        }

        @Implementation @JvmStatic @Synchronized fun start(target: File, format: String?): Boolean {
            if (file != null || format != "wav") return false
            target.parentFile?.mkdirs()
            target.writeBytes(wavHeader(0))
            file = target
            dataBytes = 0
            main.postDelayed(tick, TICK_MS)
            return true
        }

        @Implementation @JvmStatic @Synchronized fun stop() {
            main.removeCallbacks(tick)
            file = null
        }

        @Implementation @JvmStatic @Synchronized fun isRecording(): Boolean = file != null

        private fun wavHeader(dataBytes: Int): ByteArray {
            val b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            b.put("RIFF".toByteArray()).putInt(36 + dataBytes).put("WAVE".toByteArray())
            b.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            b.put("data".toByteArray()).putInt(dataBytes)
            return b.array()
        }
    }
}
