/*
 * Shows a like counter and a share button on a positive-feedback screen, with a WhaleFragment
 * placed into its layout. Creating the view reads the stored like flag and count from preferences,
 * builds a new count from the stored one, and saves it back, so each visit shows a larger number.
 * Tapping like shows the count plus one, swaps to the pressed image and flashes a "+1" label for
 * two seconds. Tapping share sends a summary of the first stored city through WeChat when the
 * installed client is new enough, and otherwise shows a toast.
 */
package com.miui.zeus.landingpage.sdk;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.xz.tianqi.R;

import com.bellevio.weather.db.model.City;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.PreferenceHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.mvp.ui.view.custom.ShareDialog;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class FeedbackGoodFragment extends Fragment {
    private int likeCount;
    private boolean liked;
    private TextView plusOneText;
    private ImageView likeImage, shareImage;
    private TextView likeCountText;

    /**
     * Returns the old count plus a random 0–999 when one is stored, else a fresh value in
     * 20000–69999; e.g. old 25000 gives 25000–25999. The double-to-int cast truncates and
     * saturates at Integer.MAX_VALUE.
     */
    private int generateLikeCount(int oldCount) {
        if (oldCount > 0) {
            return (int) (oldCount + Math.random() * 1000);
        } else {
            return (int) (20000 + Math.random() * 50000);
        }
    }

    /**
     * Runs two seconds after a like tap, when the fragment may already be detached, so it only
     * hides the label while still added.
     */
    private void hidePlusOne() {
        if (isAdded()) {
            plusOneText.setVisibility(View.GONE);
        }
    }

    private void onLikeClick(View v) {
        // Shows likeCount + 1 without changing the field or any preference, so repeated taps show
        // the same number.
        likeCountText.setText(String.valueOf(likeCount + 1));
        likeImage.setImageResource(R.drawable.ic_whale_like_press);
        plusOneText.setVisibility(View.VISIBLE);
        new Handler().postDelayed(this::hidePlusOne, 2000);
        Analytics.onEvent("feedbackGoodLike");
    }

    private void onShareClick(View v) {
        new ShareDialog();
        Analytics.onEvent("feedbackGoodShareClick");
        IWXAPI wxApi = WxShareHelper.createApi(getActivity());
        // the installed WeChat must support at least this SDK level
        if (wxApi.getWXAppSupportAPI() >= 553779201) {
            // The share text is built from the first City row returned by the database helper.
            City city = DbHelper.getInstance().queryFirst(City.class);
            WxShareHelper.share(getActivity(), wxApi, WeatherTextHelper.citySummaryText(city), "",
                    "FeedbackGoodFragment");
        } else {
            Toast.makeText(getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_good, container, false);
        // Uses the activity's fragment manager to put a WhaleFragment into the whale_fragment
        // container; commit() applies it asynchronously.
        FragmentTransaction fragmentTransaction = getActivity().getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.whale_fragment, new WhaleFragment());
        fragmentTransaction.commit();

        liked = PreferenceHelper.getBoolean(getActivity(), "feedbackLike", false);
        int oldLikeCount = PreferenceHelper.getInt(getActivity(), "feedbackLikeCount", 0);
        // The count is regenerated and persisted on every view creation, so it only grows between
        // visits.
        likeCount = generateLikeCount(oldLikeCount);
        PreferenceHelper.putInt(getActivity(), "feedbackLikeCount", likeCount);
        plusOneText = view.findViewById(R.id.like_plus_one_text_view);
        likeImage = view.findViewById(R.id.like_image_view);
        likeCountText = view.findViewById(R.id.like_count_text_view);
        shareImage = view.findViewById(R.id.share_image_view);
        likeCountText.setText(String.valueOf(likeCount));
        if (liked) {
            PreferenceHelper.putBoolean(getActivity(), "feedbackLike", true);
            likeImage.setImageResource(R.drawable.ic_whale_like_press);
        } else {
            likeImage.setImageResource(R.drawable.ic_whale_like_default);
            // The like listener is attached only when the stored flag is false; an already-liked
            // view stays in the pressed state with no tap handling.
            likeImage.setOnClickListener(this::onLikeClick);
        }

        // The listener is set whatever the feature switch says; the switch only controls
        // visibility.
        shareImage.setOnClickListener(this::onShareClick);
        if (FeatureSwitch.isShareEnabled()) {
            shareImage.setVisibility(View.VISIBLE);
        } else {
            shareImage.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent("feedbackGoodFragment");
    }
}
