package cz.dorvezo.libsoftphone.media.compressors;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * Source and result file of a compression. With one file, the result replaces the source.
 */
public class CompressorFileParams {

    @NonNull
    public final File sourceFile;

    @NonNull
    public final File resultFile;

    public CompressorFileParams(@NonNull File sourceFile, @NonNull File resultFile) {
        this.sourceFile = sourceFile;
        this.resultFile = resultFile;
    }

    public CompressorFileParams(@NonNull File file) {
        this(file, file);
    }
}
