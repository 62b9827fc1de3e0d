/*
 * Contact picker for sending contact cards. It lists contacts except ids -1 and -2 and accepts 1
 * to 10 selections. On OK it builds a vCard content URI for the selection and shows a dialog of
 * send methods. The URI comes from scanning the system contacts provider, matching each row's _ID
 * against the selected ContactInfo3 ids and joining the matched lookup keys with ':'. The send
 * methods start a SEND intent with that URI as the stream and close the picker.
 */
package com.quararex.tt.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.adapter.ContactSetHolder;
import com.quararex.tt.adapter.SendContactsAdapter;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class SelectSendContactsActivity extends BaseContactSelectActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	SendContactsAdapter mSelectAdapter;
	private Button mSelectedOKButton;

	private Intent intent;
	
	protected ContactPhotoLoader mContactPhotoLoader;

	/**
	 * Copies each contact whose id is neither -2 nor -1, keeping the input order; the input Vector
	 * must be non-null.
	 */
	private Vector GetContactInfo(Vector contacts) {
		Vector result = new Vector();
		Iterator iterator = contacts.iterator();
		while (true) {

			if (!iterator.hasNext())
				return result;
			ContactInfo3 contactInfo = (ContactInfo3) iterator.next();
			int i = contactInfo.getContactId();
			if (i != -2 && i != -1)
				result.add(contactInfo);
		}

	}

	/**
	 * Returns null when the provider has no contacts. One match gives CONTENT_VCARD_URI/<key>. Two
	 * matches with keys a and b give Contacts/as_multi_vcard/ plus "a:b" encoded by Uri.encode,
	 * which turns ':' into %3A. Each row is checked against the whole selection, so the cost is
	 * rows times selected.
	 */
	private Uri getSendContacts() {
		Uri uri = null;
		Cursor cursor = getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI,
				new String[] { "lookup", ContactsContract.Contacts._ID },
				null, null, null);
		try {
			if (cursor.moveToFirst()) {
				StringBuilder lookupKeys = new StringBuilder();
				int i = 0;

				while (!cursor.isAfterLast()) {
					// Column 1 is _ID and column 0 the lookup key, following the projection order.
					if (haveSelectedContacts(cursor.getInt(1))) {

						// The separator goes only between keys, so i counts the keys matched so
						// far.
						if (i != 0)
							lookupKeys.append(':');
						lookupKeys.append(cursor.getString(0));
						i++;
					}
					cursor.moveToNext();
				}

				// 多个联系人时使用 as_multi_vcard
				Uri baseUri = i > 1
						? Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "as_multi_vcard")
						: ContactsContract.Contacts.CONTENT_VCARD_URI;
				uri = Uri.withAppendedPath(baseUri, Uri.encode(lookupKeys.toString()));
			}
		} finally {
			cursor.close();
		}
		return uri;
	}

	/**
	 * Returns true at the first selected contact with the same id, and false for an empty
	 * selection.
	 */
	private boolean haveSelectedContacts(int contactId) {
		Iterator iterator = mSelectAdapter.selectedSet.iterator();
		boolean flag;
		while (true) {

			if (!iterator.hasNext()) {
				flag = false;
				break;
			}

			if (contactId == ((ContactInfo3)(iterator.next())).getContactId()) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	final void sendContactsByBlueTooth(Uri uri) {

		// Explicitly targets the Bluetooth OPP launcher in com.android.bluetooth; startActivity
		// throws ActivityNotFoundException if that component is absent. The picker closes after
		// starting it.
		Intent sendIntent = new Intent("android.intent.action.SEND");
		sendIntent.setClassName("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");
		sendIntent.setType("text/x-vcard");
		sendIntent.putExtra("android.intent.extra.STREAM", uri);
		startActivity(sendIntent);
		finish();
	}

	final void sendContactsByEmail(Uri uri) {
		// No explicit target, so any app that handles SEND for the type set last may receive it;
		// the picker closes right after.
		Intent sendIntent = new Intent("android.intent.action.SEND");
		sendIntent.putExtra("android.intent.extra.STREAM", uri);
		sendIntent.setType("application/octet-stream");
		sendIntent.setType("plain/text");
		startActivity(sendIntent);
		finish();
	}

	protected void initAdapter() {
		mContactPhotoLoader = new ContactPhotoLoader(this,R.drawable.default_contact_icon);
		
		intent =getIntent();
			
		Bundle bundle = intent.getBundleExtra("BUNDLE");
		// The list shows the filtered contacts, and a fresh empty selection is made in both
		// branches.
		mSelectAdapter = new SendContactsAdapter(mContactPhotoLoader,
				this, GetContactInfo(DataCenter.getAllContacts()), false);

		if (bundle == null)
			mSelectAdapter.selectedSet = new HashSet<>();
		else {
			// The caller's contacts become the disabled set, and the bundle must hold a
			// ContactSetHolder under "CONTACT_SET".
			ContactSetHolder set = (ContactSetHolder) bundle.getSerializable("CONTACT_SET");
			mSelectAdapter.selectedSet = new HashSet<>();
			mSelectAdapter.disabledSet = set.getContacts();

		}

		mListView.setAdapter(mSelectAdapter);
		mListView.setOnItemClickListener(new SelectSendContactsItemClickListener(
				this));
	}

	protected void initView() {
		setContentView(R.layout.layout_select_contact);

		TextView titleView = (TextView) findViewById(R.id.contact_name);
		titleView.setText(R.string.contact_select_contacts_title);
		View searchBar = findViewById(R.id.contacts_search_bar);
		searchBar.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.list_contact);
		mSelectedOKButton = (Button) findViewById(R.id.btn_ok);

		mSelectedOKButton.setText(R.string.contact_send_ok);
		mSelectedOKButton.setOnClickListener(this);

		View cancelButton = findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// 0 selected shows a toast and closes, more than 10 shows the limit toast and stays
			// open, and 1 to 10 opens the send-method dialog.
			if (mSelectAdapter.selectedSet.size() == 0) {
				Toast.makeText(this, getResources().getString(R.string.contact_noselect_toast), Toast.LENGTH_SHORT).show();
				finish();
				return;
			}

			if (mSelectAdapter.selectedSet.size() > 10) {
				Toast.makeText(this, getResources().getString(R.string.contact_send_contacts_limit), Toast.LENGTH_SHORT).show();
				return;
			} else {
				showContactsTypeSelectDialog();
				return;
			}

		case R.id.btn_cancel:
			finish();
			return;
		}

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initView();
		initAdapter();
	}

	@Override
	protected void onDestroy() {
		// The adapter is released before the photo loader is stopped, and super.onDestroy runs
		// last.
		if (mSelectAdapter != null) {
			mSelectAdapter.release();
			mSelectAdapter = null;
		}

		if (mContactPhotoLoader != null) {
			mContactPhotoLoader.stop();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mContactPhotoLoader != null)
			mContactPhotoLoader.resume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 根据滑动状态来停止/开始下载图片
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			if (mContactPhotoLoader != null)
				mContactPhotoLoader.pause();
		} else if (mContactPhotoLoader != null)
			mContactPhotoLoader.resume();

	}

	public void showContactsTypeSelectDialog() {
		// The URI is computed once when the dialog opens and captured by
		// SendContactsChoiceListener. The item labels come from R.array.send_contacts_type, and
		// the negative button and cancelling use separate listeners.
		final Uri uri = getSendContacts();
		TTAlertDialog.Builder builder;
		DialogInterface.OnClickListener cancelButtonListener;
		builder = new TTAlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.contact_select_contacts_title))
				.setItems(R.array.send_contacts_type, new SendContactsChoiceListener(this,uri));

		cancelButtonListener = new SelectSendContactsDismissListener(this);
		builder
				.setNegativeButton(R.string.alert_dialog_cancel, cancelButtonListener);

		builder.setOnCancelListener(new SelectSendContactsCancelListener(this));

		TTAlertDialog dialog = builder.create();

		dialog.show();
	}

	public void updateSelectedNumber(int selectedCount) {
		// Fills the contact_send_seleted_ok format string with the count, for example 5 gives that
		// string with "5".
		final String tmp = getString(R.string.contact_send_seleted_ok,
				Integer.toString(selectedCount));
		mSelectedOKButton.setText(tmp);
	}

}
