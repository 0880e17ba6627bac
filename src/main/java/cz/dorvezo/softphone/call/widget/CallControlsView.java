/*
 * A two-page ViewPager. Page 0 holds call control buttons in a wrapping flex RecyclerView. Page 1
 * holds microphone and playback boost sliders plus jitter and packet-loss text. updateControls
 * turns a CallControlsState into an ordered list of button items built by
 * CallControlButtonsFactory and hands that list to the adapter. The factory also holds the click
 * listener given to setCallControlListener. Slider moves are written straight to GuiPreferences,
 * and updateStats formats call statistics into the two text views.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.Call;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.softphone.call.CallFunctions;
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo;
import cz.dorvezo.widget.BaseSlider;
import cz.dorvezo.widget.ContinuousSlider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Container view for call buttons
 */
public class CallControlsView extends ViewPager {

    /**
     * Page indices follow the order in which the constructor adds the two layouts to the adapter's
     * view list.
     */
    public static final int CALL_CONTROLS_PAGE = 0;
    public static final int VOLUME_CONTROLS_PAGE = 1;

    private final ViewGroup mCallControlLayout;
    private final ViewGroup mVolumeControlLayout;
    private final CallControlButtonsAdapter mCallControlButtonsAdapter;

    private final CallControlButtonsFactory mControlButtonsFactory;

    private final TextView mJitterView;
    private final TextView mPacketLossView;

    public CallControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The factory starts with a null listener; setCallControlListener supplies the real one
        // later.
        mControlButtonsFactory = new CallControlButtonsFactory(context, null);
        mCallControlButtonsAdapter = new CallControlButtonsAdapter();

        // Both pages are inflated without a parent because WorkspaceAdapter adds them to the pager
        // itself. A view that already had a parent could not be added there.
        mCallControlLayout = (ViewGroup) inflater.inflate(R.layout.call_control_functions, null);
        mVolumeControlLayout = (ViewGroup) inflater.inflate(R.layout.volume_booster, null);
        mJitterView = mVolumeControlLayout.findViewById(R.id.jitter);
        mPacketLossView = mVolumeControlLayout.findViewById(R.id.packet_loss);

        setupCallControlsLayout();
        setUpSeekBars();

        ArrayList<View> views = new ArrayList<>();
        views.add(mCallControlLayout);
        views.add(mVolumeControlLayout);

