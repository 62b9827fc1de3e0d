/*
 * Settings screen with two checkboxes for desktop and task-bar notifications, each backed by a
 * flag in the AppSettings singleton. onCreate attaches the listeners before loading the saved
 * flags, so those setChecked calls also pass through onCheckedChanged. Tapping a row layout
 * toggles its checkbox, and the change listener stores the new state.
 */
package com.quararex.tt.sms.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quararex.tt.R;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.AppSettings;

/**
 * 信息设置页面
 */
public class SmsSettingsActivity extends BaseTTActivity implements CompoundButton.OnCheckedChangeListener {
	private CheckBox mCheckBox_Desktop;
	private CheckBox mCheckBox_Task;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Chosen by checkbox id; any other id is ignored.
		switch (button.getId()) {
			case R.id.checkbox_desktop:// 桌面通知
				AppSettings.getInstance().setDesktopInform(isChecked);
				break;
			case R.id.checkbox_task:// 任务栏中的托盘任务
				AppSettings.getInstance().setTaskInform(isChecked);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.layout_desktop_inform:
		        // Toggling through setChecked fires onCheckedChanged, which stores the new value
		        // in AppSettings.
		        if(mCheckBox_Desktop.isChecked()){
		            mCheckBox_Desktop.setChecked(false);
		        }else{
		            mCheckBox_Desktop.setChecked(true);
		        }
		        break;
		    case R.id.layout_task_inform:
		        if(mCheckBox_Task.isChecked()){
                    mCheckBox_Task.setChecked(false);
		        }else{
		            mCheckBox_Task.setChecked(true);
		        }
            break;
		}
		// Every click, including the row toggles, also reaches the base class onClick, which gets
		// the title back button as well.
		super.onClick(v);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_sms);
		
		mCheckBox_Desktop = (CheckBox) findViewById(R.id.checkbox_desktop);
		mCheckBox_Desktop.setOnCheckedChangeListener(this);
		mCheckBox_Task = (CheckBox) findViewById(R.id.checkbox_task);
		mCheckBox_Task.setOnCheckedChangeListener(this);
		
		findViewById(R.id.layout_desktop_inform).setOnClickListener(
				this);
		
		findViewById(R.id.layout_task_inform).setOnClickListener(
				this);
		
		// The listeners are already attached, so loading each stored flag writes the same value
		// back through onCheckedChanged.
		mCheckBox_Desktop.setChecked(AppSettings.getInstance().isDesktopInform());
		mCheckBox_Task.setChecked(AppSettings.getInstance().isTaskInform());
		findViewById(R.id.btn_title_back).setOnClickListener(this);
	}
}
