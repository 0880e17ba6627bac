package cz.dorvezo.softphone.invite.mvxview;

import cz.dorvezo.common.viewmvx.ObservableViewMvx;

/**
 * Bottom bar of the invite screen with the invite message and the invite button.
 */
public interface InviteFriendsBottomViewMvx extends ObservableViewMvx<InviteFriendsBottomViewMvx.Listener> {

    void setTextInputVisibility(int visibility);

    String getTextInputText();

    interface Listener {
        void onInviteButtonClicked();
    }
}
