package cz.dorvezo.libsoftphone.support.service;

import androidx.annotation.NonNull;

import cz.dorvezo.libsoftphone.support.SDKServices;

import java.io.IOException;
import java.io.InputStream;

/**
 * Read access to the files bundled in the app's assets.
 */
public interface AssetService extends SDKServices.Service {

	/**
	 * Opens the named asset; the caller closes the stream.
	 */
	@NonNull
	InputStream open(@NonNull String name) throws IOException;
}
