/*
 * Edits one field of a partner taken from the application's shared partner list. The intent's
 * "modify_type" picks the input that is shown (name, remark, gender or age), and "partner_index"
 * picks the partner. onCreate looks the partner up, then builds views, binds listeners, fills the
 * form and shows the field, in that order, because each step uses what the one before set up. save
 * checks the name and sends all of the partner's fields in one request. Only after a successful
 * reply does it copy the edited values into the shared partner object and rename diary entries.
 */
package com.fenronix.one.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.PartnerBean;
import com.fenronix.one.custom.loader.AsynHttpRequestTask;
import com.fenronix.one.custom.loader.ResultCallback;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.helper.json.bean.JsonBeanBase;

import java.util.HashMap;
import java.util.Map;

public class PartnerInfoModifyActivity extends BaseActivity {
	LinearLayout genderLayout;
	EditText remarkInput, nameInput;
	TextView cancelButton, confirmButton, titleView;
	ProgressBar progressBar;
	/**
	 * modifyType stays null when the intent has no "modify_type"; null is then handled as name
	 * editing.
	 */
	String modifyType, description = "";
	RadioGroup genderGroup;
	RadioButton maleRadio, femaleRadio;

	/**
	 * gender is kept in step with the radio group by the listener in bindListeners, so save reads
	 * it from here and not from the views.
	 */
	String gender = "male", name = "";
	NumberPicker agePicker;
	InputMethodManager inputMethodManager;
	/**
	 * -1 means no "partner_index" extra was passed, and partner then stays null.
	 */
	int partnerIndex = -1;
	PartnerBean partner;
	/**
	 * Kept as a default; save() overwrites it from the age picker or the partner before sending.
	 */
	String birthday = "1996-1-1";

