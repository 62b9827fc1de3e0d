/*
 * Lets the user pick contacts from one group, or from all contacts when the group id is 0, and
 * sends an SMS to their phone entries. onCreate reads groupID and groupName from the intent;
 * refreshList loads the candidates and creates or notifies the adapter. Row taps are handled by
 * GroupItemClickListener, which is given this activity. The select-all button either fills
 * selectedContacts with every candidate or empties it, and keeps selectedCount and the OK label in
 * step. The OK button gathers the phone labels of the selected contacts and passes them all to
 * MessageSender in one call.
 */
package com.quararex.tt.groupcontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.ui.BaseTTActivity;
import com.quararex.tt.util.MessageSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * group send message activity
 */
public class GroupSendMessageActivity extends BaseTTActivity implements
		View.OnClickListener {

	/** ListView */
	private ListView contactListView;
	/** 确定 */
	private Button okButton;
	/** 标题 */
	private TextView titleView;
	/** 取消 */
	private Button cancelButton;
	/** 全选按钮 */
	private Button selectAllButton;
	/** ListView 适配器 */
	GroupContactAdapter contactAdapter;
	/** 选择联系人 */
	public ArrayList selectedContacts = new ArrayList();
	/** 候选联系人 */
	public ArrayList candidateContacts = new ArrayList();
	HashMap firstLetterMap;
	/**
	 * After a select-all toggle this matches selectedContacts.size(), and it is passed to
	 * updateSelectedCount for the OK label.
	 */
	int selectedCount = 0;
	private Integer groupId;
	/** 头像加载器 */
	protected ContactPhotoLoader photoLoader;
	private Handler handler = new ActivityHandler(this);

	/**
	 * 刷新联系人
	 */
	private void refreshList() {
		loadContacts();
		if (contactAdapter == null) {
			contactAdapter = new GroupContactAdapter(this);
			contactListView.setAdapter(contactAdapter);
		} else {
			contactAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发信息给选择人
	 * 
	 * @ReturnType void
	 */
	private void sendMessageToSelected() {
		// With no selection, OK does nothing, and the activity stays open after a send as well.
		if (selectedContacts != null && selectedContacts.size() > 0) {
			List phones = new ArrayList();
			ContactInfo3 contact;
			NamedEntry phone;
			for (Iterator contactItr = selectedContacts.iterator(); contactItr.hasNext(); ) {
				Integer contactId = (Integer) contactItr.next();
				contact = DataCenter.getContactByContactId(contactId.intValue());
				// Contacts without a phone list are skipped, and so are entries whose label is
				// null or empty. Every other label is sent, so a contact with two numbers gets two
				// messages.
				if (contact.phones != null)
				{
				    for (Iterator phoneItr = contact.phones.iterator(); phoneItr.hasNext(); )
				    {
				        phone = (NamedEntry)phoneItr.next();
				        if (phone.label != null && !phone.label.equals(""))
				            phones.add(phone.label);
				    }
				}
			}

			String tosend[] = new String[phones.size()];
			int i = 0;
			String str;
			// The loop body stores the next label in str, then the update clause writes it to
			// tosend[i++]. For example, with labels a and b, tosend becomes [a, b].
			for (Iterator phoneItr = phones.iterator(); phoneItr.hasNext(); tosend[i++] = str)
				str = (String) phoneItr.next();

			MessageSender.sendSmsToMany(this, tosend);
		}
	}

	/**
	 * 读取联系人
	 * 
	 * @ReturnType void
	 */
	private void loadContacts() {
		candidateContacts.clear();
		// Group id 0, which is also the default when the extra is missing, switches to every
		// contact from DataCenter.getContactsWithId.
		if (groupId.intValue() != 0) {
			HashSet group = GroupCache.getGroupIdsOfContact(groupId.intValue());
			if (group != null) {
				candidateContacts.addAll(group);
			}
			firstLetterMap = GroupListBuilder.buildGroupMap(candidateContacts);
		} else {
			Vector contacts = DataCenter.getContactsWithId();
			if (contacts != null)
				candidateContacts.addAll(contacts);
			firstLetterMap = GroupListBuilder.buildGroupMap(candidateContacts);
		}
	}

	/**
	 * 更新选择总数
	 * 
	 * @param total
	 */
	public void updateSelectedCount(int total) {
		String text = getString(R.string.group_btn_seleted_ok,
				Integer.toString(total));
		okButton.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 送出
		case R.id.btn_ok:
			sendMessageToSelected();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.imagebutton_back:
			finish();
			break;
		// 全选
		case R.id.contact_select_all:
			// The button's current label decides the direction. When it reads select-all,
			// everything is selected and the label flips to select-none; otherwise the selection
			// is cleared and the label flips back.
			if (selectAllButton.getText().equals(
					getResources().getString(R.string.group_select_all))) {
				selectAllButton.setText(getResources().getString(
						R.string.group_select_none));
				selectedContacts.clear();
				selectedContacts.addAll(candidateContacts);
				selectedCount = selectedContacts.size();
				updateSelectedCount(selectedCount);
				contactAdapter.notifyDataSetChanged();
			} else {
				selectAllButton.setText(getResources().getString(
						R.string.group_select_all));
				selectedContacts.clear();
				selectedCount = selectedContacts.size();
				updateSelectedCount(selectedCount);
				contactAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_sendmessage);
		Intent intent = getIntent();
		// A missing groupID extra gives 0, which loadContacts treats as all contacts.
		groupId = Integer.valueOf(intent.getIntExtra("groupID", 0));
		String groupName = intent.getStringExtra("groupName");
		contactListView = (ListView) findViewById(R.id.list_contact);
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.contact_send_message_title);
		titleView.setText(groupName);
		findViewById(R.id.imagebutton_back).setOnClickListener(this);
		selectAllButton = (Button) findViewById(R.id.contact_select_all);
		selectAllButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		photoLoader = new ContactPhotoLoader(this, R.drawable.default_contact_icon);
		contactListView.setOnItemClickListener(new GroupItemClickListener(this));
		refreshList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (photoLoader != null)
			photoLoader.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (photoLoader != null) {
			photoLoader.resume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
