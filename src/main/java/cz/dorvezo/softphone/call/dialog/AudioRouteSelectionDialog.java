/*
 * Lets the user pick where call audio plays. The list comes from the SDK's available endpoints,
 * filtered by filterSaneAudioEndpoints and kept in mSaneAudioEndpoints. The row names, the row
 * icons and click handling all index that same list, so its order is what ties them together.
 * applyAudioEndpoints rebuilds the names and the highlighted row whenever the available set or the
 * current endpoint changes. A banner asks for Bluetooth permission and, once every requested
 * permission is granted, asks the SDK to reload its endpoints.
 */
package cz.dorvezo.softphone.call.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;
import cz.dorvezo.softphone.call.adapter.CallActionItemAdapter;
import cz.dorvezo.softphone.call.util.GuiAudioEndpointUtilKt;
import cz.dorvezo.util.Permissions;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AudioRouteSelectionDialog extends CallActionDialogFragment implements Listeners.OnAvailableAudioEndpointsChanged, Listeners.OnAudioEndpointChanged {

    /**
     * Filtered endpoints in the exact order of the adapter's rows; each apply replaces the list
     * rather than changing it. Empty until getAdapter first runs.
     */
    private List<AudioEndpoint> mSaneAudioEndpoints = new ArrayList<>();
    /**
     * Null until getAdapter runs during view creation; the listener callbacks use null to tell
     * that the view has not been built yet.
     */
    private AudioRouteAdapter mAudioRouteAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog layout holds the permission banner plus a frame into which the base class's
        // list view is placed.
        View layout = inflater.inflate(R.layout.audio_route_selection_dialog_list, container);
        View viewFromSuper = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout frameLayout = layout.findViewById(R.id.audio_route_selection_dialog_list_container);
        frameLayout.addView(viewFromSuper);

        // The banner is made visible only when Bluetooth permission is not granted at creation
        // time; otherwise it stays as the layout defines it.
        if (!Permissions.BLUETOOTH.checkCurrentStatus(requireContext()).isGranted())
            layout.findViewById(R.id.request_permission_snackbar).setVisibility(View.VISIBLE);

        layout.findViewById(R.id.grant_permission_button).setOnClickListener(v -> Permissions.BLUETOOTH.request(requireScreen().getPermissionRequestLauncher(),
                (results) -> {
                    // If any requested permission was denied, nothing changes and the banner stays
                    // visible.
                    if (!results.allGranted())
                        return;

                    // Reload the endpoints now that the permission is granted.
                    Instance.Audio.reloadAudioEndpoints();
                    // Also hide the banner
                    layout.findViewById(R.id.request_permission_snackbar).setVisibility(View.GONE);
                }));

        return layout;
    }

    @Override
    protected AudioRouteAdapter getAdapter() {
        // Starts empty with no active row (-1); applyAudioEndpoints fills it at once from the
        // SDK's current values, so it must be assigned before that call.
        mAudioRouteAdapter = new AudioRouteAdapter(getContext(), new ArrayList<>(), -1);
        applyAudioEndpoints(Instance.Audio.getAvailableCallAudioEndpoints().getValue(), Instance.Audio.getCurrentAudioEndpoint().getValue());
        return mAudioRouteAdapter;
    }

    /**
     * Rebuilds every row from scratch. Example: a filtered list [Receiver, Speaker, Bluetooth]
     * with Speaker current gives names in that order and activePosition 1. If the current endpoint
     * is not in the filtered list, no row is active (-1). Matching uses equals, so it depends on
     * AudioEndpoint's equality.
     */
    private void applyAudioEndpoints(final List<AudioEndpoint> availableAudioEndpoints, final AudioEndpoint currentAudioEndpoint) {
        mSaneAudioEndpoints = GuiAudioEndpointUtilKt.filterSaneAudioEndpoints(availableAudioEndpoints);

        final List<SpannableString> endpointNames = new ArrayList<>();
        int activePosition = -1;
        for(int i = 0; i < mSaneAudioEndpoints.size(); i+=1) {
            final AudioEndpoint item = mSaneAudioEndpoints.get(i);
            if (item.equals(currentAudioEndpoint))
                activePosition = i;
            endpointNames.add(Util.getFontSpannableString(getEndpointName(item)));
        }

        // the update
        mAudioRouteAdapter.clear();
        mAudioRouteAdapter.addAll(endpointNames);
        mAudioRouteAdapter.setActivePosition(activePosition);
    }

    private String getEndpointName(@NonNull AudioEndpoint endpoint) {
        switch (endpoint.getType()) {
            case Streaming:
                return getString(R.string.audio_stream);

            case Bluetooth:
                // A Bluetooth device's own name is preferred; the generic label is used only when
                // it has none.
                if (endpoint.getName() != null) {
                    return endpoint.getName();
                }
                return getString(cz.dorvezo.gui.R.string.bluetooth);

            case Receiver:
                return getString(cz.dorvezo.gui.R.string.receiver);

            case Headset:
                return getString(cz.dorvezo.gui.R.string.headset);

            case Speaker:
                return getString(cz.dorvezo.gui.R.string.speaker);

            case Unknown:
                return getString(cz.dorvezo.libsoftphone.R.string.unknown);
        }
        // Reached only for a type value that none of the cases above handles.
        throw new IncompatibleClassChangeError();
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to the filtered list because the rows were built in the same
        // order. The base class dismisses the dialog after this returns.
        final AudioEndpoint endpoint = mSaneAudioEndpoints.get(position);
        Instance.Audio.setCallAudioEndpoint(endpoint);
    }

    @Override
    public void onAvailableAudioEndpointsChanged(List<AudioEndpoint> availableAudioEndpoints) {
        // Before the adapter exists there is no list to update, so the dialog closes instead.
        if (mAudioRouteAdapter == null) {
            // component not created yet.
            dismiss();
            return;
        }

        // Pairs the new list with the SDK's current endpoint so the highlighted row stays right.
        applyAudioEndpoints(availableAudioEndpoints, Instance.Audio.getCurrentAudioEndpoint().getValue());
    }


    @Override
    public void onAudioEndpointChanged(AudioEndpoint endpoint) {
        // Unlike a list change, a current-endpoint change before creation is just ignored;
        // getAdapter reads the current value when it runs anyway.
        if (mAudioRouteAdapter == null) {
            // component not created yet.
            return;
        }
     
        applyAudioEndpoints(Instance.Audio.getAvailableCallAudioEndpoints().getValue(), endpoint);
    }

    public class AudioRouteAdapter extends CallActionItemAdapter {

        public AudioRouteAdapter(Context context, List<SpannableString> items, int activePosition) {
            super(context, items, activePosition);
        }

        @Override
        protected Drawable getItemDrawable(int position) {
            // A position beyond the filtered list gets no icon instead of an index error.
            if (mSaneAudioEndpoints.size() <= position) return null;

            final AudioEndpoint audioEndpoint = mSaneAudioEndpoints.get(position);
            int id = -1;

            // Speaker and Streaming share one icon and Unknown shows none. Every path either sets
            // a real id or leaves the method, so -1 never reaches getDrawable.
            switch (audioEndpoint.getType()){
                case Speaker:
                case Streaming:
                    id = R.drawable.ic_volume_up_24dp;
                    break;
                case Bluetooth:
                    id = R.drawable.ic_route_bluetooth;
                    break;
                case Receiver:
                    id = R.drawable.ic_route_receiver;
                    break;
                case Headset:
                    id = R.drawable.ic_route_headset;
                    break;

                case Unknown:
                    return null;
                default:
                    throw new IncompatibleClassChangeError();
            }
            return ResourcesCompat.getDrawable(getContext().getResources(), id, null);
        }
    }

}
