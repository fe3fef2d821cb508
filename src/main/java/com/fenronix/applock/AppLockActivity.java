/*
 * Shows a four-digit passcode screen driven by on-screen number buttons, in a mode chosen by the
 * "type" intent extra. Mode 0 sets a new code entered twice, mode 1 checks the code then clears
 * it, mode 2 checks the code then switches to mode 0, and mode 3 verifies with three tries before
 * logging out. Each tap fills the focused field and moves focus forward. When all four fields hold
 * a digit, checkPasscode runs 500 ms later, joins the digits, clears the fields and acts on the
 * mode. Results go to the store from LockManager and to the caller through setResult(RESULT_OK)
 * before finish.
 */
package com.fenronix.applock;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenronix.one.R;
import com.fenronix.one.global.CommonUtils;
import com.fenronix.one.global.MyApplication;
import com.fenronix.one.global.OnConfirmListener;
import com.fenronix.one.util.DateValidator;

public class AppLockActivity extends BaseActivity {
	// -1 when no type was passed in
	private int type = -1;
	/**
	 * Holds the first entry in mode 0 until the second entry confirms it; null means the next
	 * entry is the first. A mismatch resets it to null, so both entries are asked for again.
	 */
	private String firstPasscode = null;
	protected EditText passcode1 = null, passcode2 = null, passcode3 = null, passcode4 = null;
	protected InputFilter[] filters = null;
	protected TextView messageView = null;
	ImageView goBackView;
	TextView forgetPasswordView;
	/**
	 * Counts wrong entries in mode 3 only, and at 3 the user is logged out. It lives in this
	 * instance, so a new screen starts again at 0.
	 */
	int failedAttempts = 0;
	
	
	/**
	 * Writes the tapped button's digit into whichever field has focus, then moves focus to the
	 * next field and clears it. Taps are ignored while the fourth field holds a digit, which drops
	 * extra taps during the 500 ms wait before checking.
	 */
	private View.OnClickListener digitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//防止多次输入
			if(DateValidator.isEmpty(passcode4.getText().toString().trim())){
				
				int value = -1;
				switch(v.getId()) {
				case R.id.button0: value = 0; break;
				case R.id.button1: value = 1; break;
				case R.id.button2: value = 2; break;
				case R.id.button3: value = 3; break;
				case R.id.button4: value = 4; break;
				case R.id.button5: value = 5; break;
				case R.id.button6: value = 6; break;
				case R.id.button7: value = 7; break;
				case R.id.button8: value = 8; break;
				case R.id.button9: value = 9; break;			
				}
				
				String valueString = String.valueOf(value);
				
				// Focus marks the cursor: with focus on field 2, tapping 7 puts "7" there and
				// moves focus to field 3. Field 4 keeps focus after its digit.
				if(passcode1.isFocused()) {
					passcode1.setText(valueString);				
					passcode2.requestFocus();
					passcode2.setText("");
				} else if(passcode2.isFocused()) {
					passcode2.setText(valueString);
					passcode3.requestFocus();
					passcode3.setText("");
				} else if(passcode3.isFocused()) {
					passcode3.setText(valueString);
					passcode4.requestFocus();
					passcode4.setText("");
				} else if(passcode4.isFocused()) {
					passcode4.setText(valueString);
				}
				
				
				
				// With all four fields filled, checkPasscode is posted to run on the UI thread 500
				// ms later, so the last box stays filled briefly.
				if(passcode4.getText().toString().length() > 0 && passcode3.getText().toString().length() > 0 && passcode2.getText().toString().length() > 0 && passcode1.getText().toString().length()>0 ) {
					
					passcode1.postDelayed(new Runnable() {
						public void run() {
							checkPasscode();
						}
					}, 500);
				}
			}
		}
	};
	
	/**
	 * Runs after the length-1 filter set in onCreate. Returning "" rejects the input, and
	 * returning null keeps it as typed.
	 */
	private InputFilter digitFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			if(source.length() > 1) {
				// Prevent pasting of multiple digits
				return "";
			} else if(source.length() == 0) {
				// Allow removal of digits
				return null;
			} else {
				// Only allow single digit values between 0 and 9
				try {
					// A single non-digit character fails parsing and falls through to the final
					// return "", so it is rejected; "a" is dropped, while "5" passes as "5".
					int n = Integer.parseInt(source.toString());
					if(n >= 0 && n <= 9) {
						return String.valueOf(n);
					} else {
						return "";
					}
				} catch(NumberFormatException ex) {}
			}

			return "";
		}	
	};
		
	/**
	 * Touching any field clears all four and sends focus back to the first, so digits always
	 * restart from field 1. Returning false lets the field handle the touch too.
	 */
	private View.OnTouchListener clearOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			v.performClick();
			clearPasscode();
			return false;
		}		
	};
	
	//move focus back
	final void moveFocusBack() {
		// Works as backspace: focus steps back one field and that field is emptied, so focus on
		// field 3 moves to field 2 and clears it. On field 1 nothing happens.
		if (!passcode1.isFocused()) {
			if (passcode2.isFocused()) {
				passcode1.requestFocus();
				passcode1.setText("");
			} else if (passcode3.isFocused()) {
				passcode2.requestFocus();
				passcode2.setText("");
			} else if (passcode4.isFocused()) {
				passcode3.requestFocus();
				passcode3.setText("");
			} 
		}
	}
	/**
	 * Empties all fields; focus goes back to the first one 200 ms later through a runnable posted
	 * on the UI thread.
	 */
	final void clearPasscode() {
		passcode1.setText("");
		passcode2.setText("");
		passcode3.setText("");
		passcode4.setText("");
		
		passcode1.postDelayed(new Runnable() {
			public void run() {
				passcode1.requestFocus();
			}
		}, 200);
	}
	
	/**
	 * The stored passcode is cleared and the user logged out only if the dialog is confirmed.
	 */
	public void showForgetPasswordDialog() {
		
		  CommonUtils.showConfirmDialog(AppLockActivity.this, "忘记密码", "清除密码,并退出当前用户?",new OnConfirmListener() {
			
			@Override
			public void onConfirm() {
		        logoutAndExit();
			}
		});
	}
	
	/**
	 * TYPE_NULL stops soft-keyboard editing, so digits arrive only through the buttons. The
	 * filters keep each field to one digit, and the transformation shows it masked.
	 */
	protected void setupPasscodeField(EditText field) {
		field.setInputType(InputType.TYPE_NULL);
		field.setFilters(filters);
		field.setOnTouchListener(clearOnTouchListener);
		field.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}
	
	
	
	/**
	 * Shows a short toast near the bottom, then shakes the ll_applock layout, clears the fields
	 * and refocuses field 1. The Thread object serves only as a Runnable: its run executes on the
	 * UI thread and no thread is started.
	 */
	protected void showError(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 30);
		toast.show();
		runOnUiThread(new Thread() {
			public void run() {
				Animation shake = AnimationUtils.loadAnimation(AppLockActivity.this, R.anim.shake);
				View mainView = findViewById(R.id.ll_applock);
				mainView.startAnimation(shake);
				passcode1.setText("");
				passcode2.setText("");
				passcode3.setText("");
				passcode4.setText("");
				
				passcode1.requestFocus();
			}
		});
	}
	
	 /**
	  * Clears the stored passcode before logging out, then closes this screen.
	  */
	 public void logoutAndExit(){
	
			LockManager.getInstance().getStore().setPasscode(null);
			MyApplication.logout(AppLockActivity.this);
			finish();
	    }

	public int getType() {
		return type;
	}
	
	/**
	 * Joins the four single-digit fields in order, so 1, 2, 3, 4 gives "1234". The fields are
	 * cleared before acting, so every outcome leaves them empty with field 1 focused.
	 */
	protected void checkPasscode() {
		String passcode1String = this.passcode1.getText().toString();
		String passcode2String = this.passcode2.getText().toString();
		String passcode3String = this.passcode3.getText().toString();
		String passcode4String = this.passcode4.getText().toString();

		String passcode = passcode1String + passcode2String + passcode3String
				+ passcode4String;

		
		passcode1.setText("");
		passcode2.setText("");
		passcode3.setText("");
		passcode4.setText("");
		passcode1.requestFocus();

		switch (type) {
		case 0:
			if (firstPasscode == null) {
				this.messageView.setText(R.string.reenter_passcode);
				firstPasscode = passcode;
				break;
			} else {
				if (!passcode.equals(firstPasscode)) {
					firstPasscode = null;
					this.messageView.setText(R.string.enter_passcode);
					this.showError("2次密码不一致");
					return;
				} else {
					// The two entries match: the code is stored and RESULT_OK goes back to the
					// caller.
					setResult(RESULT_OK);
					LockManager.getInstance().getStore().setPasscode(passcode);
					failedAttempts = 0;
					finish();
				}
			}
			break;
		case 1:
			if (LockManager.getInstance().getStore().isPasscode(passcode)) {
				setResult(RESULT_OK);
				// Correct code in mode 1: the stored passcode is set to null.
				LockManager.getInstance().getStore().setPasscode(null);
				finish();
			} else {
				this.showError("密码错误");
			}
			break;
		case 2:
			if (LockManager.getInstance().getStore().isPasscode(passcode)) {
				messageView.setText(R.string.enter_passcode);
				// From here on checkPasscode follows mode 0, and firstPasscode is still null, so
				// the next two entries set the new code.
				this.type = 0;
			} else {
				showError("密码错误");
			}
			break;
		case 3:
			if (LockManager.getInstance().getStore().isPasscode(passcode)) {
				setResult(RESULT_OK);
				failedAttempts = 0;
				finish();
			}

			else {
				// First wrong entry gives a count of 1 and a message with 2 tries left, the second
				// leaves 1, and the third reaches 3 and shows an alert whose confirm logs the user
				// out.
				failedAttempts++;
				if (failedAttempts < 3) {
					this.showError("密码错误,你还有"+ String.valueOf(3 - failedAttempts) + "次机会");
				} else {
					CommonUtils.showAlertDialog(AppLockActivity.this,
							"密码错误", "你已达到最大密码错误次数限制,将清除密码,并退出当前用户", new OnConfirmListener() {

								@Override
								public void onConfirm() {
									logoutAndExit();
								}
							});
				}
			}
			break;
		}


	}
	
	@Override
	public void onBackPressed() {
		
		// In verify mode Back opens the home screen and then finishes, so the user lands on the
		// launcher rather than on the activity behind this one.
		if(type==3){
			//验证密码
			Intent i = new Intent();  
	        i.setAction(Intent.ACTION_MAIN);  
	        i.addCategory(Intent.CATEGORY_HOME);  
	        startActivity(i);  
	        finish();
		}else{
			//其他二级密码
			finish();
		}
		
        
	    
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.page_passcode);
		 messageView = (TextView) findViewById(R.id.tv_message);
		
		// Extras may carry a "message" for the prompt and the "type" mode; without extras the type
		// stays -1. For types 0 to 3 the switch at the end overwrites the message text.
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			String message = extras.getString("message");
			if (message != null) {
				messageView.setText(message);
			}
			this.type = extras.getInt("type",-1);
		}
		
		// LengthFilter(1) runs first, then digitFilter, giving one digit per field.
		this.filters = new InputFilter[2];
		this.filters[0] = new InputFilter.LengthFilter(1);
		this.filters[1] = this.digitFilter;
		
		this.passcode1 = (EditText) findViewById(R.id.passcode_1);
		this.setupPasscodeField(passcode1);
		
		this.passcode2 = (EditText) findViewById(R.id.passcode_2);
		this.setupPasscodeField(passcode2);
		
		this.passcode3 = (EditText) findViewById(R.id.passcode_3);
		this.setupPasscodeField(passcode3);
		
		this.passcode4 = (EditText) findViewById(R.id.passcode_4);
		this.setupPasscodeField(passcode4);
		// Digits go into the focused field; nothing gives the first one focus in touch mode
		this.passcode1.requestFocus();
		
		this.goBackView = (ImageView) findViewById(R.id.goback);
		this.forgetPasswordView = (TextView) findViewById(R.id.forget_pw);
		
		goBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		forgetPasswordView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showForgetPasswordDialog();
			}
		});
		
		Button button = (Button) findViewById(R.id.button0);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button2);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button3);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button4);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button5);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button6);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button7);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button8);
		button.setOnClickListener(digitClickListener);
		
		button = (Button) findViewById(R.id.button9);
		button.setOnClickListener(digitClickListener);

		button = (Button) findViewById(R.id.button_clear);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearPasscode();
			}
		});
		
		button = (Button) findViewById(R.id.button_erase);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moveFocusBack();
			}
		});
		// Slide-up entry animation, with the nothing animation for the screen being left.
		overridePendingTransition(R.anim.slide_up, R.anim.nothing);
		
		// In verify mode the back arrow is hidden and forget-password is shown; the other listed
		// modes hide forget-password.
		switch (type) {
		case 0:
			this.messageView.setText("设置密码");
			forgetPasswordView.setVisibility(View.GONE);
			break;
		case 1:
			this.messageView.setText("取消密码");
			forgetPasswordView.setVisibility(View.GONE);
			break;
		case 2:
			this.messageView.setText("修改密码");
			forgetPasswordView.setVisibility(View.GONE);
			break;
		case 3:
			this.messageView.setText("验证密码");
			goBackView.setVisibility(View.GONE);
			forgetPasswordView.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The delete key works like the erase button and is consumed; other keys get the default
		// handling.
		boolean handled = false;
		switch(keyCode) {
		case KeyEvent.KEYCODE_DEL:
			moveFocusBack();
			handled = true;
		}
		return handled || super.onKeyDown(keyCode, event);
	}
	
}
