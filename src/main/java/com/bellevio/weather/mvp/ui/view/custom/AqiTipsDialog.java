/*
 * Shows an explanation dialog for one air pollutant, with a seven-label scale and a status badge
 * placed along it. setAirDetail stores the data and must be called before the views are bound,
 * because bindViews reads it once through bindAqiData. bindAqiData picks the scale by pollutant
 * type (PM25, PM10, SO2, NO2, O3 or CO), sets the labels and title, and looks up a status string
 * and badge drawable by name from a level key. The badge's left margin is computed in a posted
 * Runnable once coordView has a width. The row is split into seven equal parts, and the value is
 * placed linearly inside the band it falls in.
 */
package com.bellevio.weather.mvp.ui.view.custom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xz.tianqi.R;

import com.blankj.utilcode.util.AppUtils;
import com.miui.zeus.landingpage.sdk.BaseDialogFragment;
import com.bellevio.weather.db.model.AirDetailTips;
import com.bellevio.weather.helper.WeatherTextHelper;
import com.bellevio.weather.util.StringUtils;

public class AqiTipsDialog extends BaseDialogFragment {
    
    private TextView closeButton;
    private TextView aqiStatusView;
    private TextView scaleLabelOne;
    private TextView scaleLabelTwo;
    private TextView scaleLabelThree;
    private TextView scaleLabelFour;
    private TextView scaleLabelFive;
    private TextView scaleLabelSix;
    private TextView scaleLabelSeven;
    private TextView coordView;
    private TextView tipsView;
    private TextView titleView;
    private AqiDismissListener dismissCallback;
    /**
     * Set only through setAirDetail. bindAqiData leaves every view untouched while it is null.
     */
    private AirDetailTips airDetail;
    private String tagName = AqiTipsDialog.class.getSimpleName();
    private boolean cancelable = true;
    private boolean consumeBackPress = false;
    
    public AqiTipsDialog() {
    }
    
