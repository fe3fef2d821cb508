/*
 * Second registration screen: three wheels pick a birthday and a radio group picks gender, kept in
 * the birthday and gender fields by listener classes in this package. onCreate reads phone,
 * password and code from the intent, then initViews positions the wheels from a calendar and
 * setListeners wires the buttons. Each wheel change runs updateBirthday, and the year and month
 * listeners first resize the day wheel. The complete button calls submitRegistration, which posts
 * all fields and hands the reply to RegisterCallback.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.util.DateValidator;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.global.AppState;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.timeview.WheelView;
import com.fenronix.one.timeview.adapters.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Second registration step: collects birthday and gender, then posts them with the phone,
 * password and verification code passed in from the first step.
 */
public class RegisterStepTwoActivity extends BaseActivity {
	Button completeButton;
	RadioGroup genderGroup;
	RadioButton maleRadio;
	RadioButton femaleRadio;
	ImageButton backButton;
	TextView agreementText;
	ProgressBar progressBar;

	Calendar calendar;

	/**
	 * Holds yyyy-MM-dd text rebuilt by updateBirthday; it is first set at the end of initViews,
	 * before any button is wired.
	 */
	String birthday;
	/**
	 * Stays "male" unless GenderCheckListener sees the female button checked.
	 */
	String gender = "male";

	String phone;
	String password;
	String code;
	/**
	 * Replaced by CommonUtils.getDeviceId() in submitRegistration before it is sent.
	 */
	String deviceId = "test001";

	/**
	 * Year shown at wheel index 0; the year wheel index plus minYear gives the year, e.g. index 90
	 * is 1990, and the listeners use the same offset.
	 */
	int minYear = 1900;
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;

