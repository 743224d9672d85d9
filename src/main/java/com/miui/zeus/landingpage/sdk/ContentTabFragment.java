package com.miui.zeus.landingpage.sdk;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.TabDetail;
import com.bellevio.weather.http.response.DataResult;
import com.bellevio.weather.http.service.CustomCallback;
import com.bellevio.weather.mvp.model.NewsItemModel;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.ApiClient;
import com.bellevio.weather.util.CollectionUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A main-screen tab other than the weather tab. newTabFragment(TabDetail) makes the fragment of a
 * tab: the profile page for code 3, otherwise a content tab (feed, code 7; daily tab, code 9) titled with the
 * tab's name. The feed tab lists the backend's entries (FeedAdapter), or its empty state when none
 * could be loaded; any other content tab shows its title alone.
 */
public class ContentTabFragment extends Fragment {

    private static final String ARG_CODE = "tab_code";
    private static final String ARG_NAME = "tab_name";

    private boolean shown;
    private TextView titleView;

    public static Fragment newTabFragment(TabDetail tab) {
        if (tab.getFragment() == 3) {
            return ProfileFragment.newInstance();
        }
        ContentTabFragment fragment = new ContentTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CODE, tab.getFragment());
        args.putString(ARG_NAME, tab.getName());
        fragment.setArguments(args);
        return fragment;
    }

    public int getTabCode() {
        return getArguments() == null ? 0 : getArguments().getInt(ARG_CODE);
    }

    /**
     * The tab became the selected one.
     */
    public void onTabSelected() {
        if (shown) {
            return;
        }
        shown = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("tab", String.valueOf(getTabCode()));
        Analytics.onEvent("showContentTab", params);
    }

    /**
     * Another tab is about to be selected; MainActivity calls this on every content tab first.
     */
    public void onTabUnselected() {
        shown = false;
    }

    public boolean isShown() {
        return shown;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getTabCode() == 7) {
            View feed = inflater.inflate(R.layout.fragment_feed, container, false);
            loadFeed(feed.findViewById(R.id.rv_feed), feed.findViewById(R.id.tv_feed_empty));
            return feed;
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.white));
        titleView = new TextView(inflater.getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ContextCompat.getColor(inflater.getContext(), R.color.text_22));
        titleView.setText(getArguments() == null ? "" : getArguments().getString(ARG_NAME));
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** One call for the feed's entries; an empty or failed answer shows the empty state. */
    private void loadFeed(RecyclerView list, View empty) {
        FeedAdapter adapter = new FeedAdapter(list.getContext());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(adapter);
        ApiClient.getInstance().getApiService().getFeedList().enqueue(new CustomCallback<DataResult<List<NewsItemModel>>>() {
            @Override
            public void onResponse(Call<DataResult<List<NewsItemModel>>> call, Response<DataResult<List<NewsItemModel>>> response) {
                super.onResponse(call, response);
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()
                        && CollectionUtils.isNotEmpty(response.body().getResult())) {
                    adapter.setItems(response.body().getResult());
                } else {
                    empty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<DataResult<List<NewsItemModel>>> call, Throwable t) {
                super.onFailure(call, t);
                empty.setVisibility(View.VISIBLE);
            }
        });
    }
}
