/*
 * Shows a grid of weather conditions for the user to pick the weather they actually see, sends the
 * pick through the presenter, and then shows the live conditions next to the reported ones. The
 * presenter supplies the city, the item list, the live weather, the feedback condition and a type
 * string, and it reports results back through the LoadingView callbacks. showLoading builds the
 * selection grid. onFeedbackItemClick keeps at most one condition code selected. onSubmitClick
 * disables the button until showLoadResult re-enables it, and a successful result calls
 * hideLoading to switch to the result screen.
 */
package com.bellevio.weather.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.xz.tianqi.R;

import com.gyf.immersionbar.ImmersionBar;
import com.miui.zeus.landingpage.sdk.WeatherFeedbackPresenterImpl;
import com.miui.zeus.landingpage.sdk.FeedbackWeatherAdapter;
import com.miui.zeus.landingpage.sdk.WeatherFeedbackPresenter;
import com.bellevio.weather.db.model.City;
import com.bellevio.weather.db.model.FeedBackItem;
import com.bellevio.weather.db.model.WeatherInfo;
import com.bellevio.weather.helper.WeatherIconHelper;
import com.bellevio.weather.mvp.ui.view.custom.CustomGridView;
import com.bellevio.weather.mvp.ui.view.LoadingView;
import com.bellevio.weather.util.CollectionUtils;
import com.bellevio.weather.util.Analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherFeedbackActivity extends BaseActivity implements LoadingView {
	private Toolbar toolbar;
	private TextView titleTextView;
	private CustomGridView gridView;
	private Button submitButton;

	/**
	 * Created in onCreate with this activity passed as both arguments. Every view callback below
	 * reads its city, items, live weather and type from it.
	 */
	private WeatherFeedbackPresenter presenter;
	/**
	 * The entry chosen in the grid, or null when none is chosen. onSubmitClick sends feedback only
	 * when this is non-null.
	 */
	private FeedBackItem selectedItem;
	/**
	 * Rebuilt on each showLoading call and shared with the grid adapter. Status 1 marks the
	 * selected entry and 0 marks the rest.
	 */
	private ArrayList<FeedBackItem> feedBackItems;

	private ConstraintLayout contentLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout taskInfoLayout;

	private ImageView liveCondIcon;
	private TextView liveTempText;
	private TextView liveCondText;

	private ImageView feedbackCondIcon;
	private TextView feedbackCondText;
	private TextView feedbackTempText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_feedback);
		this.presenter = new WeatherFeedbackPresenterImpl(this, this);
		presenter.init();
	}

	private void onTaskLayoutClick(View v) {
		finish();
	}

	private void onFeedbackItemClick(FeedbackWeatherAdapter adapter, AdapterView<?> parent, View view, int position, long id) {
		// The button is disabled only while a submission is in flight, from onSubmitClick until
		// showLoadResult. Grid clicks are ignored during that time so the selection cannot change
		// mid-request.
		if (!submitButton.isEnabled()) {
			return;
		}
		FeedBackItem clickedItem = adapter.getItem(position);
		//当前item是未选中的
		if (clickedItem.getStatus() == 0) {
			for (FeedBackItem item : feedBackItems) {
				//如果condCode相同
				if (item.getCondCode().equals(clickedItem.getCondCode())) {
					item.setStatus(1);
					selectedItem = item;
				} else {
					item.setStatus(0);
				}
			}
			// Only the background changes here. The button stays enabled either way, and
			// onSubmitClick still checks selectedItem itself.
			submitButton.setBackgroundResource(R.drawable.feedback_submit_bg);

		} else if (clickedItem.getStatus() == 1) {
			selectedItem = null;
			for (FeedBackItem item : feedBackItems) {
				item.setStatus(0);
			}
			submitButton.setBackgroundResource(R.drawable.feedback_submit_trans20_bg);
		}
		// Hands the changed statuses back to the adapter and redraws, so the grid shows the new
		// selection.
		adapter.setItems(feedBackItems);
		adapter.notifyDataSetChanged();
	}

	private void onToolbarBackClick(View v) {
		finish();
	}

	private void onSubmitClick(View v) {
		if (selectedItem != null) {
			// Disabled before the call so that repeated taps, and grid clicks, are blocked until
			// showLoadResult arrives.
			submitButton.setEnabled(false);
			this.presenter.submitFeedback(selectedItem);
		} else {
			Toast.makeText(this, "请选择您想反馈的天气", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void hideLoading() {
		// Switches from the selection screen to the result screen. The task panel appears only
		// when the presenter's type equals "task".
		contentLayout.setVisibility(View.GONE);
		feedbackLayout.setVisibility(View.VISIBLE);
		if (presenter.getType().equals("task")) {
			taskInfoLayout.setVisibility(View.VISIBLE);
		} else {
			taskInfoLayout.setVisibility(View.GONE);
		}
		WeatherInfo.Weather weather = presenter.getLiveWeather();
		//Live
		if (weather != null) {
			liveCondIcon.setImageResource(WeatherIconHelper.getIconResId(this, weather.getCondCode()));
			liveTempText.setText(String.valueOf(weather.getTemp()));
			liveCondText.setText(weather.getCondTxt());
			//Feedback
			feedbackCondIcon.setImageResource(WeatherIconHelper.getIconResId(this, presenter.getFeedbackCondCode()));
			feedbackTempText.setText(String.valueOf(weather.getTemp()));
			feedbackCondText.setText(presenter.getFeedbackCondText());
		}
	}

	@Override
	public void initViews() {
		// Every view is looked up here, so this must run before showLoading, hideLoading or
		// showLoadResult touch any of them. The title is left unchanged when no city is known.
		City city = presenter.getCity();
		toolbar = findViewById(R.id.weather_feedback_toolbar);
		toolbar.setNavigationOnClickListener(v -> onToolbarBackClick(v));
		titleTextView = toolbar.findViewById(R.id.title_text_view);
		if (city != null) {
			titleTextView.setText(city.getCityName());
		}

		gridView = findViewById(R.id.feedback_weather_grid_view);

		submitButton = findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(v -> onSubmitClick(v));
		contentLayout = findViewById(R.id.cl_feedback);
		feedbackLayout = findViewById(R.id.ll_feedback);
		liveCondIcon = findViewById(R.id.iv_live_cond);
		liveTempText = findViewById(R.id.tv_live_temp);
		liveCondText = findViewById(R.id.tv_live_cond);

		feedbackCondIcon = findViewById(R.id.iv_feedback_cond);
		feedbackCondText = findViewById(R.id.tv_feedback_cond);
		feedbackTempText = findViewById(R.id.tv_feedback_temp);

		taskInfoLayout = findViewById(R.id.ll_task_info);
		taskInfoLayout.setOnClickListener(v -> onTaskLayoutClick(v));
	}

	@Override
	public void showLoading() {
		// Despite its name, this shows the selection grid and hides the result and task panels.
		contentLayout.setVisibility(View.VISIBLE);
		feedbackLayout.setVisibility(View.GONE);
		taskInfoLayout.setVisibility(View.GONE);
		feedBackItems = presenter.getFeedbackItems();
		//没有数据时使用默认的天气列表
		if (CollectionUtils.isEmpty(feedBackItems)) {
			// Eight fixed name/code pairs are used. The click handler matches entries by these
			// code strings.
			feedBackItems = new ArrayList<>();
			feedBackItems.add(new FeedBackItem("晴", "100"));
			feedBackItems.add(new FeedBackItem("阴", "104"));
			feedBackItems.add(new FeedBackItem("雨", "399"));
			feedBackItems.add(new FeedBackItem("雪", "499"));
			feedBackItems.add(new FeedBackItem("多云", "101"));
			feedBackItems.add(new FeedBackItem("霾", "502"));
			feedBackItems.add(new FeedBackItem("雾", "501"));
			feedBackItems.add(new FeedBackItem("扬沙", "503"));
		}

		// A new adapter is created on each call. The click lambda captures it, so clicks update
		// the adapter that is actually attached to the grid.
		final FeedbackWeatherAdapter adapter = new FeedbackWeatherAdapter(this);
		adapter.setItems(feedBackItems);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);

		gridView.setOnItemClickListener((parent, view, position, id) -> onFeedbackItemClick(adapter, parent, view, position, id));
	}


	@Override
	public void showLoadResult(Boolean success) {
		// Re-enabled for both outcomes, so a failed submission can be retried with the same
		// selection still held.
		submitButton.setEnabled(true);
		if (success) {
			hideLoading();
		} else {
			Toast.makeText(this, "反馈提交失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		// Ends the page timing before the superclass pause runs, pairing with pageStart in
		// onResume.
		Analytics.pageEnd("WeatherFeedback");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.pageStart("WeatherFeedback");
		// The event carries cid only when the presenter has a city; otherwise an empty map is
		// sent.
		HashMap<String, String> map = new HashMap<>();
		if (presenter.getCity() != null) {
			map.put("cid", presenter.getCity().getCode());
		}
		Analytics.onEvent("WeatherFeedback", map);
		// Sets the status and navigation bars to white with automatic dark mode, fits content to
		// system windows and enables keyboard handling. This is reapplied on every resume.
		ImmersionBar immersionBar = ImmersionBar.with(this);
		immersionBar.fitsSystemWindows(true);
		immersionBar.keyboardEnable(true);
		immersionBar.navigationBarColor(R.color.white);
		immersionBar.statusBarColor(R.color.white);
		immersionBar.autoDarkModeEnable(true);
		immersionBar.init();
	}
}