	/**
	 * Upper end of the year wheel: the current year when the activity is created.
	 */
	private int maxYear = Calendar.getInstance().get(Calendar.YEAR);

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");	
	public void initViews(){
		completeButton = (Button) findViewById(R.id.complete);
		maleRadio = (RadioButton) findViewById(R.id.radio0);
		femaleRadio = (RadioButton) findViewById(R.id.radio1);
		genderGroup = (RadioGroup) findViewById(R.id.gen_radiogroup);
		backButton = (ImageButton) findViewById(R.id.goback);
		agreementText = (TextView) findViewById(R.id.user_agreement);
		progressBar = (ProgressBar) findViewById(R.id.wait);
		
		String now = new Date().toString();
		// calendar is built only when still null, for the current time with the China locale; the
		// wheels are then set from its fields.
		if (calendar == null) {
			calendar = Calendar.getInstance(Locale.CHINA);
			if (DateValidator.isValidDate(now, "yyyy-MM-dd HH:mm"))

				try {
					calendar.setTime(dateFormat
							.parse(now));
				} catch (ParseException e) {
					e.printStackTrace();
				}
		}

		// Calendar.MONTH is zero-based, which matches the month wheel index passed on to
		// setupWheels.
		setupWheels(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Sets birthday once before any wheel moves, since the wheel listeners only run on a
		// change.
		updateBirthday();
	}
	
	/**
	 * Builds the three wheels for a year, zero-based month and day of month: 31 days for long
	 * months, 30 for short ones, and for February 29 in leap years, else 28; e.g. year 2000 with
	 * month 1 gives 29. Listeners are attached last, after the starting positions are set.
	 */
	public void setupWheels(int choicedYear,int Moth,int day){
		// Month numbers as text, compared against String.valueOf(index + 1); February is in
		// neither list.
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> longMonths = Arrays.asList(months_big);

		final List<String> shortMonths = Arrays.asList(months_little);

		yearWheel = (WheelView) findViewById(R.id.year);
		yearWheel.setViewAdapter(new NumericWheelAdapter(getContext(),
				minYear, maxYear));
		yearWheel.setCyclic(true);

		// The year wheel index is the year minus minYear, e.g. 1990 with minYear 1900 is item 90.
		yearWheel.setCurrentItem(choicedYear - minYear);

		
		monthWheel = (WheelView) findViewById(R.id.month);
		monthWheel.setViewAdapter(new NumericWheelAdapter(getContext(),
				1, 12));

		monthWheel.setCyclic(true);

		// The month is already zero-based, so it is used directly as the item index.
		monthWheel.setCurrentItem(Moth);

		dayWheel = (WheelView) findViewById(R.id.day);
		dayWheel.setCyclic(true);
		if(longMonths.contains(String.valueOf(Moth+1))){
			dayWheel.setViewAdapter(new NumericWheelAdapter(
					getContext(), 1, 31));
		}else if(shortMonths.contains(String.valueOf(Moth+1))){
			dayWheel.setViewAdapter(new NumericWheelAdapter(
					getContext(), 1, 30));
		}else{
			if((choicedYear % 4) == 0 && (choicedYear % 100 !=0) || (choicedYear % 400 == 0)){
				dayWheel.setViewAdapter(new NumericWheelAdapter(
						getContext(), 1, 29));
			}else{
				dayWheel.setViewAdapter(new NumericWheelAdapter(
						getContext(), 1, 28));
			}
		}
		
		// The day of month is one-based while the wheel index starts at 0.
		dayWheel.setCurrentItem(day-1);

		// The same two month lists are shared by the year and month listeners for their day-count
		// checks.
		YearWheelListener yearWheelListener = new YearWheelListener(this,longMonths,shortMonths);
		MonthWheelListener monthWheelListener = new MonthWheelListener(this,longMonths,shortMonths);
		DayWheelListener dayWheelListener = new DayWheelListener(this);
		
		yearWheel.addChangedListener(yearWheelListener);
		monthWheel.addChangedListener(monthWheelListener);
		dayWheel.addChangedListener(dayWheelListener);
	}

	/**
	 * Swaps the complete button for the progress bar while the request runs, so the button cannot
	 * be tapped again; RegisterCallback calls hideLoading to swap them back.
	 */
	public void showLoading() {
		completeButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
		completeButton.setVisibility(View.VISIBLE);		
	}

	public void setListeners(){
		genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
		completeButton.setOnClickListener(new CompleteClickListener(this));
		backButton.setOnClickListener(new RegisterBackClickListener(this));
		agreementText.setOnClickListener(new AgreementClickListener(this));
	}
	
	/**
	 * 更新 记录用户生日的 Calendar对象和 birthday 字符串
	 */
	public void updateBirthday() {
		// Builds a new calendar from the wheel positions: year index plus minYear, month index as
		// the zero-based Calendar month, day index plus 1; e.g. items 90, 4, 14 give 1990-05-15.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.set(Calendar.YEAR, yearWheel.getCurrentItem() + minYear);
		c.set(Calendar.MONTH, monthWheel.getCurrentItem());
		c.set(Calendar.DAY_OF_MONTH, dayWheel.getCurrentItem() + 1);

		birthday = (String) DateFormat.format("yyyy-MM-dd", c);
		// The calendar field keeps the last chosen date alongside the text.
		calendar = c;

		System.out.println("AAAAAA:" + birthday);
	}
	

	/**
	 * Shows the spinner, gathers the form into request parameters and sends them asynchronously;
	 * RegisterCallback receives the reply.
	 */
	public void submitRegistration() {
		showLoading();
		Map<String, String> params = new HashMap<String, String>();
		deviceId = CommonUtils.getDeviceId();
		params.put("Uid", phone);
		params.put("Password", password);
		params.put("Code", code);
		params.put("Deviceid", deviceId);
		params.put("LoginType", "fenronix");
		params.put("Birthday", birthday);
		params.put("Gen", gender);
		params.put("OSType", AppState.OS_TYPE);

		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/fenronix/user/new");
		task.setParams(params);
		task.setCallback(new RegisterCallback(this));
		task.execute();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_register_step2_activity);
		// Phone, password and code come from the intent extras set by the previous step.
		phone = getIntent().getStringExtra("phone");
		password = getIntent().getStringExtra("password");
		code = getIntent().getStringExtra("code");

		// initViews must run before setListeners, since the listeners are attached to the views it
		// looks up.
		initViews();
		setListeners();

	}

}
