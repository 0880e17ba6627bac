/*
 * Debug dialog for sending a tracking test event. When tracking is enabled, the button sends the
 * event and the "disabled" label is hidden; otherwise the "enabled" label and the button container
 * are hidden.
 */
package cz.dorvezo.softphone.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.tracking.TrackingService;
import cz.dorvezo.startup.Embryo;

public class FirebaseTestingEventFragment extends DialogFragment {

    Button mBtn;
    LinearLayout mContainer;
    TextView mLabelEnabled;
    TextView mLabelDisabled;

    private TrackingService mTracking;

    /**
     * Arguments are an empty Bundle, because the fragment reads no arguments.
     */
    public static FirebaseTestingEventFragment newInstance() {
        FirebaseTestingEventFragment f = new FirebaseTestingEventFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, so it is available before onCreateView needs it.
        mTracking = Embryo.getService(TrackingService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.firebase_testing_event_fragment, container, false);

        // Done here, before the fragment's view is put into the dialog, because a window feature
        // must be requested before the window's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mBtn = view.findViewById(R.id.firebase_testing_event_btn);
        mLabelEnabled = view.findViewById(R.id.firebase_testing_event_enabled_lbl);
        mLabelDisabled = view.findViewById(R.id.firebase_testing_event_disabled_lbl);
        mContainer = view.findViewById(R.id.firebase_testing_event_container);

        // Tracking state is read once, when the view is created, and is not refreshed while the
        // dialog is open.
        if (mTracking.isFirebaseTrackingEnabled()) {
            analyticsEnabled();
        } else {
            analyticsDisabled();
        }

        return view;
    }

    /**
     * The click listener is set only in this branch. When tracking is disabled, the button stays
     * hidden and unwired.
     */
    private void analyticsEnabled() {
        mBtn.setOnClickListener(view -> raiseEvent());
        mLabelDisabled.setVisibility(View.GONE);
    }

    private void analyticsDisabled() {
        mLabelEnabled.setVisibility(View.GONE);
        mContainer.setVisibility(View.GONE);
    }

    private void raiseEvent() {
        mTracking.submitTestingEvent();
    }

}
