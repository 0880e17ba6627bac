/*
 * Renders one call's details: identity text, call state, hold text, an elapsed-time chronometer,
 * audio level bars and audio and video lock indicators. A caller pushes a CallInfo snapshot
 * through updateCallInfo, which applies conference sizing first and hold state last.
 * handleSecurity stores the SecurityStatus and draws the locks. Tapping a lock records its stream
 * type and notifies OnSecureInfoClickListener. showSecureInfo(String, boolean, boolean) then
 * builds a dialog from that stored status and stream type, so both must be set before it runs.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.data.SecurityStatus;
import cz.dorvezo.softphone.call.CallInfo;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.CheatSheet;
import cz.dorvezo.util.ViewUtil;

/**
 * A widget that displays call info such as remote identity and some other call related information
 */
public class CallInfoView extends RelativeLayout {
	/**
	 * Indexed by the 0..4 level from getScaledEnergy; the incoming set below has the same five
	 * slots.
	 */
	private final int[] mOutBarsIndicator = new int[]{
			R.drawable.bar_0,
			R.drawable.bar_1,
			R.drawable.bar_2,
			R.drawable.bar_3,
			R.drawable.bar_4
	};

	private final int[] mInBarsIndicator = new int[]{
			R.drawable.in_bar_0,
			R.drawable.in_bar_1,
			R.drawable.in_bar_2,
			R.drawable.in_bar_3,
			R.drawable.in_bar_4
	};

	private final AppCompatTextView mNameView;
	private final TextView mNumberView;
	private final TextView mIncomingAccountTitle;
	private final Chronometer mCallElapsedTimeView;
	private final TextView mHoldTextView;
	private final ImageView mInfoView;
	private final TextView mHdTextView;
	private final ImageView mInEnergyBars;
	private final ImageView mOutEnergyBars;
	private final ImageView mSwapCallView;
	private final TextView mRateTextView;
	private final TextView mCallStateView;

	private final SecurityLockView mAudioStreamView;
	private final SecurityLockView mVideoStreamView;

	private boolean mIsConferenceMode;
	private boolean mIsRecordingTimeStarted;
	/**
	 * Last status accepted by handleSecurity; showSecureInfo reads it without a null check.
	 */
	private SecurityStatus mSecurityStatus;
	/**
	 * Stream whose lock was tapped last; it picks the stream and title in the secure-info dialog.
	 */
	private StreamType mStreamType;
	/**
	 * Dialog currently shown, so a new one can dismiss it first.
	 */
	private DialogInterface mSecureInfoDialog;
	private OnSecureInfoClickListener mOnSecureInfoClickListener;

