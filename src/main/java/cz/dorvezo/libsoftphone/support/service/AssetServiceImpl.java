package cz.dorvezo.libsoftphone.support.service;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.libsoftphone.support.SDKServices;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens assets through the context the service is attached to.
 */
public class AssetServiceImpl extends ServiceImpl<SDKServices.Service> implements AssetService {

	@NonNull
	@Override
	public InputStream open(@NonNull final String name) throws IOException {
		return getAssets().open(name);
	}
}