        // The list order here fixes which layout is page 0 and which is page 1.
        setAdapter(new WorkspaceAdapter(views));
    }

    public void setCallControlListener(CallControlListener listener) {
        mControlButtonsFactory.setClickListener(listener);
    }

    public void setUpSeekBars() {
        ContinuousSlider inputBoostSeekBar = mVolumeControlLayout.findViewById(R.id.input_boost_seek_bar);
        ContinuousSlider outputBoostSeekBar = mVolumeControlLayout.findViewById(R.id.output_boost_seek_bar);
        if (inputBoostSeekBar != null) {
            // Slider position is the stored boost plus 7. A stored boost of 0 shows at 7, and
            // position 15 stores 8.
            inputBoostSeekBar.setMax(15f);
            inputBoostSeekBar.setProgress(GuiPreferences.instance().volumeBoostMicrophone.get() + 7);
            inputBoostSeekBar.setOnProgressChangeListener(new BaseSlider.OnProgressChangeListener() {
                @Override
                public void onStartTracking(BaseSlider slider) {
                }

                @Override
                public void onStopTracking(BaseSlider slider) {

                }

                @Override
                public void onProgressChanged(BaseSlider slider, float progress, boolean fromUser) {
                    // The cast truncates, so position 9.6 becomes 9 and stores 2. fromUser is not
                    // checked, so every reported change is saved, not only on stop tracking.
                    GuiPreferences.instance().volumeBoostMicrophone.set((int) progress - 7);
                }
            });
        }
        if (outputBoostSeekBar != null) {
            outputBoostSeekBar.setMax(15f);
            outputBoostSeekBar.setProgress(GuiPreferences.instance().volumeBoostPlayback.get() + 7);
            outputBoostSeekBar.setOnProgressChangeListener(new BaseSlider.OnProgressChangeListener() {
                @Override
                public void onStartTracking(BaseSlider slider) {
                }

                @Override
                public void onStopTracking(BaseSlider slider) {

                }

                @Override
                public void onProgressChanged(BaseSlider slider, float progress, boolean fromUser) {
                    // Same offset-by-7 mapping as the microphone slider, applied to the playback
                    // boost.
                    GuiPreferences.instance().volumeBoostPlayback.set((int) progress - 7);
                }
            });
        }
    }

    /**
     * Pages come from a fixed list of views that are reused, never recreated.
     */
    public static final class WorkspaceAdapter extends PagerAdapter {
        private final ArrayList<View> mViews;

        public WorkspaceAdapter(ArrayList<View> views) {
            mViews = views;
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // Each page is forced visible whenever it is attached, whatever visibility it had
            // before.
            view.setVisibility(VISIBLE);
            container.addView(view);
            return view;
        }

        public int getCount() {
            return mViews.size();
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached from the container; it stays in mViews and is added again
            // when the page returns.
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity check matches a page to its
            // view.
            return view == object;
        }
    }

    private void setupCallControlsLayout() {
        final RecyclerView recyclerView = mCallControlLayout.findViewById(R.id.call_control_buttons);
        recyclerView.setAdapter(mCallControlButtonsAdapter);
        final FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext(),
                FlexDirection.ROW,
                FlexWrap.WRAP) {


            @Override
            public View getFlexItemAt(int position) {
                final View flexItemAt = super.getFlexItemAt(position);
                FlexboxLayoutManager.LayoutParams params =
                        (FlexboxLayoutManager.LayoutParams) flexItemAt.getLayoutParams();
                // Every item gets a flex basis of 30% of the row, so rows wrap after three buttons
                // (90%) and SPACE_AROUND spreads the remainder.
                params.setFlexBasisPercent(0.3f);
                return flexItemAt;
            }
        };
        layoutManager.setAlignItems(AlignItems.CENTER);
        layoutManager.setJustifyContent(JustifyContent.SPACE_AROUND);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Update the call buttons with the call flags
     *
     * @param state containing the current call properties
     */
    public void updateControls(CallControlsState state) {
        // Buttons are added in a fixed order: conference actions, then keypad, hold, record,
        // transfer and attended transfer, with custom buttons last.
        final List<CallControlButtonsAdapter.CallControlButtonItem> controlButtonItems = new ArrayList<>();
        // ADD gives add-call alone, CONFERENCE gives split then add-call, JOIN gives join then
        // add-call, and any other mode adds nothing.
        switch (state.callFunctions.conferenceMode) {
            case ADD:
                controlButtonItems.add(mControlButtonsFactory.addCall());
                break;
            case CONFERENCE:
                controlButtonItems.add(mControlButtonsFactory.split());
                controlButtonItems.add(mControlButtonsFactory.addCall());
                break;
            case JOIN:
                controlButtonItems.add(mControlButtonsFactory.join());
                controlButtonItems.add(mControlButtonsFactory.addCall());
                break;
            default:
                break;
        }

        // The keypad has three states: GONE omits it, ENABLED shows it active, and any other state
        // shows it disabled.
        if (state.callFunctions.keypad != CallFunctions.ControlState.GONE) {
            final boolean enabled = state.callFunctions.keypad == CallFunctions.ControlState.ENABLED;
            controlButtonItems.add(mControlButtonsFactory.keypad(enabled));
        }
        if (state.callFunctions.hold) {
            controlButtonItems.add(mControlButtonsFactory.hold(state.isHoldActive()));
        }
        if (state.callFunctions.record) {
            controlButtonItems.add(mControlButtonsFactory.recording(state.isRecordingActive()));
        }

        if (state.callFunctions.transfer) {
            controlButtonItems.add(mControlButtonsFactory.transfer());
        }
        if (state.callFunctions.attTransfer) {
            controlButtonItems.add(mControlButtonsFactory.attendTransfer());
        }

        controlButtonItems.addAll(mControlButtonsFactory.custom(state.customControls));
        // Each call replaces the adapter's whole item list with the freshly built one.
        mCallControlButtonsAdapter.refreshData(controlButtonItems);
    }

    public void updateStats(Call.Statistics statistics) {
        // The raw value is divided by 1000 and truncated, and only results from 1 to 999 are
        // printed. For example, 25400 gives 25, but 800 gives 0 and shows the n/a label.
        int jitter = (int) (statistics.meteredNetworkJitter / 1000.0);
        String jitterString = jitter > 0 && jitter < 1000 ?
                AndroidUtil.getResources().getString(R.string.lbl_jitter_value, jitter) :
                AndroidUtil.getResources().getString(R.string.lbl_na);

        mJitterView.setText(AndroidUtil.getResources().getString(R.string.lbl_jitter_template,
                AndroidUtil.getResources().getString(R.string.jitter), jitterString));

        // The packet-loss percentage goes into the template unchanged.
        mPacketLossView.setText(AndroidUtil.getResources().getString(R.string.lbl_packet_loss_template,
                AndroidUtil.getResources().getString(R.string.lbl_packet_loss),
                statistics.jitterBufferPacketLossPercentage));
    }

    /**
     * Immutable snapshot of everything updateControls needs to rebuild the button list.
     */
    public static class CallControlsState {
        public final CallFunctions callFunctions;
        public final List<FunctionsButtonInfo> customControls;
        public final String holdState;
        public final Call.RecordingStatus recordingState;

        public CallControlsState(final CallFunctions callFunctions, final List<FunctionsButtonInfo> customControls,
                                 final String holdState, final Call.RecordingStatus recordingState) {
            this.callFunctions = callFunctions;
            this.customControls = customControls;
            this.holdState = holdState;
            this.recordingState = recordingState;
        }

        public boolean isHoldActive() {
            // Any non-empty hold string counts as on hold; null or empty means not held.
            return !TextUtils.isEmpty(this.holdState);
        }

        public boolean isRecordingActive() {
            // Requires a non-null recordingState; only the Recording state counts as active.
            return this.recordingState.state == Call.RecordingStatus.State.Recording;
        }

        public static CallControlsState empty() {
            // Default functions with no custom buttons, no hold and an empty recording status,
            // usable before real call data arrives.
            return new CallControlsState(new CallFunctions(),
                    Collections.emptyList(),
                    "",
                    Call.RecordingStatus.empty());
        }
    }

    /**
     * Callbacks for the built-in buttons, handed to the factory through setCallControlListener.
     */
    public interface CallControlListener {
        void onKeypadButtonClicked();

        void onAddCallClicked();

        void onSplitClicked();

        void onJoinClicked();

        void onHoldClicked();

        void onRecordClicked();

        void onTransferClicked();

        void onAttTransferClicked();
    }

}