	/**
	 * The layout is inflated into this view, so findViewById finds its children. A lock tap only
	 * records the stream type and calls the listener, which gets no arguments.
	 */
	public CallInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context)
				.inflate(R.layout.call_info, this);

		mNameView = findViewById(R.id.name_field);
		mNumberView = findViewById(R.id.number_field);
		mIncomingAccountTitle = findViewById(R.id.incoming_account_title);
		mCallElapsedTimeView = findViewById(R.id.call_time);
		mHoldTextView = findViewById(R.id.hold_view);
		mInfoView = findViewById(R.id.call_info);
		mHdTextView = findViewById(R.id.hd_voice);
		CheatSheet.setup(mInfoView);

		mInEnergyBars = findViewById(R.id.in_energy_bars);
		mOutEnergyBars = findViewById(R.id.out_energy_bars);
		mSwapCallView = findViewById(R.id.swap_call);
		mRateTextView = findViewById(R.id.call_rate);
		mCallStateView = findViewById(R.id.call_state);
		mAudioStreamView = findViewById(R.id.audio_secure_layout);
		mVideoStreamView = findViewById(R.id.video_secure_layout);

		mAudioStreamView.setOnClickListener(v -> showSecureInfo(StreamType.AUDIO));
		mVideoStreamView.setOnClickListener(v -> showSecureInfo(StreamType.VIDEO));
	}

	/**
	 * Conference mode hides the chronometer and switches to the conference text sizes. The flag
	 * also makes startEventElapsedTime stop the timer instead of starting it.
	 */
	private void setConferenceMode(boolean inConferenceMode) {
		mIsConferenceMode = inConferenceMode;

		final Resources resources = getResources();
		if (inConferenceMode) {
			mCallElapsedTimeView.setVisibility(View.GONE);

			setAutoSizeText(mNameView, R.dimen.call_name_min_text_size_conference, R.dimen.call_name_text_size_conference);

			final int numberSize = resources.getDimensionPixelSize(R.dimen.call_number_text_size_conference);
			mNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);
			mIncomingAccountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);
		}
		else {
			mCallElapsedTimeView.setVisibility(View.VISIBLE);

			setAutoSizeText(mNameView, R.dimen.call_name_min_text_size_normal, R.dimen.call_name_text_size_normal);

			final int numberSize = resources.getDimensionPixelSize(R.dimen.call_number_text_size_normal);
			mNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);
			mIncomingAccountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, numberSize);
		}
	}

	/**
	 * Autosizes uniformly between the two dimensions in 1 px steps.
	 */
	private void setAutoSizeText(AppCompatTextView nameView, int min, int max) {
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
				nameView,
				AndroidUtil.getDimension(min),
				AndroidUtil.getDimension(max),
				1,
				TypedValue.COMPLEX_UNIT_PX
		);
	}

	/**
	 * The base uses the Chronometer's elapsed-realtime clock. In conference mode the timer is
	 * stopped and hidden instead.
	 */
	public void startEventElapsedTime(long base) {
		if (!mIsConferenceMode) {
			setElapsedTimeVisibility(View.VISIBLE);
			mCallElapsedTimeView.setBase(base);
			mCallElapsedTimeView.start();
		}
		else {
			stopEventElapsedTime();
		}
	}

	/**
	 * Clearing the text keeps the last reading from lingering once the view is shown again.
	 */
	public void stopEventElapsedTime() {
		mCallElapsedTimeView.stop();
		mCallElapsedTimeView.setText("");
		setElapsedTimeVisibility(View.GONE);
	}

	private void setElapsedTimeVisibility(int visibility) {
		mCallElapsedTimeView.setVisibility(visibility);
	}

	public void updateCallInfo(CallInfo info) {
		displayIfCallHd(info.isCallHd());
		setConferenceMode(info.isConferenceMode());
		showSwapCall(info.isShowSwapCall());
		showCallInfoButton(info.isShowInfoButton());
		setIncomingAccountTitle(info.getIncomingAccountTitle());
		setCurrentCallState(info.getCurrentCallState());
		setUsername(info.getCallUsername());
		setUserNumber(info.getCallNumber());
		// Runs after setConferenceMode, so its chronometer visibility wins. Empty hold text makes
		// the timer visible even in conference mode.
		changeHoldState(info.getCallHoldState());
	}

	private void showSwapCall(boolean shouldShow) {
		mSwapCallView.setVisibility(shouldShow ? VISIBLE : GONE);
	}


	private void showCallInfoButton(boolean shouldShow) {
		mInfoView.setVisibility(shouldShow ? VISIBLE : GONE);
	}

	private void setUsername(String name) {
		mNameView.setText(name);
	}

	private void setUserNumber(String number) {
		mNumberView.setText(number);
	}

	private void setIncomingAccountTitle(String name) {
		mIncomingAccountTitle.setText(name);
	}

	private void setCurrentCallState(String stateText) {
		mCallStateView.setText(stateText);
	}

	private void displayIfCallHd(boolean isCallHd) {
		mHdTextView.setVisibility(isCallHd ? View.VISIBLE : View.GONE);
	}

	/**
	 * info must be non-null. Non-empty text shows the hold label in place of the chronometer;
	 * empty text does the reverse.
	 */
	public void changeHoldState(String info) {
		mHoldTextView.setText(info);
		mHoldTextView.setVisibility(!info.isEmpty() ? View.VISIBLE : View.GONE);
		mCallElapsedTimeView.setVisibility(!info.isEmpty() ? View.GONE : View.VISIBLE);
	}

	/**
	 * A null status, or unencrypted audio, returns early. mSecurityStatus and the lock views then
	 * keep their previous state. isSecure is passed on as showImages.
	 */
	public void handleSecurity(SecurityStatus status, boolean isSecure) {
		if (status == null || status.audio.state == SecurityStatus.State.Unencrypted) return;

		mSecurityStatus = status;
		if (status.audio.active) {
			handleSecurity(mSecurityStatus.audio, mAudioStreamView, isSecure);
		}

		// Video may be absent; only an active video stream updates its lock.
		if (status.video != null && status.video.active) {
			handleSecurity(mSecurityStatus.video, mVideoStreamView, isSecure);
		}

	}

	/**
	 * With ZRTP and a MITM flag, showImages picks green or red by the cache flag; without
	 * showImages it picks the plain lock. Any other case shows locked only when the state is
	 * Encrypted. For example, SDES with state Encrypted gets the plain lock and the label "SDES".
	 */
	public void handleSecurity(SecurityStatus.Stream stream, SecurityLockView securityLockView, boolean showImages) {
		int imgLock;
		if (stream.keyExchange == SecurityStatus.KeyExchange.ZRTP && stream.zrtp != null && stream.zrtp.mitm) {
			if (showImages) {
				// bit 0x10 of the ZRTP cache flags marks a trusted PBX
				if ((stream.zrtp.cache.flags & 0x10) != 0) {
					imgLock = R.drawable.locked_green_m;
				}
				else {
					imgLock = R.drawable.locked_red_m;
				}
			}
			else {
				imgLock = cz.dorvezo.gui.R.drawable.locked;
			}
		}
		else {
			imgLock = stream.state == SecurityStatus.State.Encrypted
					? cz.dorvezo.gui.R.drawable.locked
					: cz.dorvezo.gui.R.drawable.unlocked;
		}

		securityLockView.setSecurityText(getText(stream.keyExchange));
		securityLockView.setSecureImage(imgLock);
		securityLockView.setVisibility(VISIBLE);
	}

	public void hideSecurityLockViews() {
		mAudioStreamView.setVisibility(GONE);
		mVideoStreamView.setVisibility(GONE);
	}

	/**
	 * A null key exchange is treated as None. Each branch returns the enum constant's toString.
	 */
	private String getText(SecurityStatus.KeyExchange keyExchange) {
		if (keyExchange == null) {
			keyExchange = SecurityStatus.KeyExchange.None;
		}

		switch (keyExchange) {

			case ZRTP:
				return SecurityStatus.KeyExchange.ZRTP.toString();
			case SDES:
				return SecurityStatus.KeyExchange.SDES.toString();
			case DTLS:
				return SecurityStatus.KeyExchange.DTLS.toString();
			case None:
			default:
				return SecurityStatus.KeyExchange.None.toString();

		}
	}

	public void setOnCallInfoClickListener(OnClickListener listener) {
		mInfoView.setOnClickListener(listener);
	}

	/**
	 * An index outside 0..4 returns without touching the image, leaving the previous level shown.
	 * The index string becomes the content description.
	 */
	private void setEnergyBars(ImageView bar, int index, int[] set) {
		if (index < 0 || index > 4) {
			return;
		}

		// The drawable is mirrored for right-to-left layouts.
		Drawable drawable = DrawableUtil.getRtlMirroredDrawable(AndroidUtil.getDrawable(set[index]));
		bar.setImageDrawable(drawable);
		bar.setContentDescription(String.valueOf(index));
	}

	/**
	 * The bar is made visible before the index check, so an out-of-range level still shows the old
	 * image.
	 */
	private void updateIncomingAudioEnergyBars(float scaledEnergy) {
		mInEnergyBars.setVisibility(View.VISIBLE);
		setEnergyBars(mInEnergyBars, getScaledEnergy(scaledEnergy), mInBarsIndicator);
	}


	private void updateOutgoingAudioEnergyBars(float scaledEnergy) {
		mOutEnergyBars.setVisibility(View.VISIBLE);
		setEnergyBars(mOutEnergyBars, getScaledEnergy(scaledEnergy), mOutBarsIndicator);
	}

	public void updateAudioEnergyBars(float scaledEnergyIn, float scaledEnergyOut) {
		updateIncomingAudioEnergyBars(scaledEnergyIn);
		updateOutgoingAudioEnergyBars(scaledEnergyOut);
	}

	public void hideAudioEnergyBars() {
		mInEnergyBars.setVisibility(View.GONE);
		mOutEnergyBars.setVisibility(View.GONE);
	}

	// The received energy peak values range from 0 to 1.
	// This method maps the peak values onto the 5 bars
	// using a logarithmic scale.
	private int getScaledEnergy(float scaledEnergy) {
		// Truncation toward zero gives these examples: 1.0 gives log10 0, plus 4, so 4; 0.01 gives
		// -2/4+4 = 3.5, so 3; 0.000001 gives -6/4+4 = 2.5, so 2. Anything below 0.000001 gives 0.
		// Values above 1 can exceed 4 and are then ignored by setEnergyBars.
		return (int) (scaledEnergy < 0.000001f ? 0 : (Math.log10(scaledEnergy) / 4 + 4));
	}

	public enum StreamType {
		AUDIO, VIDEO
	}

	/**
	 * The listener gets no argument, so the tapped stream is kept in mStreamType for the later
	 * dialog call.
	 */
	private void showSecureInfo(StreamType stream) {
		mStreamType = stream;
		//noinspection ConstantConditions
		if (mOnSecureInfoClickListener != null) {
			mOnSecureInfoClickListener.onSecureInfoClicked();
		}
	}

	/**
	 * The SAS text is always taken from the audio stream's ZRTP data, whichever stream was tapped.
	 * An unconfirmed SAS is wrapped in parentheses.
	 */
	public void showSecureInfo(String zrtpRemotePhone, boolean showZrtpValidness, boolean showRemote) {
		String sasInfo;

		SecurityStatus.Stream audio = mSecurityStatus.audio;
		if (!audio.zrtp.confirmInfoValid) {
			sasInfo = "(" + audio.zrtp.confirmInfoFromMitmSas + ")";
		}
		else {
			sasInfo = audio.zrtp.confirmInfoSas;
		}

		// Any type other than AUDIO, including a null mStreamType, selects the video stream and
		// title.
		SecurityStatus.Stream stream = mStreamType == StreamType.AUDIO
				? mSecurityStatus.audio
				: mSecurityStatus.video;
		int title = mStreamType == StreamType.AUDIO
				? R.string.audio_stream
				: R.string.video_stream;

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(title);

		boolean confirm = stream.zrtp.confirmInfoValid;

		StringBuilder sb = new StringBuilder();
		// A wrapped SAS is at least 2 characters long. For example, an empty inner value gives
		// "()" with length 2, so length > 2 means the inner text is non-empty.
		if ((!confirm && sasInfo.length() > 2) || (confirm && !TextUtils.isEmpty(sasInfo))) {
			sb.append(sasInfo).append("\n");
		}

		// With an empty or null remote phone, the unknown-party string is shown.
		if (stream.keyExchange == SecurityStatus.KeyExchange.ZRTP && showZrtpValidness) {
			if (TextUtils.isEmpty(zrtpRemotePhone)) {
				sb.append(AndroidUtil.getResources()
						.getString(R.string.unknown_party));
			}
			else {
				sb.append(zrtpRemotePhone);
			}
			sb.append("\n");
		}

		if (stream.zrtp.mitm && showRemote) {
			if ((stream.zrtp.cache.flags & 0x10) != 0) {
				sb.append(AndroidUtil.getResources().getString(R.string.pbx_trusted));
			}
			else {
				sb.append(AndroidUtil.getResources().getString(R.string.pbx_untrusted));
			}
			sb.append("\n");
		}

		// The cipher suite description is always the last line, with no trailing newline.
		sb.append(stream.cipherSuite.description);

		builder.setMessage(sb.toString());
		builder.setPositiveButton(android.R.string.ok, null);
		AlertDialog dialog = builder.create();
		ViewUtil.setDialogShowListener(dialog);
		// Any earlier dialog is dismissed before showing, so only the newest one is tracked in
		// mSecureInfoDialog.
		dismissSecureInfo();
		dialog.show();
		mSecureInfoDialog = dialog;
	}

	public void dismissSecureInfo() {
		if (mSecureInfoDialog == null) return;
		mSecureInfoDialog.dismiss();
		mSecureInfoDialog = null;
	}

	/**
	 * Null hides the rate with INVISIBLE, so the view keeps its layout space.
	 */
	public void setRateText(String text) {
		if (text != null) {
			mRateTextView.setText(text);
			mRateTextView.setVisibility(VISIBLE);
		}
		else {
			mRateTextView.setVisibility(INVISIBLE);
		}
	}

	public void setOnSecureInfoClickListener(OnSecureInfoClickListener onSecureInfoClickListener) {
		mOnSecureInfoClickListener = onSecureInfoClickListener;
	}

	public interface OnSecureInfoClickListener {
		void onSecureInfoClicked();
	}
}
