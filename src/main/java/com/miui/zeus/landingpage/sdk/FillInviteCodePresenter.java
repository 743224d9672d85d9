package com.miui.zeus.landingpage.sdk;

/**
 * Presenter contract of the enter-invite-code screen (FillInviteCodeActivity).
 */
public interface FillInviteCodePresenter extends BasePresenter {

    /**
     * Submits the invite code the user typed.
     */
    void submitInviteCode(String code);
}