    /**
     * The six branches share one pattern: set the seven labels, title the dialog with the
     * pollutant name, and resolve a level key through a WeatherTextHelper method. Resources are
     * looked up as aqi_status_<key> (string) and ic_aqi_tips_<key> (drawable). A posted Runnable
     * sets the badge margin, and a try block applies the badge text and background. Matching
     * ignores case. For any other type, only the tip text is set, and the labels and title keep
     * their layout values.
     */
    @SuppressLint("ResourceType")
    private void bindAqiData() {
        if (airDetail == null) {
            return;
        }
        
        // The reading is parsed once here with 0 as the fallback argument, and every Runnable
        // below captures this value for its margin.
        int value = StringUtils.parseInt(airDetail.getValue(), 0);
        if ("PM25".equalsIgnoreCase(airDetail.getType())) {
            scaleLabelOne.setText("0");
            scaleLabelTwo.setText("35");
            scaleLabelThree.setText("75");
            scaleLabelFour.setText("115");
            scaleLabelFive.setText("150");
            scaleLabelSix.setText("250");
            scaleLabelSeven.setText("500");
            titleView.setText(getResources().getString(R.string.dialog_aqi_title) + "PM25");
            final int aqi_status_res;
            final int aqi_status_bg;
    
            String aqiKey = WeatherTextHelper.pm25LevelColor(value);
            // getIdentifier returns 0 when no resource has the name. getString(0) then throws,
            // which the try block below catches.
            aqi_status_res = getResources().getIdentifier("aqi_status_" + aqiKey, "string", AppUtils.getAppPackageName());
            aqi_status_bg = getResources().getIdentifier("ic_aqi_tips_" + aqiKey, "drawable", AppUtils.getAppPackageName());
            // Posting defers the margin math until coordView has been laid out, because getWidth
            // returns 0 before then and every margin would collapse to 0.
            coordView.post(new Runnable() {
                @Override
                public void run() {
                    int lastValue = 0;
                    int maxValue = 0;
                    int index = 0;
                    // Each of the seven labels sits in one seventh of the row, and the six bands
                    // between consecutive labels map to segments 0 to 5.
                    float averageWidth = coordView.getWidth() / 7f;
                    float xLength = 0;
                    // Ranges are closed at the top, so a value equal to a label belongs to the
                    // lower band. For example, 35 gives index 0 at the full segment width.
                    if (value <= 35) {
                        maxValue = 35;
                        index = 0;
                    } else if (value > 35 && value <= 75) {
                        maxValue = 75;
                        index = 1;
                        lastValue = 35;
                    } else if (value > 75 && value <= 115) {
                        maxValue = 115;
                        index = 2;
                        lastValue = 75;
                    } else if (value > 115 && value <= 150) {
                        maxValue = 150;
                        index = 3;
                        lastValue = 115;
                    } else if (value > 150 && value <= 250) {
                        maxValue = 250;
                        index = 4;
                        lastValue = 150;
                    } else if (value > 250) {
                        maxValue = 500;
                        index = 5;
                        lastValue = 250;
                    }
                    // Offset = position within the band times the segment width, plus index whole
                    // segments. For a width of 700, each segment is 100. A value of 100 lands in
                    // 75–115 with index 2: 25 × 100 / 40 = 62.5, plus 200, gives 262.5, cast to
                    // 262.
                    xLength = (value - lastValue) * averageWidth / (maxValue - lastValue) + index * averageWidth;
                    ((LinearLayout.LayoutParams) aqiStatusView.getLayoutParams()).setMargins((int)xLength, 0, 0, 0);
                }
            });
            // getString runs first, so if it throws, the background is not changed either.
            try {
                aqiStatusView.setText(getResources().getString(aqi_status_res));
                aqiStatusView.setBackgroundResource(aqi_status_bg);
            } catch (Exception e) {
                // a missing status resource is ignored
            }
        } else if ("PM10".equalsIgnoreCase(airDetail.getType())) {
            // PM10 has the same layout but wider bands, and its level key comes from
            // pm10LevelColor.
            scaleLabelOne.setText("0");
            scaleLabelTwo.setText("50");
            scaleLabelThree.setText("150");
            scaleLabelFour.setText("250");
            scaleLabelFive.setText("350");
            scaleLabelSix.setText("420");
            scaleLabelSeven.setText("600");
            titleView.setText(getResources().getString(R.string.dialog_aqi_title) + "PM10");
            final int aqi_status_res;
            final int aqi_status_bg;
    
            String aqiKey = WeatherTextHelper.pm10LevelColor(value);
            aqi_status_res = getResources().getIdentifier("aqi_status_" + aqiKey, "string", AppUtils.getAppPackageName());
            aqi_status_bg = getResources().getIdentifier("ic_aqi_tips_" + aqiKey, "drawable", AppUtils.getAppPackageName());
            coordView.post(new Runnable() {
                @Override
                public void run() {
                    int lastValue = 0;
                    int maxValue = 0;
                    int index = 0;
                    float averageWidth = coordView.getWidth() / 7f;
                    float xLength = 0;
                    if (value <= 50) {
                        maxValue = 50;
                        index = 0;
                    } else if (value > 50 && value <= 150) {
                        maxValue = 150;
                        index = 1;
                        lastValue = 50;
                    } else if (value > 150 && value <= 250) {
                        maxValue = 250;
                        index = 2;
                        lastValue = 150;
                    } else if (value > 250 && value <= 350) {
                        maxValue = 350;
                        index = 3;
                        lastValue = 250;
                    } else if (value > 350 && value <= 420) {
                        maxValue = 420;
                        index = 4;
                        lastValue = 350;
                    } else if (value > 420) {
                        maxValue = 600;
                        index = 5;
                        lastValue = 420;
                    }
                    // With segments of 100, the value 400 falls in 350–420 with index 4: 50 × 100
                    // / 70 ≈ 71.4, plus 400, gives about 471.
                    xLength = (value - lastValue) * averageWidth / (maxValue - lastValue) + index * averageWidth;
                    ((LinearLayout.LayoutParams) aqiStatusView.getLayoutParams()).setMargins((int)xLength, 0, 0, 0);
                }
            });
            try {
                aqiStatusView.setText(getResources().getString(aqi_status_res));
                aqiStatusView.setBackgroundResource(aqi_status_bg);
            } catch (Exception e) {
                // a missing status resource is ignored
            }
        } else if ("SO2".equalsIgnoreCase(airDetail.getType())) {
            // The SO2 scale runs up to 2620. The margin Runnable reuses the value parsed at the
            // top, while the level key uses value_, a second parse of the same string.
            scaleLabelOne.setText("0");
            scaleLabelTwo.setText("150");
            scaleLabelThree.setText("500");
            scaleLabelFour.setText("650");
            scaleLabelFive.setText("800");
            scaleLabelSix.setText("1600");
            scaleLabelSeven.setText("2620");
            titleView.setText(getResources().getString(R.string.dialog_aqi_title) + "SO2");
            final int aqi_status_res;
            final int aqi_status_bg;
    
            int value_ = StringUtils.parseInt(airDetail.getValue(),0);
            String aqiKey = WeatherTextHelper.so2LevelColor(value_);
            aqi_status_res = getResources().getIdentifier("aqi_status_" + aqiKey, "string", AppUtils.getAppPackageName());
            aqi_status_bg = getResources().getIdentifier("ic_aqi_tips_" + aqiKey, "drawable", AppUtils.getAppPackageName());
            coordView.post(new Runnable() {
                @Override
                public void run() {
                    int lastValue = 0;
                    int maxValue = 0;
                    int index = 0;
                    float averageWidth = coordView.getWidth() / 7f;
                    float xLength = 0;
                    // Each band check starts by excluding the bands below it, so the first true
                    // branch sets both bounds and the segment index.
                    if (value <= 150) {
                        maxValue = 150;
                        index = 0;
                    } else if (value > 150 && value <= 500) {
                        maxValue = 500;
                        index = 1;
                        lastValue = 150;
                    } else if (value > 500 && value <= 650) {
                        maxValue = 650;
                        index = 2;
                        lastValue = 500;
                    } else if (value > 650 && value <= 800) {
                        maxValue = 800;
                        index = 3;
                        lastValue = 650;
                    } else if (value > 800 && value <= 1600) {
                        maxValue = 1600;
                        index = 4;
                        lastValue = 800;
                    } else if (value > 1600) {
                        maxValue = 2620;
                        index = 5;
                        lastValue = 1600;
                    }
                    // With segments of 100, the value 1000 falls in 800–1600 with index 4: 200 ×
                    // 100 / 800 = 25, plus 400, gives 425.
                    xLength = (value - lastValue) * averageWidth / (maxValue - lastValue) + index * averageWidth;
                    ((LinearLayout.LayoutParams) aqiStatusView.getLayoutParams()).setMargins((int)xLength, 0, 0, 0);
                }
            });
            try {
                aqiStatusView.setText(getResources().getString(aqi_status_res));
                aqiStatusView.setBackgroundResource(aqi_status_bg);
            } catch (Exception e) {
                // a missing status resource is ignored
            }
        } else if ("NO2".equalsIgnoreCase(airDetail.getType())) {
            // NO2 bands widen sharply toward the top, so the last segment covers 2340 to 3840.
            scaleLabelOne.setText("0");
            scaleLabelTwo.setText("100");
            scaleLabelThree.setText("200");
            scaleLabelFour.setText("700");
            scaleLabelFive.setText("1200");
            scaleLabelSix.setText("2340");
            scaleLabelSeven.setText("3840");
            titleView.setText(getResources().getString(R.string.dialog_aqi_title) + "NO2");
            final int aqi_status_res;
            final int aqi_status_bg;
    
            // The level key is computed from a fresh parse of the reading, and the margin uses the
            // earlier value.
            String aqiKey = WeatherTextHelper.no2LevelColor(StringUtils.parseInt(airDetail.getValue(), 0));
            aqi_status_res = getResources().getIdentifier("aqi_status_" + aqiKey, "string", AppUtils.getAppPackageName());
            aqi_status_bg = getResources().getIdentifier("ic_aqi_tips_" + aqiKey, "drawable", AppUtils.getAppPackageName());
            coordView.post(new Runnable() {
                @Override
                public void run() {
                    int lastValue = 0;
                    int maxValue = 0;
                    int index = 0;
                    float averageWidth = coordView.getWidth() / 7f;
                    float xLength = 0;
                    if (value <= 100) {
                        maxValue = 100;
                        index = 0;
                    } else if (value > 100 && value <= 200) {
                        maxValue = 200;
                        index = 1;
                        lastValue = 100;
                    } else if (value > 200 && value <= 700) {
                        maxValue = 700;
                        index = 2;
                        lastValue = 200;
                    } else if (value > 700 && value <= 1200) {
                        maxValue = 1200;
                        index = 3;
                        lastValue = 700;
                    } else if (value > 1200 && value <= 2340) {
                        maxValue = 2340;
                        index = 4;
                        lastValue = 1200;
                    } else if (value > 2340) {
                        maxValue = 3840;
                        index = 5;
                        lastValue = 2340;
                    }
                    // With segments of 100, the value 150 falls in 100–200 with index 1: 50 × 100
                    // / 100 = 50, plus 100, gives 150.
                    xLength = (value - lastValue) * averageWidth / (maxValue - lastValue) + index * averageWidth;
                    ((LinearLayout.LayoutParams) aqiStatusView.getLayoutParams()).setMargins((int)xLength, 0, 0, 0);
                }
            });
            try {
                aqiStatusView.setText(getResources().getString(aqi_status_res));
                aqiStatusView.setBackgroundResource(aqi_status_bg);
            } catch (Exception e) {
                // a missing status resource is ignored
            }
        } else if ("O3".equalsIgnoreCase(airDetail.getType())) {
            // O3 starts with a wide first band, 0 to 160, followed by narrow 40- and 100-wide
            // bands.
            scaleLabelOne.setText("0");
            scaleLabelTwo.setText("160");
            scaleLabelThree.setText("200");
            scaleLabelFour.setText("300");
            scaleLabelFive.setText("400");
            scaleLabelSix.setText("800");
            scaleLabelSeven.setText("1200");
            titleView.setText(getResources().getString(R.string.dialog_aqi_title) + "O3");
            final int aqi_status_res;
            final int aqi_status_bg;
    
            String aqiKey = WeatherTextHelper.ozoneLevelColor(StringUtils.parseInt(airDetail.getValue(), 0));
            aqi_status_res = getResources().getIdentifier("aqi_status_" + aqiKey, "string", AppUtils.getAppPackageName());
            aqi_status_bg = getResources().getIdentifier("ic_aqi_tips_" + aqiKey, "drawable", AppUtils.getAppPackageName());
            coordView.post(new Runnable() {
                @Override
                public void run() {
                    int lastValue = 0;
                    int maxValue = 0;
                    int index = 0;
                    float averageWidth = coordView.getWidth() / 7f;
                    float xLength = 0;
                    if (value <= 160) {
                        maxValue = 160;
                        index = 0;
                    } else if (value > 160 && value <= 200) {
                        maxValue = 200;
                        index = 1;
                        lastValue = 160;
                    } else if (value > 200 && value <= 300) {
                        maxValue = 300;
                        index = 2;
                        lastValue = 200;
                    } else if (value > 300 && value <= 400) {
                        maxValue = 400;
                        index = 3;
                        lastValue = 300;
                    } else if (value > 400 && value <= 800) {
                        maxValue = 800;
                        index = 4;
                        lastValue = 400;
                    } else if (value > 800) {
                        maxValue = 1200;
                        index = 5;
                        lastValue = 800;
                    }
                    // With segments of 100, the value 180 falls in 160–200 with index 1: 20 × 100
                    // / 40 = 50, plus 100, gives 150.
                    xLength = (value - lastValue) * averageWidth / (maxValue - lastValue) + index * averageWidth;
                    ((LinearLayout.LayoutParams) aqiStatusView.getLayoutParams()).setMargins((int)xLength, 0, 0, 0);
                }
            });
            try {
                aqiStatusView.setText(getResources().getString(aqi_status_res));
                aqiStatusView.setBackgroundResource(aqi_status_bg);
            } catch (Exception e) {
                // a missing status resource is ignored
            }
        } else if ("CO".equalsIgnoreCase(airDetail.getType())) {
            // CO uses the smallest numbers of the six scales, topping out at 150.
            scaleLabelOne.setText("0");
            scaleLabelTwo.setText("5");
            scaleLabelThree.setText("10");
            scaleLabelFour.setText("35");
            scaleLabelFive.setText("60");
            scaleLabelSix.setText("90");
            scaleLabelSeven.setText("150");
            titleView.setText(getResources().getString(R.string.dialog_aqi_title) + "CO");
            final int aqi_status_res;
            final int aqi_status_bg;
    
            String aqiKey = WeatherTextHelper.coLevelColor(StringUtils.parseInt(airDetail.getValue(), 0));
            aqi_status_res = getResources().getIdentifier("aqi_status_" + aqiKey, "string", AppUtils.getAppPackageName());
            aqi_status_bg = getResources().getIdentifier("ic_aqi_tips_" + aqiKey, "drawable", AppUtils.getAppPackageName());
            coordView.post(new Runnable() {
                @Override
                public void run() {
                    int lastValue = 0;
                    int maxValue = 0;
                    int index = 0;
                    float averageWidth = coordView.getWidth() / 7f;
                    float xLength = 0;
                    // A reading of 0 takes this branch with lastValue 0, so the badge sits at the
                    // left edge.
                    if (value <= 5) {
                        maxValue = 5;
                        index = 0;
                    } else if (value > 5 && value <= 10) {
                        maxValue = 10;
                        index = 1;
                        lastValue = 5;
                    } else if (value > 10 && value <= 35) {
                        maxValue = 35;
                        index = 2;
                        lastValue = 10;
                    } else if (value > 35 && value <= 60) {
                        maxValue = 60;
                        index = 3;
                        lastValue = 35;
                    } else if (value > 60 && value <= 90) {
                        maxValue = 90;
                        index = 4;
                        lastValue = 60;
                    } else if (value > 90) {
                        maxValue = 150;
                        index = 5;
                        lastValue = 90;
                    }
                    // With segments of 100, the value 70 falls in 60–90 with index 4: 10 × 100 /
                    // 30 ≈ 33.3, plus 400, gives about 433.
                    xLength = (value - lastValue) * averageWidth / (maxValue - lastValue) + index * averageWidth;
                    ((LinearLayout.LayoutParams) aqiStatusView.getLayoutParams()).setMargins((int)xLength, 0, 0, 0);
                }
            });
            try {
                aqiStatusView.setText(getResources().getString(aqi_status_res));
                aqiStatusView.setBackgroundResource(aqi_status_bg);
            } catch (Exception e) {
                // a missing status resource is ignored
            }
        }
        // Runs for every non-null detail, including types that matched no branch.
        tipsView.setText(airDetail.getTip());
    }
    
