/*
 * Form for a custom place. The complete button checks the trimmed name, builds a place of the
 * custom type, hands it to the application's place store and closes the screen; the back button
 * closes it without saving anything.
 */
package com.fenronix.one.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenronix.applock.BaseActivity;
import com.fenronix.one.R;
import com.fenronix.one.bean.PlaceBean;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;

/**
 * Takes the name of a custom place and adds it to the "自定义" group of the place panel.
 */
public class AddPlaceActivity extends BaseActivity {
	ImageButton backButton;
	Button completeButton;
	EditText nameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenronix_add_place_activity);
		backButton = (ImageButton) findViewById(R.id.goback);
		completeButton = (Button) findViewById(R.id.complete);
		nameEdit = (EditText) findViewById(R.id.name);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		completeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPlace();
			}
		});
	}

	public void addPlace() {
		// Trimmed, so a name of only spaces counts as empty and the saved name has no outer
		// spaces.
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			// Shows a hint dialog and keeps the screen open so a name can still be typed.
			CommonUtils.showDialog(AddPlaceActivity.this, "提示", "请输入地点名称");
			return;
		}
		PlaceBean place = new PlaceBean();
		// The type string is the custom group's name, so the place is listed under that group.
		place.setType("自定义");
		place.setName(name);
		// Saved before finish; names already in the store are not checked here, so the same name
		// can be added twice.
		MyApplication.getPlaceStore().addPlaceBean(place);
		finish();
	}
}