	public void initViews() {
		nameInput = (EditText) findViewById(R.id.content);
		remarkInput = (EditText) findViewById(R.id.remark);
		confirmButton = (TextView) findViewById(R.id.confirm);
		cancelButton = (TextView) findViewById(R.id.cancel);
		titleView = (TextView) findViewById(R.id.title);
		progressBar = (ProgressBar) findViewById(R.id.wait);
		maleRadio = (RadioButton) findViewById(R.id.radio0);
		femaleRadio = (RadioButton) findViewById(R.id.radio1);
		genderGroup = (RadioGroup) findViewById(R.id.gen_radiogroup);
		genderLayout = (LinearLayout) findViewById(R.id.layout_gen_radiogroup);

		agePicker = (NumberPicker) findViewById(R.id.age_picker);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void showKeyboard(final EditText input) {
		inputMethodManager.showSoftInput(input, 0);
	}

	/**
	 * Does nothing when partner is null. The age picker's 18 to 60 range is only set here, before
	 * setValue, so the stored birthday's age is placed within that range.
	 */
	public void fillForm() {
		if (partner != null) {
			nameInput.setText(partner.getName());
			remarkInput.setText(partner.getDescription());

			gender = partner.getGender();
			// Any stored gender other than "female", in any case, checks the male radio. The
			// listener is already bound, so a stored value such as "other" turns gender into
			// "male".
			if (gender.equalsIgnoreCase("female")) {
				genderGroup.check(femaleRadio.getId());
			} else {
				genderGroup.check(maleRadio.getId());
			}

			agePicker.setMinValue(18);
			agePicker.setMaxValue(60);
			agePicker.setValue(CommonUtils.getAgeFromBirthday(partner.getBirthday()));
		}
	}

	/**
	 * The Handler is created on the UI thread, so the keyboard request runs there 200 ms later.
	 */
	public void showKeyboardDelayed(final EditText input) {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				showKeyboard(input);
			}
		}, 200);
	}

	/**
	 * All four inputs are hidden first, so exactly one stays visible. A null type acts like "name"
	 * but leaves the cursor where it is. Any type not matched, for example "birthday", falls
	 * through to the age picker.
	 */
	public void showModifyField() {
		nameInput.setVisibility(View.GONE);
		remarkInput.setVisibility(View.GONE);
		genderLayout.setVisibility(View.GONE);
		agePicker.setVisibility(View.GONE);

		if (modifyType == null) {
			titleView.setText("修改昵称");
			nameInput.setVisibility(View.VISIBLE);
			nameInput.requestFocus();

			showKeyboardDelayed(nameInput);
		} else {
			if (modifyType.equalsIgnoreCase("name")) {
				titleView.setText("修改昵称");
				nameInput.setVisibility(View.VISIBLE);
				nameInput.requestFocus();
				nameInput.setSelection(nameInput.getText().toString().length());

				showKeyboardDelayed(nameInput);
			} else if (modifyType.equalsIgnoreCase("remark")) {
				titleView.setText("修改备注");
				remarkInput.setVisibility(View.VISIBLE);
				remarkInput.requestFocus();
				remarkInput.setSelection(remarkInput.getText().toString().length());

				showKeyboardDelayed(remarkInput);
			} else if (modifyType.equalsIgnoreCase("gender")) {
				titleView.setText("修改性别");
				genderLayout.setVisibility(View.VISIBLE);
			} else {
				titleView.setText("修改年龄");
				agePicker.setVisibility(View.VISIBLE);
			}
		}
	}

	public void showLoading() {
		confirmButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	// Hides the soft keyboard when a touch lands away from the focused view
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch is dispatched first, so the touched view gets the event whatever happens to
		// the keyboard.
		boolean ret = super.dispatchTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				View view = getCurrentFocus();
				int[] pos = new int[2];
				view.getLocationInWindow(pos);
				// Vertical gap between the focused view's top in the window and the touch. With
				// the view at 300 and a touch at 320, dist is -20 and the keyboard stays open. A
				// touch at 400 gives -100, and the keyboard is hidden.
				float dist = pos[1] - ev.getY();
				if (dist > 50 || dist < -50) {
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return ret;
	}

	public void hideLoading() {
		progressBar.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
	}

	public void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PartnerInfoModifyActivity.this.finish();
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});

		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == maleRadio.getId()) {
					gender = "male";
				} else if (checkedId == femaleRadio.getId()) {
					gender = "female";
				}
			}
		});
	}

	/**
	 * Validation failures show a dialog and return before showLoading, so the confirm button stays
	 * usable.
	 */
	public void save() {
		name = nameInput.getText().toString();
		if (TextUtils.isEmpty(name)) {
			CommonUtils.showDialog(PartnerInfoModifyActivity.this, "提示", "昵称不能为空");
			return;
		} else if (name.length() > 10) {
			CommonUtils.showDialog(PartnerInfoModifyActivity.this, "提示",
					"昵称长度不能大于" + String.valueOf(10));
			return;
		} else if ((modifyType == null || modifyType.equalsIgnoreCase("name"))
				&& !name.equals(partner.getName()) && MyApplication.isPartnerNameUsed(name)) {
			CommonUtils.showDialog(PartnerInfoModifyActivity.this, "提示", "您已经有其他对象使用该昵称");
			return;
		}

		// The old name is captured before the request, so the callback can rename diary entries
		// from the old name to the new one.
		final String partnerName = partner.getName();
		showLoading();

		// Birthday is rebuilt from the picked age only when the age is the field being edited;
		// otherwise the stored birthday is sent again as it is.
		birthday = agePicker.getVisibility() == View.VISIBLE
				? CommonUtils.getBirthdayFromAge(agePicker.getValue()) : partner.getBirthday();
		// The remark is read even when its input is hidden. fillForm filled it, so an unchanged
		// description is sent again.
		description = remarkInput.getText().toString();

		// Every field is sent in each request, so the fields not being edited carry the values
		// fillForm loaded.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("OwnerUid", MyApplication.getUid());
		paramsMap.put("Id", String.valueOf(partner.getId()));
		paramsMap.put("Name", name);
		paramsMap.put("Birthday", birthday);
		paramsMap.put("Gender", gender);
		paramsMap.put("Description", description);

		AsynHttpRequestTask task = new AsynHttpRequestTask();
		task.setUrl("https://203.0.113.19:443/fenronix/partner/update");
		task.setParams(paramsMap);
		task.setCallback(new ResultCallback() {
			@Override
			public void onResult(String tag, String responseText, int resultCode) {
				// The confirm button comes back before any outcome is handled, so the user can
				// retry after a timeout or a failure.
				hideLoading();

				// A null reply and a literal "timeout" text are both reported as a network
				// timeout.
				if (responseText == null || responseText.equalsIgnoreCase("timeout")) {
					CommonUtils.showDialog(PartnerInfoModifyActivity.this, "提示", "网络连接超时");
					return;
				}

				try {
					Gson gson = new Gson();
					JsonBeanBase response = gson.fromJson(responseText, JsonBeanBase.class);
					// partner is the same instance held in MyApplication's partner list, so these
					// setters update the list without a separate save.
					if (response.isSuccessful()) {
						partner.setName(name);
						partner.setGender(gender);
						partner.setBirthday(birthday);
						partner.setDescription(description);

						MyApplication.getDiaryInfoList().updatePartnerName(partnerName, name);
						PartnerInfoModifyActivity.this.finish();
					} else {
						CommonUtils.showDialog(PartnerInfoModifyActivity.this, "错误", "资料修改失败");
						return;
					}
				} catch (Exception e) {
					CommonUtils.showDialog(PartnerInfoModifyActivity.this, "错误", "资料修改失败");
					return;
				}
			}
		});

		task.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fenronix_activity_partner_info_modify);

		// modify_type and partner_index must be read before initViews and the later steps, since
		// those depend on modifyType and partner.
		modifyType = getIntent().getStringExtra("modify_type");
		partnerIndex = getIntent().getIntExtra("partner_index", -1);

		if (partnerIndex != -1) {
			partner = MyApplication.getPartners().get(partnerIndex);
		}

		initViews();
		bindListeners();
		fillForm();
		showModifyField();
	}
}
