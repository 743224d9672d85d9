/*
 * Lets the user remove their account: a button opens a confirmation dialog, and confirming sends a
 * logoff request through the shared API client. A reply that carries data replaces the stored user
 * token, reveals the second layout and records the current time under "refresh_token". A reply
 * without data, or a failed call, shows a short retry-later toast.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.bellevio.weather.WeatherApplication;
import com.bellevio.weather.db.model.UserTokenData;
import com.bellevio.weather.http.response.UserNewTokenResponse;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.manager.TokenManager;
import com.bellevio.weather.mvp.ui.view.custom.DestroyAccountDialog;
import com.bellevio.weather.util.ApiClient;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DestroyAccountFragment extends Fragment {
    private View rootView;
    private LinearLayout logoutLayout;
    private Button destroyButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once here, and the network callback later uses logoutLayout, so
        // this must run before any confirm click.
        rootView = inflater.inflate(R.layout.fragment_setting_account_destory, container, false);
        destroyButton = rootView.findViewById(R.id.btn);
        logoutLayout = rootView.findViewById(R.id.layout2);
        destroyButton.setOnClickListener(this::showConfirmDialog);
        return rootView;
    }

    private void showConfirmDialog(View view) {
        DestroyAccountDialog dialog = new DestroyAccountDialog();
        Bundle bundle = new Bundle();
        // The listener is set before the dialog is shown, so that confirming leads to
        // requestLogoff.
        dialog.setConfirmListener(this::onConfirmClicked);
        dialog.showDialog(getActivity());
    }

    private void onConfirmClicked(View view) {
        requestLogoff();
    }

    private void requestLogoff() {
        Call<UserNewTokenResponse> call = ApiClient.getInstance().getApiService().getUserLogoff();
        call.enqueue(new Callback<UserNewTokenResponse>() {
            @Override
            public void onResponse(Call<UserNewTokenResponse> call, Response<UserNewTokenResponse> response) {
                // A null response, body or data all take the failure branch, so a reply that
                // carries no token never overwrites the saved one.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    UserTokenData userTokenData = response.body().getData();
                    TokenManager.getInstance().saveUserToken(userTokenData);
                    logoutLayout.setVisibility(View.VISIBLE);
                    // Stores epoch milliseconds from Date.getTime().
                    PreferenceHelper.putLong(WeatherApplication.getAppContext(), "refresh_token", new Date().getTime());
                } else {
                    // The reply can arrive after the fragment has left its activity, so the toast
                    // needs a live activity as its context.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserNewTokenResponse> call, Throwable t) {
                // Same guard as the empty-reply branch, and the same message, so the user cannot
                // tell a transport error from an empty reply.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    Toast.makeText(getActivity(), "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
