/*
 * Shows a flu index page for one saved city. It reads a city id and a life-style type from the
 * launching intent and finds the matching entry in that city's cached weather. A timed run of
 * animations then reveals four text labels and counts up a percentage. A rotating ring drives the
 * timing: its two repeats reveal the second and third labels and swap the centre image, and its
 * end reveals the fourth label and the rate. Each label comes from the same flu rate through its
 * own threshold method, and the share area sends the city's summary text through the WeChat SDK.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.City_Table;
import com.miui.zeus.landingpage.sdk.WeatherCache;
import com.bellevio.weather.db.model.LifeStyle;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.util.Analytics;
import com.bellevio.weather.util.DensityUtil;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.wxapi.WxShareHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class CacheCodeActivity extends BaseKpAdActivity {
    public static final String TAG = CacheCodeActivity.class.getSimpleName();

    private Toolbar toolbar;
    private TextView titleTextView;
    private ImageView fluContentView;
    private View fluLingView;
    private View lingRingView;
    private TextView statusTextView;
    private View firstOneView;
    private View secondOneView;
    private View thirdOneView;
    private View forthOneView;
    private TextView firstOneText;
    private TextView secondOneText;
    private TextView thirdOneText;
    private TextView forthOneText;
    private TextView fluTextView;
    private TextView fluRateView;
    private City city;
    private LifeStyle lifeStyle;

    /**
     * Counts the ring's repeats so each repeat reveals the next label and image. It is only
     * incremented and never reset, so the sequence plays once per activity instance.
     */
    private int repeatCount;

    /**
     * Two-way label: a rate of 50 or less gives the first, above 50 the second. For example, 50
     * gives the first and 51 the second. Like every label method here, it returns an empty string
     * when no flu index was found.
     */
    private String getFluSimpleLevel(LifeStyle lifeStyle) {
        if (lifeStyle == null) {
            return "";
        }
        return lifeStyle.getFlu_rate() <= 50 ? "小" : "大";
    }

    /**
     * Maps the rate to a label for the fourth placeholder: up to 30, 31 to 50, and above 50, where
     * 51 to 70 and above 70 return the same label.
     */
    private String getFluRiskLevel(LifeStyle lifeStyle) {
        if (lifeStyle == null) {
            return "";
        }
        if (lifeStyle.getFlu_rate() <= 30) {
            return "低";
        } else if (lifeStyle.getFlu_rate() <= 50) {
            return "中等";
        } else if (lifeStyle.getFlu_rate() <= 70) {
            return "高";
        } else {
            return "高";
        }

    }

    /**
     * Uses the same thresholds as the risk label and fills the second placeholder. For example, a
     * rate of 40 falls in the 31 to 50 branch.
     */
    private String getFluDegree(LifeStyle lifeStyle) {
        if (lifeStyle == null) {
            return "";
        }
        if (lifeStyle.getFlu_rate() <= 30) {
            return "小";
        } else if (lifeStyle.getFlu_rate() <= 50) {
            return "中等";
        } else if (lifeStyle.getFlu_rate() <= 70) {
            return "大";
        } else {
            return "大";
        }
    }

    /**
     * Four-step scale for the third placeholder: up to 30, 31 to 50, 51 to 70, and above 70.
     */
    private String getFluQuality(LifeStyle lifeStyle) {
        if (lifeStyle == null) {
            return "";
        }
        if (lifeStyle.getFlu_rate() <= 30) {
            return "优";
        } else if (lifeStyle.getFlu_rate() <= 50) {
            return "良";
        } else if (lifeStyle.getFlu_rate() <= 70) {
            return "中";
        } else {
            return "较差";
        }
    }

    /**
     * Four-step scale shown as the large centre text once the ring stops. For example, 72 passes
     * every earlier check and lands in the last branch.
     */
    private String getFluProbability(LifeStyle lifeStyle) {
        if (lifeStyle == null) {
            return "";
        }
        if (lifeStyle.getFlu_rate() <= 30) {
            return "少发";
        } else if (lifeStyle.getFlu_rate() <= 50) {
            return "较易发";
        } else if (lifeStyle.getFlu_rate() <= 70) {
            return "易发";
        } else {
            return "极易发";
        }
    }

    /**
     * If no city matches cityId (default 0), the method stops before the cache lookup and
     * lifeStyle stays null.
     */
    private void loadCityFromIntent() {
        Intent intent = getIntent();
        long cityId = intent.getLongExtra("cityId", 0);
        city = DbHelper.getInstance().querySingle(City.class, City_Table.id.is(cityId));
        if (this.city == null) {
            return;
        }
        // The flu index of the city's cached weather, found by the type asked for; without it the
        // page shows no values and has nothing to share.
        String lifeStyleType = intent.getStringExtra("lifeStyleType");
        WeatherInfo weatherInfo = WeatherCache.get(city.getId());
        // Only the first entry whose type equals the requested one is kept. A null type, a missing
        // cache entry or a missing list leaves lifeStyle null.
        if (lifeStyleType != null && weatherInfo != null && weatherInfo.getLifeStyleList() != null) {
            for (WeatherInfo.LifeStyle item : weatherInfo.getLifeStyleList()) {
                if (lifeStyleType.equals(item.getType())) {
                    lifeStyle = item;
                    break;
                }
            }
        }
        LogUtil.log(TAG, "LifeStyle " + lifeStyle);
    }

    /**
     * Starts the animations before onCreate calls loadCityFromIntent. This works because lifeStyle
     * is only read inside animator callbacks, which run on later frames after onCreate has
     * returned.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        titleTextView = findViewById(R.id.title_text_view);
        titleTextView.setText("感冒指数");
        fluLingView = findViewById(R.id.iv_flu_ling);
        lingRingView = findViewById(R.id.iv_ling_ring);
        fluContentView = findViewById(R.id.iv_flu_content);
        statusTextView = findViewById(R.id.tv_status);
        firstOneView = findViewById(R.id.iv_first_one);
        secondOneView = findViewById(R.id.iv_second_one);
        thirdOneView = findViewById(R.id.iv_third_one);
        forthOneView = findViewById(R.id.iv_forth_one);
        firstOneText = findViewById(R.id.tv_first_one);
        secondOneText = findViewById(R.id.tv_second_one);
        thirdOneText = findViewById(R.id.tv_third_one);
        forthOneText = findViewById(R.id.tv_forth_one);
        fluTextView = findViewById(R.id.tv_flu_text);
        fluRateView = findViewById(R.id.tv_flu_rate);
        ViewGroup layout = findViewById(R.id.layout);
        startAnimations();
        setShareListener();
    }

    private void onNavigationClick(View v) {
        finish();
    }

    /**
     * Does nothing until the flu index is loaded. It logs the share with the index type, then
     * shares only if the installed app reports an API level at or above the constant compared
     * below; otherwise it shows a toast.
     */
    private void onShareClick(View v) {
        if (lifeStyle == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type", lifeStyle.getType());
        Analytics.onEvent("lifeStyleDetailClickShare", params);
        IWXAPI api = WxShareHelper.getWxApi(this);
        if (api.getWXAppSupportAPI() >= 0x21020001) {
            WxShareHelper.shareToWx(this, api, WeatherTextHelper.citySummaryText(city), "", "LifeStyleActivity");
        } else {
            Toast.makeText(this, R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Timing in ms: the ring turns once per 1000 ms for three cycles (one run plus
     * setRepeatCount(2)). So it repeats at 1000 and 2000 and ends at 3000, while the first image,
     * ling movement and placeholder spin start at 0.
     */
    private void startAnimations() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(lingRingView, "rotation", 0f, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(2);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The activity may be closing by 3000 ms, and with no flu index there is nothing
                // to show. In either case the reveal is skipped and the ring stays visible.
                if (isDestroyed() || isFinishing() || lifeStyle == null) {
                    return;
                }
                fluTextView.setVisibility(View.VISIBLE);
                fluRateView.setVisibility(View.VISIBLE);

                fluLingView.setVisibility(View.GONE);
                lingRingView.setVisibility(View.GONE);

                fluTextView.setText(getFluProbability(lifeStyle));
                statusTextView.setText(lifeStyle.getTxt());
                rotateAndReveal(forthOneView);
                // Counts the shown number from 0 up to the flu rate over 500 ms. For example, a
                // rate of 64 runs through intermediate integers and settles on 64.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, lifeStyle.getFlu_rate());
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        fluRateView.setText(animation.getAnimatedValue().toString());
                    }
                });
                valueAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // Repeat 0 fires at 1000 ms and repeat 1 at 2000 ms. Each swaps in the next image
                // and spins the next placeholder; repeat 1 also restarts the ling movement.
                switch (repeatCount) {
                    case 0:
                        rotateAndReveal(secondOneView);
                        showFluImage(R.drawable.flu_bacterial);
                        break;
                    case 1:
                        rotateAndReveal(thirdOneView);
                        showFluImage(R.drawable.flu_lung);
                        animateFluLing();
                        break;
                }
                repeatCount++;
            }
        });
        showFluImage(R.drawable.flu_wendu);
        animateFluLing();
        rotateAndReveal(firstOneView);
    }

    /**
     * Spins a placeholder twice (setRepeatCount(1)), then hides it and shows its label. Two 500 ms
     * turns fill one ring cycle. The fourth placeholder uses 333 ms turns, so its label appears
     * about 666 ms after the ring ends.
     */
    private void rotateAndReveal(final View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360);
        animator.setDuration(view == forthOneView ? 333 : 500);
        animator.setRepeatCount(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                // Matches the view by identity to pick the label and threshold method. A view that
                // is not one of the four placeholders is only hidden.
                if (view == firstOneView) {
                    firstOneText.setVisibility(View.VISIBLE);
                    firstOneText.setText(getFluSimpleLevel(lifeStyle));
                } else  if (view == secondOneView) {
                    secondOneText.setVisibility(View.VISIBLE);
                    secondOneText.setText(getFluDegree(lifeStyle));
                } else if (view == thirdOneView) {
                    thirdOneText.setVisibility(View.VISIBLE);
                    thirdOneText.setText(getFluQuality(lifeStyle));
                } else if (view == forthOneView) {
                    forthOneText.setVisibility(View.VISIBLE);
                    forthOneText.setText(getFluRiskLevel(lifeStyle));
                }
            }
        });
    }

    /**
     * Fades in over 500 ms and out over 500 ms, so the image is transparent again after one 1000
     * ms ring cycle, before the next repeat swaps the drawable.
     */
    private void showFluImage(int drawableId) {
        fluContentView.setImageResource(drawableId);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(fluContentView, "alpha", 0, 1f);
        fadeInAnimator.setDuration(500);
        fadeInAnimator.setInterpolator(new LinearInterpolator());
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(fluContentView, "alpha", 1, 0f);
        fadeOutAnimator.setDuration(500);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeInAnimator, fadeOutAnimator);
        animatorSet.start();
    }

    /**
     * Moves the ling view 200 dp up over 1000 ms, then from 200 dp above back to rest over another
     * 1000 ms. It runs from 0 and again from 2000 ms.
     */
    private void animateFluLing() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(fluLingView, "translationY", 0, DensityUtil.dp2px(this, -200f));
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(fluLingView, "translationY", -DensityUtil.dp2px(this, 200f), 0);
        animator2.setDuration(1000);
        animator2.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, animator2);
        animatorSet.start();
    }

    private void setShareListener() {
        findViewById(R.id.rl_share_container).setOnClickListener(this::onShareClick);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_code);
        initViews();
        loadCityFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the bar setup on every resume: white status and navigation bars, content
        // fitted to system windows, keyboard handling, and auto dark mode.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(true);
        immersionBar.navigationBarColor(R.color.white);
        immersionBar.statusBarColor(R.color.white);
        immersionBar.autoDarkModeEnable(true);
        immersionBar.init();
    }
}
