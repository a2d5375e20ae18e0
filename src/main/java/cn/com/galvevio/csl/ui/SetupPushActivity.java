/*
 * A push settings sub-screen whose two toggles mirror the boolean preferences key_push_status and
 * key_push_night_status, and whose return button finishes the screen. initView attaches a single
 * listener that writes whichever toggle changed, and initData then loads the stored values,
 * treating a missing key as on. Because the listener is already attached, a setChecked that
 * changes a toggle writes back the value it just read. The push key is the same one
 * SetupActivity's toggle uses.
 */
package cn.com.galvevio.csl.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.galvevio.csl.R;
import cn.com.galvevio.csl.db.SharedPreferenceData;

public class SetupPushActivity extends Activity {
	
	private Button returnBtn;
	private TextView titleView;
	private ToggleButton pushBtn, nightBtn;
	/**
	 * One listener for both toggles; the button id picks the preference key.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch(buttonView.getId()){
			case R.id.push_setting_btn:
				SharedPreferenceData.writeBooleanSp(
						getApplicationContext(), R.string.key_push_status,
						isChecked);
				break;
			case R.id.push_setting_night_btn:
				SharedPreferenceData.writeBooleanSp(
						getApplicationContext(), R.string.key_push_night_status,
						isChecked);
				break;
			}
		}
		
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_push_layout);
		initView();
		initData();
	}

	public void initView() {
		returnBtn = (Button) findViewById(R.id.push_return_btn);
		titleView = (TextView) findViewById(R.id.push_title);
		pushBtn = (ToggleButton) findViewById(R.id.push_setting_btn);
		nightBtn = (ToggleButton) findViewById(R.id.push_setting_night_btn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Attached here, before initData sets the stored state, so loading can trigger a
		// write-back.
		nightBtn.setOnCheckedChangeListener(checkListener);
		pushBtn.setOnCheckedChangeListener(	checkListener);
	}

	public void initData() {
		boolean isPushOpen = SharedPreferenceData.getBooleanSp(
				getApplicationContext(), R.string.key_push_status, true);
		// Night push also defaults to on when nothing is stored.
		boolean isPushNightOpen = SharedPreferenceData.getBooleanSp(
				getApplicationContext(), R.string.key_push_night_status, true);

		pushBtn.setChecked(isPushOpen);
		nightBtn.setChecked(isPushNightOpen);
	}
}
