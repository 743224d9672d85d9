/*
 * Shows VR scenes in a paged, two-column staggered grid with a back button. onCreate sets up the
 * SwipeRecyclerView with VrSceneAdapter and a load-more listener, then requests the first page.
 * Later pages are requested when the list asks for more. cursorId and isLastPage carry paging
 * state between requests: each successful response replaces the cursor sent with the next vrList
 * call and hands its scenes to the adapter. onResume reapplies white status and navigation bars
 * every time the screen returns.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.VrSceneAdapter;
import com.bellevio.weather.db.model.VrData;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.response.PageResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.util.ApiClient;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class VrActivity extends BaseKpAdActivity {

    private SwipeRecyclerView recyclerView;
    private ImageView backButton;

    private VrSceneAdapter adapter;

    /**
     * Starts at 0 for the first request. Afterwards it holds the cursor the server returned with
     * the last page, not a count of loaded items.
     */
    private int cursorId = 0;
    /**
     * Changes only on a successful response. A failure keeps the previous value, so the list may
     * ask again.
     */
    private boolean isLastPage = false;

    private void loadMore() {
        loadVrData();
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Links the list's load-more event to loadVrData, which reuses the current cursorId.
     */
    private SwipeRecyclerView.LoadMoreListener loadMoreListener = this::loadMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, VrActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void loadVrData() {
        ApiClient.getInstance()
                .getApiService()
                .vrList(cursorId)
                .enqueue(new CustomCallback<DataResult<PageResult<List<VrData>>>>() {
                    @Override
                    public void onFailure(Call<DataResult<PageResult<List<VrData>>>> call, Throwable t) {
                        // A failed request ends the loading state and still reports more pages
                        // unless the last page was already reached, so further scrolling can
                        // retry.
                        recyclerView.loadMoreFinish(false, !isLastPage);
                    }

                    @Override
                    public void onResponse(Call<DataResult<PageResult<List<VrData>>>> call, Response<DataResult<PageResult<List<VrData>>>> response) {
                        if (!response.isSuccessful() || !response.body().isSuccess()) {
                            recyclerView.loadMoreFinish(false, !isLastPage);
                            return;
                        }

                        // The flag of the page just loaded decides whether the list may ask for
                        // another page, so paging stops once the last page is in.
                        isLastPage = response.body().getResult().isLast();
                        // The server's cursor replaces the old one. The next loadMore call sends
                        // it, so a page is never requested twice after a success.
                        cursorId = response.body().getResult().getCursorId();
                        recyclerView.loadMoreFinish(false, !isLastPage);


                        // Each page's scenes are passed to addScenes, and the whole grid is
                        // redrawn.
                        adapter.addScenes(response.body().getResult().getResult());
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vr);
        recyclerView = findViewById(R.id.srv);
        backButton = findViewById(R.id.iv_back);
        adapter = new VrSceneAdapter(this);
        // Two columns that scroll vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreListener(loadMoreListener);
        backButton.setOnClickListener(this::onBackClick);

        // First page request, sent with cursorId still 0.
        loadVrData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fitsSystemWindows keeps content clear of the status bar, and autoDarkModeEnable lets the
        // library darken the bar icons on the white background.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.fitsSystemWindows(true);
        statusBar.keyboardEnable(true);
        statusBar.navigationBarColor(R.color.white);
        statusBar.statusBarColor(R.color.white);
        statusBar.autoDarkModeEnable(true);
        statusBar.init();
    }
}
