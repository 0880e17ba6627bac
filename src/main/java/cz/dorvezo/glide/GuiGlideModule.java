/*
 * Sets up Glide's loader registry for the GUI module by adding three entries in one fluent chain
 * on the registry. Asset image models load through a factory taken from a Hilt entry point.
 * Content Uris go through a loader that uses the content-URI resolver service. GlideUrl requests
 * use an OkHttp-based loader whose client has an interceptor built from the user-agent service.
 * Both services come from Embryo before the chain runs, so they must already be available when
 * Glide starts.
 */
package cz.dorvezo.glide;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import cz.dorvezo.browser.service.useragent.UserAgentService;
import cz.dorvezo.data.contenturi.ContentUriResolverService;
import cz.dorvezo.glide.contenturiext.ContentUriModelLoaderFactory;
import cz.dorvezo.glide.httpext.HttpClient;
import cz.dorvezo.libsoftphone.assets.AssetImageModel;
import cz.dorvezo.startup.Embryo;

import dagger.hilt.android.EntryPointAccessors;

import java.io.InputStream;

/**
 * Registers glide components which are specific to the GUI module.
 */
@GlideModule
public class GuiGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Fetched up front because the factories below take these services as constructor
        // arguments; a missing service shows up here, during Glide's registration.
        ContentUriResolverService contentUriResolverService = Embryo.getService(ContentUriResolverService.class);
        UserAgentService userAgentService = Embryo.getService(UserAgentService.class);

        // append puts the asset loader after any existing loaders for that model. prepend puts the
        // Uri loader ahead of Glide's built-in Uri loaders, so it is tried first. replace drops
        // every existing GlideUrl-to-InputStream loader, so all such loads go through the
        // intercepted HttpClient.
        registry.append(AssetImageModel.class, InputStream.class,
                EntryPointAccessors.fromApplication(context, GuiGlideEntryPoint.class).assetImageModelLoaderFactory())
                .prepend(Uri.class, InputStream.class, new ContentUriModelLoaderFactory(contentUriResolverService))
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(
                        new HttpClient(builder -> builder.addInterceptor(
                                new HttpClient.UserAgentInterceptor(userAgentService)
                        ).build())
                ));

    }
}
