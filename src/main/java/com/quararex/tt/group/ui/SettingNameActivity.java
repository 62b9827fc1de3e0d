/*
 * Lets the user edit a group's name. The screen loads a GroupData from the launching intent's
 * "group_data" extra and shows its name with line breaks turned into spaces. On finish it shows a
 * progress dialog and sends a new GroupData holding only the id and the edited name to
 * GroupHandleInterface.setGroupInfo. Results arrive through onGroupEvent while the activity is
 * registered with GroupUIObservable between onCreate and onDestroy; it posts codes to
 * SettingNameHandler, which closes the dialog and reports success, failure or timeout.
 */
package com.quararex.tt.group.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.group.data.GroupData;
import com.quararex.tt.group.member.GroupHandleInterface;
import com.quararex.tt.group.ui2.GroupEventListener;
import com.quararex.tt.group.ui2.GroupUIObservable;
import com.quararex.tt.util.AppLogger;

/**
 * 设置群名称
 */
public class SettingNameActivity extends Activity implements View.OnClickListener, GroupEventListener {
	private Button backButton;
	private Button finishButton;
	/**
	 * Package-visible so NameLengthWatcher can read and cut its text.
	 */
	EditText nameEditText;
	private Button clearButton;
	private GroupData groupData;
	private String groupName;
	/**
	 * Package-visible so SettingNameHandler can dismiss it for every result code.
	 */
	ProgressDialog progressDialog;

	/**
	 * Bound to the Looper of the thread that builds the activity, so messages sent from
	 * onGroupEvent are handled there, whatever thread calls onGroupEvent.
	 */
	private Handler handler = new SettingNameHandler(this);

	private void initViews() {
		backButton = (Button) findViewById(R.id.btn_title_back);
		backButton.setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.btn_finish);
		finishButton.setOnClickListener(this);

		nameEditText = (EditText) findViewById(R.id.name_et);
		clearButton = (Button) findViewById(R.id.et_clear);
		clearButton.setOnClickListener(this);
		progressDialog = new ProgressDialog(this);
		// The watcher is added before loadGroupData sets the text, so an existing name longer than
		// the 40-weight limit is cut when it loads.
		nameEditText.addTextChangedListener(new NameLengthWatcher(this));
	}

	/**
	 * A missing extra is only logged; groupData stays null, and submitName then sends nothing.
	 */
	private void loadGroupData() {
		groupData = (GroupData) getIntent().getSerializableExtra("group_data");
		if (null == groupData) {
			AppLogger.error("SettingGroupNameActivity", "mData is null");
		} else {
			groupName = groupData.getName();
			if (!TextUtils.isEmpty(groupName)) {
				// Example: "Team\r\nA" becomes "Team  A", with one space for each of \r and \n,
				// and is then trimmed at both ends.
				groupName = groupName.replaceAll("\r|\n", " ").trim();
				nameEditText.setText(groupName);
				nameEditText.setSelection(nameEditText.length());
			}
		}
	}

	private void submitName() {
		groupName = nameEditText.getText().toString();
		// Input that is empty or only whitespace, such as "   ", is rejected here, and in that
		// case no dialog is shown.
		if (groupName != null && !TextUtils.isEmpty(groupName.trim()) && null != groupData) {
			groupName = groupName.replaceAll("\r|\n", " ").trim();
			if (null != progressDialog) {
				progressDialog.setMessage(getString(R.string.group_setgroup_pd));
				progressDialog.show();
			}
			// Only the id and the name are set on the outgoing GroupData; the loaded object is not
			// sent.
			GroupData data = new GroupData();
			data.setGroupId(groupData.getGroupId());
			data.setName(groupName);
			GroupHandleInterface.getInstance().setGroupInfo(data.getGroupId(), data);
		} else {
			AppLogger.error("SettingGroupNameActivity", "mName is null or mData is null");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			finish();
			break;

		case R.id.btn_finish:
			submitName();
			break;

		case R.id.et_clear:
			nameEditText.setText("");
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_group_name);
		initViews();
		loadGroupData();
		// Registration happens after the views and handler exist; onDestroy undoes it.
		GroupUIObservable.registerObserver(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		GroupUIObservable.unRegisterObserver(this);
	}

	@Override
	public void onGroupEvent(int topic, int event, Object obj) {
		switch (topic) {
		case 20483:
			// 请求超时
			if (event == 262) {
				handler.sendEmptyMessage(3);
			}
			break;
		case 20499:
			// 修改群名称结果
			if (event == 1) {
				handler.sendEmptyMessage(2);
			} else {
				handler.sendEmptyMessage(1);
			}
			break;
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}
}
