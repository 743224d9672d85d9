package com.miui.zeus.landingpage.sdk;

/**
 * Subclass of BaseFragment with no members of its own.
 */
public class SettingBaseFragment extends BaseFragment {
}
