/*
 * Lists the messages from the history endpoint in a vertical RecyclerView. Every onResume styles
 * the system bars and starts a fresh fetch, and onPause cancels any call in flight, so at most one
 * request is pending and each return to the screen reloads the list. A successful result reaches
 * the adapter on the UI thread and replaces what it showed.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.SecyMessageAdapter;
import com.bellevio.weather.db.model.SecyMessage;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.util.ApiClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SecyMessageActivity extends AppCompatActivity {

    private ImageView backButton;
    private RecyclerView messageRecyclerView;
    private SecyMessageAdapter messageAdapter;
    private Call<DataResult<List<SecyMessage>>> historyCall;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, as Android requires for
     * starting from an application or service context; any exception during launch is swallowed,
     * and the call then does nothing.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, SecyMessageActivity.class);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    private void requestHistory() {
        // Cancelling the earlier call keeps only one request active; its failure callback then
        // sees isCanceled and returns quietly.
        if (historyCall != null) {
            historyCall.cancel();
        }
        historyCall = ApiClient.getInstance().getApiService().getSecyMessagesHistory();
        historyCall.enqueue(new CustomCallback<DataResult<List<SecyMessage>>>() {
            @Override
            public void onFailure(Call<DataResult<List<SecyMessage>>> call, Throwable t) {
                // Cancellations from onPause or from a newer request stop here, so only real
                // failures reach CustomCallback's default handling.
                if (call.isCanceled()) {
                    return;
                }
                super.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<DataResult<List<SecyMessage>>> call, Response<DataResult<List<SecyMessage>>> response) {
                // Both HTTP success and the body's own success flag are required; any other
                // outcome leaves the current list as it was.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    showMessagesAsync(response.body().getResult());
                }
            }
        });
    }

    private void showMessagesAsync(List<SecyMessage> messages) {
        // ThreadUtils.runOnUiThread runs the refresh on the main thread, whatever thread delivers
        // the callback.
        ThreadUtils.runOnUiThread(() -> refreshAdapter(messages));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secy_message);

        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener((v) -> onBackClick(v));
        messageRecyclerView = (RecyclerView) findViewById(R.id.rv_msgs);
        messageAdapter = new SecyMessageAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        messageRecyclerView.setLayoutManager(manager);
        messageRecyclerView.setAdapter(messageAdapter);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings take effect only when init() is called at the end, and they are applied
        // again on every resume.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
        requestHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume requests the history again.
        if (historyCall != null) {
            historyCall.cancel();
        }
    }

    private void refreshAdapter(List<SecyMessage> msgs) {
        // A full notifyDataSetChanged follows, so every visible row binds again to the new list.
        messageAdapter.setMessages(msgs);
        messageAdapter.notifyDataSetChanged();
    }
}