    @Override
    protected boolean isDialogCancelable() {
        return this.cancelable;
    }

    @Override
    protected String getDialogTag() {
        return this.tagName;
    }

    @Override
    protected void bindViews(Bundle savedInstanceState, View contentView) {
        closeButton = contentView.findViewById((R.id.tv_close));
        titleView = contentView.findViewById(R.id.tv_title);
        aqiStatusView = contentView.findViewById(R.id.tv_aqi_status);
        scaleLabelOne = contentView.findViewById(R.id.tv_one);
        scaleLabelTwo = contentView.findViewById(R.id.tv_two);
        scaleLabelThree = contentView.findViewById(R.id.tv_three);
        scaleLabelFour = contentView.findViewById(R.id.tv_four);
        scaleLabelFive = contentView.findViewById(R.id.tv_five);
        scaleLabelSix = contentView.findViewById(R.id.tv_six);
        scaleLabelSeven = contentView.findViewById(R.id.tv_seven);
        coordView = contentView.findViewById(R.id.tv_coord);
        tipsView = contentView.findViewById(R.id.tv_aqi_tips);
        
        // The close button only dismisses the dialog and does not notify dismissCallback, unlike a
        // back press.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Called last, after every view field has been assigned, because bindAqiData uses the
        // views without null checks.
        bindAqiData();
    }

    @Override
    protected boolean onBackPressed() {
        // The listener is notified on each back press, and the returned flag leaves the outcome to
        // BaseDialogFragment.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
        return consumeBackPress;
    }
    
    public void setAirDetail(AirDetailTips airDetailTips) {
        this.airDetail = airDetailTips;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_aqi_tips;
    }

    public interface AqiDismissListener {
        void onDismiss();
    }
}
