/*
 * Works like the Google interface but targets SourceAuth.Office365: the URL and asInclude flag
 * become a single-destination navigation request, whose router intent is launched with
 * AndroidUtil's context.
 */
package cz.dorvezo.softphone.appinterfaces;

import android.content.Context;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.android.data.screen.routing.Router;
import cz.dorvezo.android.routes.SourceAuth;
import cz.dorvezo.android.routing.NavigationRequest;

class JNIO365AppInterface {
	private JNIO365AppInterface() {
	}

	@JNI
	private static void openUrl(String url, boolean asInclude) {
		Context context = AndroidUtil.getContext();
		Router.INSTANCE.createIntent(
				context,
				NavigationRequest.ofSingleDestination(new SourceAuth.Office365(url, asInclude))
		).launch(context);
	}

}
