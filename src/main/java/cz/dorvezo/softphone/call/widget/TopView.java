/*
 * Drives the header of a call screen. It inflates its layout, keeps the photo, call actions, call
 * info and top control views, and mostly forwards calls to the call actions and call info views.
 * The constructor precomputes a compact height and a large height. adjustViewHeight picks one of
 * them or animates from large to compact; when the view's height is MATCH_PARENT it only toggles
 * call action visibility instead. One shared listener chains animations: the start of the resize
 * launches a fade-in of the call actions, and mListenerType tells the listener which stage is
 * running.
 */
package cz.dorvezo.softphone.call.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.telecom.AudioEndpoint;
import cz.dorvezo.softphone.call.CallFunctions;
import cz.dorvezo.softphone.call.CallInfo;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.Units;

public class TopView extends FrameLayout
{

    /**
     * Resizes a view linearly between two pixel heights over ANIMATION_DURATION by rewriting its
     * layout height on each frame; the view must already have layout params.
     */
    public static class ResizeViewAnimation extends Animation {

        View view;
        int fromHeight;
        int toHeight;

        public ResizeViewAnimation(View view, int fromHeight, int toHeight) {
            setDuration(ANIMATION_DURATION);
            this.view = view;
            this.fromHeight = fromHeight;
            this.toHeight = toHeight;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear interpolation: from 800 to 300 at interpolatedTime 0.5 gives (300 - 800) *
            // 0.5 + 800 = 550, and the cast drops any fraction.
            float calculatedHeight = ((toHeight - fromHeight) * interpolatedTime) + fromHeight;
            view.getLayoutParams().height = (int) calculatedHeight;
            // Changing the layout params alone does not remeasure the view, so a layout pass is
            // requested on every frame.
            view.requestLayout();
        }
    }

    public final static int MENU_NO_VIDEO = 0;
    public final static int MENU_FRONT_CAMERA = 1;
    public final static int MENU_REAR_CAMERA = 2;
    public final static int MENU_STOP_VIDEO = 3;
    public final static int CALL_ACTION_ALPHA = 204;

    private final static long ANIMATION_DURATION = 500L;

    public enum TransitionType {
        OutgoingNoTransition, IncomingNoTransition, PerformTransition;
    }

    public enum AnimationListenerType {
        CallActions, CallInfo, PhotoView;
    }

    /**
     * Stage marker read by mAnimationListener. It starts at CallInfo so that the first animation
     * start launches the call actions fade-in, and animateCallActionsView switches it to
     * CallActions.
     */
    AnimationListenerType mListenerType = AnimationListenerType.CallInfo;

    private final ImageView mUserPhotoView;
    private final CallActionsView mCallActionsView;
    private final CallInfoView mCallInfoView;
    private final LinearLayout mTopControlLayout;
    private final Resources mRes;
    private final int mViewHeight;
    private final int mCallInfoHeight;
    private final int mViewHeightLarge;

