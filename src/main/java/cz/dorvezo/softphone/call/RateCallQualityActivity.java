/*
 * Lets the user rate a finished call with stars and an optional message. On Done, it posts the
 * rating with the call id from the route data behind a wait dialog and closes the screen once the
 * post's callback arrives.
 */
package cz.dorvezo.softphone.call;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuProvider;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.util.ViewUtil;

import java.util.HashMap;

import javax.inject.Inject;

public class RateCallQualityActivity extends GuiAbstractScreen<cz.dorvezo.android.routes.RateCallQuality> implements MenuProvider {

    /**
     * ID of the only menu item, which submits the rating.
     */
    private static final int MENU_RATE_DONE = Menu.FIRST;
    private RatingBar mRatingBar;
    private EditText mRateText;
    private cz.dorvezo.android.routes.RateCallQuality mRouteData;
    private ProgressDialog mProgressDialog;
    public static final String EXTRA_CALL_ID = "call_id";

    @Inject
    public RateCallQualityActivity() {
        super();
    }

    @Override
    protected void onCreate(cz.dorvezo.android.routes.RateCallQuality state, Bundle savedInstanceState) {
        super.onCreate(state, savedInstanceState);
        mRouteData = state;
        setContentView(R.layout.rate_call_quality);
        mRatingBar = findViewById(R.id.call_rating_bar);
        mRateText = findViewById(R.id.call_rating_text_msg);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.call_survey);
        getMenuHostDispatcher().attachHost(toolbar);
        addMenuProvider(this);
        toolbar.setNavigationOnClickListener(v ->
                getOnBackPressedDispatcher().onBackPressed());

        // The dialog cannot be cancelled by the user, so it stays until the survey callback
        // dismisses it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(cz.dorvezo.gui.R.string.please_wait));
        mProgressDialog.setIndeterminate(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing dialog so it does not outlive the screen.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater inflater) {
        menu.add(196608, MENU_RATE_DONE, 0, getString(cz.dorvezo.gui.R.string.done))
                .setShowAsAction(Menu.NONE);

        ViewUtil.API.applyFontToMenu(menu, false);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_RATE_DONE) {
            // The rating is truncated to an int, so 3.5 stars is sent as 3. Zero stars shows a
            // toast and posts nothing.
            int stars = (int) mRatingBar.getRating();
            if (stars > 0) {
                mProgressDialog.show();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("callId", mRouteData.getCallId());
                params.put("stars", String.valueOf(stars));
                params.put("customMessage", mRateText.getText().toString());
                // Dismisses and finishes whatever the result of the post.
                new RateCallQuality().postRateSurvey(params, (result, message) -> {
                    mProgressDialog.dismiss();
                    finishWithoutResult();
                });
            } else {
                Toast.makeText(this, R.string.rate_call_first, Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return false;
    }
}
