/*
 * Shows a full-screen reminder for the first stored push record, even over the lock screen, and
 * closes it by itself after a countdown. onCreate sets the window flags and looks up the views.
 * bindPushData then loads the record, fills the title, text and optional icon, starts the timer
 * and logs a show event. The timer, the close area and the surrounding layout each end the
 * activity and log their own event. A tap on the info block opens the record's target page,
 * cancels its notification and closes as well.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.xz.tianqi.R;

import com.bumptech.glide.request.RequestOptions;
import com.bellevio.weather.GlideApp;
import com.bellevio.weather.helper.DbHelper;
import com.bellevio.weather.helper.SchemeRouter;
import com.bellevio.weather.manager.NotificationHelper;
import com.bellevio.weather.mvp.model.PushTransferModel;
import com.bellevio.weather.util.LogUtil;
import com.bellevio.weather.util.StringUtils;
import com.bellevio.weather.util.Analytics;

import java.util.HashMap;

public class WeatherRemindActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleText;
	private ImageView weatherIcon;
	private TextView weatherInfoText;
	private LinearLayout weatherInfoLayout;
	private LinearLayout alertCloseLayout;
	private ConstraintLayout constraintLayout;
	private PushTransferModel pushData;
	/**
	 * Seconds left in the countdown. It is replaced by the record's auto-dismiss value and
	 * decremented on each timer tick.
	 */
	private int countDownSeconds = 4;
	private TextView countDownText;
	/**
	 * Kept so that a restart or onDestroy can cancel it before it fires onFinish.
	 */
	private CountDownTimer countDownTimer;

	private LinearLayout countDownLayout;

	private void initViews() {
		titleText = findViewById(R.id.title);
		weatherIcon = findViewById(R.id.weather_icon_image_view);
		weatherInfoText = findViewById(R.id.weather_info_text_view);
		weatherInfoLayout = findViewById(R.id.weather_info_layout);
		alertCloseLayout = findViewById(R.id.alert_close_layout);
		constraintLayout = findViewById(R.id.constraint_layout);
		countDownLayout = findViewById(R.id.ll_count_down);
		countDownText = findViewById(R.id.tv_count_down);
		// The countdown row is always shown, and its text is filled in by the timer ticks.
		countDownLayout.setVisibility(View.VISIBLE);
		alertCloseLayout.setOnClickListener(this);
		constraintLayout.setOnClickListener(this);
		weatherInfoLayout.setOnClickListener(this);
	}

	private void bindPushData() {
		// Reads the first stored PushTransferModel. If there is none, the activity closes before
		// any view is filled or the timer starts, so the code below can rely on pushData being
		// set.
		pushData = DbHelper.getInstance().queryFirst(PushTransferModel.class);
		if (pushData == null) {
			finish();
			return;
		}

		titleText.setText(pushData.getTitle());
		// Uses 4 seconds, the value passed as the default, when the record's auto-dismiss value is
		// not a number.
		countDownSeconds = StringUtils.parseIntOrDefault(pushData.getAutoDis(), 4);
		weatherInfoText.setText(pushData.getContent());
		// The icon is loaded from its URL with a placeholder shown meanwhile, and hidden entirely
		// when no URL is given.
		if (StringUtils.isNotEmpty(pushData.getIconUrl())) {
			RequestOptions requestOptions = new RequestOptions();
			requestOptions.placeholder(R.drawable.ic_status_placeholder);
			GlideApp.with(this)
					.setDefaultRequestOptions(requestOptions)
					.load(Uri.parse(pushData.getIconUrl()))
					.into(weatherIcon);

			weatherIcon.setVisibility(View.VISIBLE);
		} else {
			weatherIcon.setVisibility(View.GONE);
		}
		startCountDown();
		String src = "";
		// src stays empty when there is no intent. Otherwise it takes the intent's extra, which is
		// null when that extra is absent.
		if (getIntent() != null) {
			src = getIntent().getStringExtra("src");
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("msgId", pushData.getMsgId());
		map.put("msgType", pushData.getType());
		map.put("ver", "newVer");
		map.put("src", src);
		Analytics.onEvent("popup_show", map);
	}

	private void startCountDown() {
		// Cancelling any earlier timer keeps a single countdown running against the shared
		// countDownSeconds.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// For the default 4, the timer runs 4100 ms with a tick each second. Each tick shows the
		// current value and then decrements it, so the label reads 4, 3, 2 and so on.
		countDownTimer = new CountDownTimer(countDownSeconds * 1000 + 100, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Once the activity is closing, ticks neither update the label nor decrement the
				// count.
				if (isFinishing() || countDownText == null) {
					return;
				}

				countDownText.setText(getString(R.string.unit_s, countDownSeconds + ""));
				countDownSeconds--;
			}

			@Override
			public void onFinish() {
				if (!isFinishing() && countDownText != null) {
					countDownText.setText(getString(R.string.unit_s, countDownSeconds + ""));
				}
				// The auto-dismiss event is logged only when a record was loaded, but the activity
				// closes either way.
				if (pushData != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put("msgId", pushData.getMsgId());
					map.put("msgType", pushData.getType());
					Analytics.onEvent("popup_auto_dis", map);
				}
				finish();
			}
		};

		countDownTimer.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// Lets the reminder appear over the lock screen, wakes the display and keeps it on while
		// shown.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_notify_alert);
		LogUtil.log("WeatherRemindActivity", "Start");
		// Views must be bound first because bindPushData writes to them.
		initViews();
		bindPushData();
	}

	@Override
	public void onBackPressed() {
		HashMap<String, String> map = new HashMap<>();
		map.put("msgId", pushData.getMsgId());
		map.put("msgType", pushData.getType());
		Analytics.onEvent("popup_back", map);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that onFinish cannot log an auto-dismiss or call finish after the
		// activity is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The close button logs popup_clo, with message details only when a record exists.
			case R.id.alert_close_layout:
				if (pushData != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put("msgId", pushData.getMsgId());
					map.put("msgType", pushData.getType());
					Analytics.onEvent("popup_clo", map);
				} else {
					Analytics.onEvent("popup_clo");
				}

				finish();
				break;
			// A tap on the surrounding layout also dismisses the reminder but logs popup_clo_other
			// instead.
			case R.id.constraint_layout:
				if (pushData != null) {
					HashMap<String, String> map = new HashMap<>();
					map.put("msgId", pushData.getMsgId());
					map.put("msgType", pushData.getType());
					Analytics.onEvent("popup_clo_other", map);
				}
				finish();
				break;
			// With no record, a tap on the info block does nothing and the reminder stays open.
			case R.id.weather_info_layout:
				if (pushData != null) {
					// The routed intent is tagged with src "1", the whole record and the
					// fromPushNotify action before launch.
					Intent target = SchemeRouter.createIntent(this, pushData.getTargetPage(), pushData.getUrl());
					target.putExtra("src", "1");
					target.putExtra("pushData", pushData);
					target.setAction("fromPushNotify");
					startActivity(target);

					// The record is queried again, and its notification is cancelled only when its
					// id is positive.
					PushTransferModel pushTransferModel = DbHelper.getInstance().queryFirst(PushTransferModel.class);
					if (pushTransferModel != null && pushTransferModel.getNotifyId() > 0) {
						NotificationHelper.cancelNotification(this, pushTransferModel.getNotifyId());
					}

					HashMap<String, String> map = new HashMap<>();
					map.put("msgId", pushData.getMsgId());
					map.put("msgType", pushData.getType());
					Analytics.onEvent("popup_cli", map);
					finish();
				}
				break;
		}
	}
}
