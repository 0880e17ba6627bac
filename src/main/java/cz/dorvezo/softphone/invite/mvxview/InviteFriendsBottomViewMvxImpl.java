/*
 * Inflates the invite bottom layout and fills its message text from a theme string. Each tap on
 * the invite button is passed on to every registered listener. The message text can be hidden, and
 * its current text can be read back.
 */
package cz.dorvezo.softphone.invite.mvxview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.theme.ThemeUtil;

public class InviteFriendsBottomViewMvxImpl extends BaseObservableViewMvx<InviteFriendsBottomViewMvx.Listener> implements InviteFriendsBottomViewMvx {
    private final TextView mInviteView;
    private final TextView mMessageTextView;

    public InviteFriendsBottomViewMvxImpl(Context context, ViewGroup container) {
        setRootView(LayoutInflater.from(context).inflate(R.layout.invite_friends_bottom_layout, container));

        mInviteView = findViewById(R.id.invite_button);
        mMessageTextView = findViewById(R.id.invite_message_text);
        // The message is looked up once, at construction, from the theme string named
        // "@invite_message".
        mMessageTextView.setText(ThemeUtil.findThemeStringByName(context, "@invite_message"));

        mInviteView.setOnClickListener(view -> onInviteClicked());
    }

    @Override
    public void setTextInputVisibility(int visibility) {
        mMessageTextView.setVisibility(visibility);
    }

    @Override
    public String getTextInputText() {
        return mMessageTextView.getText().toString();
    }

    /**
     * Runs on each tap of the invite button and calls onInviteButtonClicked on each listener
     * returned by getListeners().
     */
    private void onInviteClicked(){
        for(Listener listener : getListeners()){
            listener.onInviteButtonClicked();
        }
    }

}
