/*
 * Collects a partner's name, description, gender and age, checks the name, and posts these fields
 * with the current user's id to the server without blocking the UI. The integer `type` runs
 * through the whole flow: 0 comes from the complete button and 1 from add-and-follow, and it picks
 * which button and progress bar swap in `showLoading`/`hideLoading`. It also decides what happens
 * after success. On success the new partner is appended to the application's shared partner list.
 * Type 0 then closes the screen, while type 1 shows a dialog that leads into `AttentionActivity`'s
 * verify step. Add-and-follow is only offered when no partner is already being followed.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.helper.json.bean.JsonBeanAddPartner;

import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddTaActivity extends BaseActivity{
	Button completeButton,addAndFollowButton;
	RadioGroup genderGroup;
	RadioButton maleRadio,femaleRadio;
	/**
	 * Sent as the Gender parameter; starts as "male" and changes only through the radio group
	 * listener.
	 */
	String gender = "male";
	ImageButton backButton;
	NumberPicker agePicker;
	EditText nameEdit,descriptionEdit;
	/**
	 * Mirrors the picker value; it starts at 18, which is also the picker's initial value, so an
	 * untouched picker still sends 18.
	 */
	int age = 18;
	ProgressBar waitProgress,waitProgress2;
	private InputMethodManager inputMethodManager;
	public void initViews(){
		 completeButton = (Button)findViewById(R.id.complete);
		 addAndFollowButton = (Button)findViewById(R.id.add_and_follow);
		 maleRadio = (RadioButton)findViewById(R.id.radio0);
		 femaleRadio = (RadioButton)findViewById(R.id.radio1);
		 genderGroup = (RadioGroup)findViewById(R.id.gen_radiogroup);
		 backButton = (ImageButton)findViewById(R.id.goback);
		 agePicker = (NumberPicker)findViewById(R.id.numberPicker1);
		 nameEdit = (EditText)findViewById(R.id.name);
		 descriptionEdit = (EditText)findViewById(R.id.des);
		 waitProgress = (ProgressBar)findViewById(R.id.wait);
		 waitProgress2 = (ProgressBar)findViewById(R.id.wait2);
		 // The picker allows ages 18 to 60, and the value-change listener copies each pick into
		 // `age`.
		 agePicker.setMaxValue(60);
		 agePicker.setMinValue(18);
		 agePicker.setValue(18);
		 inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		
	}
	public void initListeners(){
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			    @Override
			    public void onCheckedChanged(RadioGroup group, int checkedId) {
			        // checkedId is the RadioButton selected
			    	if (checkedId==maleRadio.getId()) {
						gender = "male";
					} else if (checkedId==femaleRadio.getId()) {
						gender = "female";
					}
			    	
			    }
			});
		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPartner(0);
			}
		});
		addAndFollowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAndFollow();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		agePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				age = newVal;
			}	
		});
	}
	/**
	 * Type 0 swaps the complete button for `waitProgress`; any other value swaps add-and-follow
	 * for `waitProgress2`, so the tapped button is gone while its request runs.
	 */
	public void showLoading(int type){
		if (type==0) {
			completeButton.setVisibility(View.GONE);
			waitProgress.setVisibility(View.VISIBLE);
		}else{
			addAndFollowButton.setVisibility(View.GONE);
			waitProgress2.setVisibility(View.VISIBLE);
		}
		
	}
    /**
     * Only one partner can be followed at a time, so when `hasAttention` is true a dialog is shown
     * and no request is sent.
     */
    public void addAndFollow(){
    	if (MyApplication.hasAttention()) {
			CommonUtils.showDialog(AddTaActivity.this, "提示", "你已经关注了对象,同时只能关注1个对象");
		}else{
			submitPartner(1);
		}
    }
	public void hideLoading(int type){
		if (type==0) {
			waitProgress.setVisibility(View.GONE);
			completeButton.setVisibility(View.VISIBLE);
		}else{
			waitProgress2.setVisibility(View.GONE);
			addAndFollowButton.setVisibility(View.VISIBLE);
		}
		
	}
	 /**
	  * Compared against `String.length`, so a 10-character name passes and an 11-character one is
	  * rejected.
	  */
	 public final int maxNameLength = 10;
	public void submitPartner(final int type){
		// The checks run in order (empty, exactly "我", too long); each shows a dialog and returns
		// before the loading state is entered.
		if (nameEdit.getText().toString().equalsIgnoreCase("")) {
			CommonUtils.showDialog(AddTaActivity.this, "提示", "昵称不能为空");
			return;
		}
		if (nameEdit.getText().toString().equalsIgnoreCase("我")) {
			CommonUtils.showDialog(AddTaActivity.this, "提示", "昵称不能为\"我\"");
			return;
		}
		if (nameEdit.getText().toString().length()>maxNameLength) {
			CommonUtils.showDialog(AddTaActivity.this, "提示", "昵称长度太长");
			return;
		}
		showLoading(type);
		// The birthday is derived by subtracting `age` years from now; for example, age 25 gives
		// today's month and day 25 years back, formatted as yyyy-MM-dd.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, 0-age);
		final String birthday = (String) DateFormat.format("yyyy-MM-dd", c);
		final String name = nameEdit.getText().toString();
		final String description = descriptionEdit.getText().toString();
		// The local copy freezes the gender that was sent, so the callback stores that value even
		// if the radio changes mid-request.
		final String gender = this.gender;
		Map<String, String> params = new HashMap<String,String>();
		params.put("OwnerUid", MyApplication.getUid());
		params.put("Name", name);
		params.put("Gender", gender);
		params.put("Description", description);
		params.put("Birthday", birthday);
		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.10:443/fenronix/partner/new");
		task.setParams(params);
		task.setCallback(new ResultCallback() {
			
			@Override
			public void onResult(String requestUrl, String result, int tag) {
				// Restores the button first so it comes back on every outcome, including timeout
				// and parse errors.
				hideLoading(type);
				// The task reports a missing response as null or the literal "timeout".
				if (result==null||result.equalsIgnoreCase("timeout")) {
					CommonUtils.showDialog(AddTaActivity.this, "提示", "网络连接超时");
					return ;
				}
				// Any exception while parsing or reading the response, including a null parsed
				// object, falls into the catch and shows the failure dialog.
				try {
					Gson gson  = new Gson();
						JsonBeanAddPartner resposne = gson.fromJson(result,JsonBeanAddPartner.class);
						if (resposne.isSuccessful()) {
							// Built from the submitted fields plus the server-assigned partner id,
							// marked not followed, and appended to the shared partner list.
							PartnerBean fakeBean = new PartnerBean();
							fakeBean.setName(name);
							fakeBean.setGender(gender);
							fakeBean.setBirthday(birthday);
							fakeBean.setAttentionFlag("false");
							fakeBean.setDescription(description);
							fakeBean.setId(resposne.getPartnerId());
							MyApplication.getPartners().add(fakeBean);
							if(type==0){
								CommonUtils.showToast("添加成功");
								finish();
							}else{
								showAddSuccessDialog(resposne.getPartnerId());
							}
						}else{
							CommonUtils.showDialog(AddTaActivity.this, "提示", "添加失败");
						}
				} catch (Exception e) {
					CommonUtils.showDialog(AddTaActivity.this, "错误", "添加失败");
				}
				
			}
		});
		task.execute();
	}
	
	/**
	 * On each touch-down with a focused view, compares the view's top in the window with the touch
	 * y. For example, with a top of 300, a touch at 320 gives -20 and keeps the keyboard, while a
	 * touch at 500 gives -200 and hides it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (v != null && (v.getWindowToken() != null)) {
				View view = getCurrentFocus();
				int[] location = new int[2];
				view.getLocationInWindow(location);
				float y = location[1] - ev.getY();
				if (y > 50 || y < -50) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		}

		return ret;
	}
	/**
	 * On confirm, opens the verify step of `AttentionActivity` with this partner's id and closes
	 * this screen.
	 */
	public void showAddSuccessDialog(final int partnerId){
		OnConfirmListener listener = new OnConfirmListener() {
			@Override
			public void onConfirm() {
				Intent attentionIntent = new Intent(AddTaActivity.this, AttentionActivity.class);
				attentionIntent.putExtra("start_type", "verify_fenronix_id");
				attentionIntent.putExtra("partner_id", partnerId);
				startActivity(attentionIntent);
				AddTaActivity.this.finish();
			}
		};
		CommonUtils.showDialog(AddTaActivity.this, "对象添加成功", "接下来进入对象关注流程", listener);
	}
	/**
	 * The layout must be set before `initViews` looks up views, and `initViews` must run before
	 * `initListeners` dereferences those fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_add_ta_activity);
		initViews();
		initListeners();
	}
}
