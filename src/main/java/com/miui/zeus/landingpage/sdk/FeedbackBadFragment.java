/*
 * Builds the suggestion form and sends it. onCreateView inflates the layout, keeps the two text
 * fields and wires the submit button to onSubmitClick. onSubmitClick checks the suggestion, logs
 * the event and queues the network call. Both reply callbacks check isAdded before they touch the
 * screen.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.ui.view.custom.FeedbackDialog;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.StringUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * FeedbackActivity's "feedbackBadFragment" page: the suggestion form. An empty suggestion is
 * refused with a toast; a filled one goes with the optional contact to the backend (and the event
 * log); once the backend has it the form is cleared and FeedbackDialog thanks the user.
 */
public class FeedbackBadFragment extends Fragment {

    /**
     * Both fields are set in onCreateView and read by onSubmitClick. The button lives in the same
     * inflated view, so a click always finds them set.
     */
    private EditText contentEdit;
    private EditText contactEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feedback_bad, container, false);
        contentEdit = rootView.findViewById(R.id.et_feedback_content);
        contactEdit = rootView.findViewById(R.id.et_feedback_contact);
        rootView.findViewById(R.id.btn_feedback_submit).setOnClickListener(this::onSubmitClick);
        return rootView;
    }

    private void onSubmitClick(View v) {
        // The text is trimmed before the empty check, so the check sees it without surrounding
        // whitespace.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        // The contact is optional and is sent even when empty. The same map feeds the analytics
        // event, and its value is reused as the request's contact argument.
        params.put("contact", contactEdit.getText().toString().trim());
        Analytics.onEvent("appSuggest", params);
        ApiClient.getInstance().getApiService().postAppFeedback(content, params.get("contact"))
                .enqueue(new CustomCallback<DataResult>() {
                    @Override
                    public void onResponse(Call<DataResult> call, Response<DataResult> response) {
                        // The base callback runs first, so its own handling is not skipped by the
                        // early return below.
                        super.onResponse(call, response);
                        // The reply can arrive after the fragment has left its activity.
                        // getActivity would then be null, so the toast and dialog are skipped.
                        if (!isAdded()) {
                            return;
                        }
                        // Success needs three things: an HTTP success code, a body, and the body's
                        // own success flag. If any one is missing, the user gets the retry toast.
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                            // The fields are cleared only on success, so a failed attempt keeps
                            // the typed text for another try.
                            contentEdit.setText("");
                            contactEdit.setText("");
                            new FeedbackDialog(getActivity()).show();
                        } else {
                            Toast.makeText(getActivity(), "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResult> call, Throwable t) {
                        super.onFailure(call, t);
                        if (isAdded()) {
                            Toast.makeText(getActivity(), "提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