    public TopView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.top_view, this);

        mUserPhotoView = findViewById(R.id.user_photo);
        mCallActionsView = findViewById(R.id.call_actions);
        mCallInfoView = findViewById(R.id.callInfo);
        mTopControlLayout = findViewById(R.id.topControlLayout);
        // Call actions start hidden; adjustViewHeight or the animation chain makes them visible.
        mCallActionsView.setVisibility(View.GONE);

        mRes = getResources();

        // Compact height is the call action row with its margin above and below, plus the call
        // info block. For example, margin 16, item 72 and info 120 give 32 + 72 + 120 = 224 px.
        mViewHeight = 2*mRes.getDimensionPixelOffset(R.dimen.call_action_margin) +mRes.getDimensionPixelOffset(R.dimen.call_action_item_height) +
                 mRes.getDimensionPixelSize(R.dimen.call_info_height) ;

        mCallInfoHeight = mRes.getDimensionPixelSize(R.dimen.call_info_height);
        final int statusBarHeight = Utils.getStatusBarHeight(getResources());

        // Large height is the screen height in pixels less Units.dp(290) and the status bar
        // height; it is computed once here and never recomputed.
        mViewHeightLarge = AndroidUtil.getAndroidMetrics().getMetricsHeightPixels()- Units.dp(290.0f)- statusBarHeight;
    }

    public void adjustViewHeight(TransitionType type){

        // A MATCH_PARENT height is left as it is; only call action visibility follows the
        // transition type.
        if(usesFillParentHeight()){
            adjustFillParentViewHeight(type);
            return;
        }

        switch (type) {
            // Outgoing call: the compact height is applied at once and the call actions are shown.
            case OutgoingNoTransition: // No Transition

                mCallActionsView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = getLayoutParams();
                params.height = mViewHeight;

                ViewGroup.LayoutParams paramsInfo = mCallInfoView.getLayoutParams();
                paramsInfo.height = mCallInfoHeight;
                requestLayout();
                break;

            // Incoming call: this view and the call info both take the large height, so the call
            // info fills the whole header and the call actions are hidden.
            case IncomingNoTransition:

                params = getLayoutParams();
                params.height = mViewHeightLarge;

                paramsInfo = mCallInfoView.getLayoutParams();
                paramsInfo.height = mViewHeightLarge;

                requestLayout();

                mCallActionsView.setVisibility(View.GONE);

                break;
            // Shrinks this view and the call info together from the large height to their compact
            // heights. Only the outer animation carries the listener, whose start fires the call
            // actions fade-in. The start value is fixed, so the view is expected to be at the
            // large height.
            case PerformTransition:
                ResizeViewAnimation animationView = new ResizeViewAnimation(this, mViewHeightLarge, mViewHeight);
                animationView.setAnimationListener(mAnimationListener);
                startAnimation(animationView);

                ResizeViewAnimation animationViewInfo = new ResizeViewAnimation(mCallInfoView, mViewHeightLarge, mCallInfoHeight);
                mCallInfoView.startAnimation(animationViewInfo);


                break;
            default:
                break;
        }
    }


    private boolean usesFillParentHeight(){
        ViewGroup.LayoutParams params = getLayoutParams();
        // Null params, as before the view is attached, count as not filling the parent.
        return params != null && params.height == LayoutParams.MATCH_PARENT;
    }

    /**
     * Adjusts the visibility of call actions when the view height is set to MATCH_PARENT.
     * This makes sure that the call actions are visible on outgoing call and gone on incoming call
     *
     * @param type the type of the transition
     */
    private void adjustFillParentViewHeight(TransitionType type){
        //When the height is set to MATCH_PARENT in XML we need to manually adjust the visibility
        //of the call actions. The height itself is not adjusted, only the visibility of call
        //actions is toggled based on transition.

        switch (type) {
            case OutgoingNoTransition:
                mCallActionsView.setVisibility(View.VISIBLE);
                break;
            case IncomingNoTransition:
                mCallActionsView.setVisibility(View.GONE);
                break;
            // Unlike the fixed-height path, no fade runs here; the actions just appear.
            case PerformTransition:
                mCallActionsView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        //We need it for the call actions to be shown correctly
        requestLayout();
    }

    /**
     * Passing true hides the call actions, call info and top control layout, and passing false
     * shows them again.
     */
    public void setViewVisibility(boolean show){

        //keep the top view space occupied
        mCallActionsView.setVisibility(show? View.INVISIBLE:View.VISIBLE);
        mCallInfoView.setVisibility(show? View.INVISIBLE:View.VISIBLE);

        mTopControlLayout.setVisibility(show? View.INVISIBLE:View.VISIBLE);
    }

    public void changeMuteState(boolean mute)
    {
        mCallActionsView.changeMuteState(mute);
    }

    public void setCallAudioRouteIcon(AudioEndpoint audioRouteType)
    {
        mCallActionsView.setAudioRouteIcon(audioRouteType);
    }

    public void updateCallActions(CallFunctions callFunctions)
    {
        mCallActionsView.updateControls(callFunctions);
    }

    public void startCallElapsedTime(long callStartTimeMillis){
        mCallInfoView.startEventElapsedTime(callStartTimeMillis);
    }

    public void stopCallElapsedTime(){
        mCallInfoView.stopEventElapsedTime();
    }

    public void updateCallInfo(CallInfo callInfo){
        // The background is set first, then the call info; callInfo must not be null.
        setTopViewBackgroundColor(callInfo.getBackgroundColor());
        mCallInfoView.updateCallInfo(callInfo);
    }

    public void setUserImageBitmap(final Bitmap image)
    {
        mUserPhotoView.setImageBitmap(image);
    }

    public void setUserImageDrawable(final Drawable drawable)
    {
        mUserPhotoView.setImageDrawable(drawable);
    }

    public void setTopViewBackgroundColor(final int color){
        mTopControlLayout.setBackgroundColor(color);

        // CALL_ACTION_ALPHA is passed to DrawableUtil.setButtonAlpha on every color change, so the
        // alpha is reapplied each time.
        DrawableUtil.setButtonAlpha(mTopControlLayout, CALL_ACTION_ALPHA);
    }

    public void setVideoActionDrawable(Drawable d)
    {
        mCallActionsView.setVideoActionDrawable(d);
    }

    public void updateFullScreenVideoButtonVisibility(boolean show)
    {
        mCallActionsView.updateFullScreenVideoButtonVisibility(show);
    }

    public void setCallActionsListener(CallActionsView.CallActionsListener l)
    {
        mCallActionsView.setCallActionsListener(l);
    }

    ///////////////////////////////////////////////////////////////////
//                         ANIMATIONS                            //
///////////////////////////////////////////////////////////////////
    public void animateCallActionsView(boolean showClock){
        // With showClock true, the stage is set to CallActions before the fade-in starts, so the
        // listener's start makes the actions visible and the fade plays over ANIMATION_DURATION.
        // With false, the actions appear at once.
        if(showClock) {
            mListenerType = AnimationListenerType.CallActions;
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(ANIMATION_DURATION);
            fadeIn.setAnimationListener(mAnimationListener);
            mCallActionsView.startAnimation(fadeIn);
        }else{
            mCallActionsView.setVisibility(View.VISIBLE);
        }
    }

    Animation.AnimationListener mAnimationListener = new Animation.AnimationListener(){

        @Override
        public void onAnimationStart(Animation animation) {
            // A resize start (stage CallInfo) launches the fade-in, and a fade-in start (stage
            // CallActions) makes the actions visible so the fade can be seen. The stage stays
            // CallActions afterwards, so a later resize start only shows the actions without
            // fading.
            if(mListenerType == AnimationListenerType.CallInfo){
                animateCallActionsView(true);
            }else if(mListenerType == AnimationListenerType.CallActions){
                mCallActionsView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public CallInfoView getCallInfoView(){
        return mCallInfoView;
    }

    public int getViewHeight(){
        // Returns the layout parameter, not the measured height, so the result may be the
        // MATCH_PARENT constant; layout params must be set.
        return getLayoutParams().height;
    }

    public void changeHoldState(String callTimeDisplay) {
        mCallInfoView.changeHoldState(callTimeDisplay);
    }

    public void setOnCallInfoClickListener(View.OnClickListener mTopViewOnClick) {
        mCallInfoView.setOnCallInfoClickListener(mTopViewOnClick);
    }
}
