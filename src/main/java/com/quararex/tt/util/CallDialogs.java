/*
 * Static helpers that decide how a phone number gets dialed and build the dialogs around calling:
 * number choice, quick-dial editing, delete confirmation, VoIP error and bind-phone prompts.
 * Button actions are handed to small listener classes in this package, which carry the context,
 * dialog or contact they need. Contact dialing narrows a contact's phones by
 * DataCenter.getFriendIndexByTelephone. It then calls a single match directly or shows a
 * single-choice list when several remain. dialNumber and dialByMode route a plain number to a VoIP
 * call, a system call, SMS, the clipboard or an IP-call dialog.
 */
package com.quararex.tt.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.call.base.CallCenter;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.download2.NetWorkUtil;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.ui.IpCallDialog;

import java.util.ArrayList;

public class CallDialogs {
	/**
	 * Uses the shorter screen side, so the width is the same in either orientation. A side above
	 * 260 px yields the side minus 60 (for example, 720 gives 660); otherwise the fixed 260 is
	 * returned.
	 */
	public static int getDialogWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = 260;
		int screenWidth;
		if (dm.widthPixels > dm.heightPixels) {
			screenWidth = dm.heightPixels;
		} else {
			screenWidth = dm.widthPixels;
		}
		if (screenWidth > 260) {
			return screenWidth - 60;
		}
		return width;
	}

	/**
	 * Shows an edit dialog for quick-dial slot kbdId. QuickDialTextWatcher enables OK only while
	 * the field has non-blank text, and QuickDialSaveListener stores the number and closes the
	 * dialog.
	 */
	public static void showQuickDialEditDialog(Context context, int kbdId) {
		Dialog dlg = null;
		dlg = new Dialog(context, R.style.TTDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.layout_edit_quickdial_number,
				null);
		EditText editText = (EditText) layout
				.findViewById(R.id.edittext_quick_number);
		Button okBtn = (Button) layout.findViewById(R.id.Btn_Invite_OK);
		dlg.setContentView(layout);
		dlg.show();
		// The field starts empty and the watcher reacts only to later edits, so the initial
		// disabled state must be set here.
		okBtn.setEnabled(false);
		layout.findViewById(R.id.Btn_Invite_OK).setOnClickListener(
				new QuickDialSaveListener(editText, kbdId, context, dlg));

		layout.findViewById(R.id.Btn_Invite_Cancel).setOnClickListener(
				new DialogCancelListener(dlg));

		editText.addTextChangedListener(new QuickDialTextWatcher(editText,
				okBtn));
	}

	public static void dialContact(Context context, ContactInfo3 contact,
			int mode) {
		dialContactNumber(context, contact, mode, false);
	}

	/**
	 * With ignoreExtensionNum true, the chosen phone label is dialed through dialNumber. Otherwise
	 * the call goes through CallCenter by contactId, after the selected phone index has been set
	 * when there are several phones.
	 */
	public static void dialContactNumber(Context context, ContactInfo3 contact,
			int mode, boolean ignoreExtensionNum) {
		int numberSize = contact.phones.size();
		// A contact with no phones does nothing.
		if (numberSize < 1) {
			return;
		} else if (numberSize == 1) {
			if (ignoreExtensionNum) {
				dialNumber(context, ((NamedEntry) contact.phones.get(0)).label);
			} else {
				CallCenter.sendCallByRecordId(context, contact.contactId);
			}
		} else {
			// Mode 1 keeps only numbers whose friend index is 1; any other mode keeps every number
			// with a non-zero index. indexes maps each kept entry back to its position in
			// contact.phones. For example, with phones A, B and C where only B and C are kept,
			// indexes becomes [1, 2, 0].
			int count = 0;
			ArrayList<String> numbersList = new ArrayList<String>();
			int indexes[] = new int[numberSize];
			if (mode == 1) {
				collectDialableNumbers(numbersList, indexes, contact.phones);
			} else {
				collectMatchingNumbers(numbersList, indexes, contact.phones);
			}
			count = numbersList.size();
			if (count < 1) {
				return;
			}
			if (count == 1) {
				if (ignoreExtensionNum) {
					dialNumber(context, ((NamedEntry) contact.phones.get(indexes[0])).label);
				} else {
					// Records which phone to use before the call, since sendCallByRecordId is
					// given only the record id.
					contact.setSelectedPhoneIndex((byte) indexes[0]);
					CallCenter.sendCallByRecordId(context, contact.contactId);
				}
			} else {
				// Several candidates remain, so the list opens with no row checked (-1).
				// ChoiceClickListener is given the flag, the contact and indexes so it can act on
				// the picked row.
				String[] numbers = new String[numbersList.size()];
				new TTAlertDialog.Builder(context)
						.setTitle(R.string.contact_select_number)
						.setSingleChoiceItems(
								numbersList.toArray(numbers),
								-1,
								new ChoiceClickListener(ignoreExtensionNum,
										contact, indexes, context)).create()
						.show();
			}
			// The dialog holds the array that toArray filled, so clearing the list does not empty
			// it.
			numbersList.clear();
		}
	}

	/**
	 * OK opens QuickDialActivity through QuickDialClickListener; cancel only dismisses.
	 */
	public static void showDeleteConfirm(Context context, String dialogTitle) {
		new TTAlertDialog.Builder(context)
				.setTitle(R.string.delete_confirm_title)
				.setMessage(dialogTitle)
				.setPositiveButton(R.string.alert_dialog_ok,
						new QuickDialClickListener(context))
				.setNegativeButton(R.string.alert_dialog_cancel,
						new ContactDismissListener()).create().show();
	}

	/**
	 * A single phone is acted on at once with dialMode. Several phones show a choice list whose
	 * clicks go to ItemClickListener with the same mode.
	 */
	public static void dialFromList(Context mContext,
			ArrayList<NamedEntry> phones, int dialMode) {
		int count = phones.size();
		if (count < 1) {
			return;
		}
		if (count == 1) {
			dialByMode(mContext, phones.get(0).label, dialMode);
		} else {
			String[] numbers = new String[count];
			fillNumbers(numbers, phones);
			new TTAlertDialog.Builder(mContext).setTitle(
					R.string.contact_select_number).setSingleChoiceItems(
					numbers, -1, new ItemClickListener(phones, mContext,
							dialMode)).create().show();
		}
	}

	private static void fillNumbers(String[] numbers,
			ArrayList<NamedEntry> phones) {
		for (int i = 0; i < phones.size(); i++) {
			numbers[i] = phones.get(i).label;
		}
	}

	/**
	 * Appends each number whose friend index equals 1 and records its phones position in indexes.
	 * indexes must be at least phones.size() long, and slots past the kept count are left
	 * untouched.
	 */
	public static void collectDialableNumbers(ArrayList<String> dialableNumbers,
			int indexes[], ArrayList<NamedEntry> phones) {
		int dialableNumberIndex = 0;
		for (int i = 0; i < phones.size(); i++) {
			String number = phones.get(i).label;
			if (DataCenter.getFriendIndexByTelephone(number) == 1) {
				dialableNumbers.add(number);
				indexes[dialableNumberIndex] = i;
				dialableNumberIndex++;
			}
		}
	}

	/**
	 * Works like collectDialableNumbers, but keeps any number whose friend index is non-zero.
	 */
	private static void collectMatchingNumbers(ArrayList<String> matchingNumbers,
			int indexes[], ArrayList<NamedEntry> phones) {
		int matchingNumberIndex = 0;
		for (int i = 0; i < phones.size(); i++) {
			String number = phones.get(i).label;
			if (DataCenter.getFriendIndexByTelephone(number) != 0) {
				matchingNumbers.add(number);
				indexes[matchingNumberIndex] = i;
				matchingNumberIndex++;
			}
		}
	}

	/**
	 * Return code 107 shows the no-network message; every other code falls back to the generic
	 * request-failure text.
	 */
	public static void showRequestError(Context context, int retcode) {
		int dlgMsg = R.string.voip_request_fail;
		switch (retcode) {
		case 107:
			dlgMsg = R.string.voip_no_network;
			break;
		}
		new TTAlertDialog.Builder(context)
				.setTitle(R.string.voip_call_end_title)
				.setMessage(dlgMsg)
				.setNegativeButton(R.string.voip_result_ok,
						new ResultOkDismissListener()).show();
	}

	/**
	 * The positive button opens BindPhoneActivity; the negative button just dismisses.
	 */
	public static void showBindPhoneDialog(Context context) {
		new TTAlertDialog.Builder(context)
				.setTitle(R.string.voip_call_end_title)
				.setMessage(R.string.voip_bind_phone_tip)
				.setPositiveButton(R.string.voip_bind_phone_ok,
						new BindPhoneClickListener(context))
				.setNegativeButton(R.string.voip_bind_phone_cancel,
						new BindPhoneCancelListener()).show();
	}

	/**
	 * Null or blank numbers are ignored. Any friend index other than 1 goes straight to a system
	 * call.
	 */
	public static void dialNumber(Context context, String number) {
		if (number == null || number.trim().equals("")) {
			return;
		}
		if (DataCenter.getFriendIndexByTelephone(number) == 1) {
			// Without the call-wifi preference, a friend number always goes through CallCenter.
			if (AppPreferences.getInstance().isCallWifi()) {
				// on network types 3 and 0 only contacts of sort 0 or 1 are called directly
				if ((NetWorkUtil.getNetWorkAliveType() == 3)
						|| (NetWorkUtil.getNetWorkAliveType() == 0)) {
					int contactSort = DataCenter.getFriendSortIndex(DataUtil
							.phoneNumberToLong(number));
					if (contactSort == 1 || contactSort == 0) {
						CallCenter.sendCallByNumber(context, number);
					} else {
						CallUtil.makeSysCall(context, number);
					}
				} else {
					CallUtil.makeSysCall(context, number);
				}
			} else {
				CallCenter.sendCallByNumber(context, number);
			}
		} else {
			CallUtil.makeSysCall(context, number);
		}
	}

	/**
	 * The default message is not-registered. Code 110 gives out-of-date; 102 and 103 give
	 * no-money; 105 gives invalid-token, each with its own OK label. retcode is passed on so
	 * RechargeClickListener can flag 102 and 103.
	 */
	public static void showCallErrorDialog(Context context, int retcode) {
		int dlgMsg = R.string.voip_no_register;
		int sureBtnMsg = R.string.voip_no_register_ok;

		switch (retcode) {
		case 110:
			dlgMsg = R.string.voip_out_date;
			sureBtnMsg = R.string.voip_no_money_ok;
			break;
		case 102:
		case 103:
			dlgMsg = R.string.voip_no_money;
			sureBtnMsg = R.string.voip_no_money_ok;
			break;
		case 105:
			dlgMsg = R.string.voip_invalid_token;
			sureBtnMsg = R.string.voip_invalid_token_ok;
			break;
		}

		new TTAlertDialog.Builder(context)
				.setTitle(R.string.delete_confirm_title)
				.setMessage(dlgMsg)
				.setPositiveButton(sureBtnMsg,
						new RechargeClickListener(context, retcode))
				.setNegativeButton(R.string.voip_no_cancel,
						new NoCancelDismissListener()).show();
	}

	/**
	 * Modes: 0 opens the call edit tab, 1 places a system call, 2 sends SMS, 3 copies the number,
	 * 4 shows the IP-call dialog and 5 places a VoIP call. A null or empty number, or any other
	 * mode, does nothing.
	 */
	static void dialByMode(Context context, String number, int dialMode) {
		if (number == null || "".equals(number)) {
			return;
		}

		switch (dialMode) {
		case 0:
			SystemUtils.openCallEditTab(context, number);
			break;
		case 1:
			CallUtil.makeSysCall(context, number);
			break;
		case 2:
			MessageSender.sendSms(context, number);
			break;
		case 3:
			// Spaces are stripped only for the copied text; other modes get the number unchanged.
			SystemUtils.copyToClipboard(context, number.replace(" ", ""));
			break;
		case 4:
			IpCallDialog dlg = new IpCallDialog(context, number);
			dlg.show();
			break;
		case 5:
			// VoIP needs group sync to be active; otherwise the bind-phone prompt is shown. A
			// number that phoneNumberToLong turns into 0 gets an invalid-number toast instead of a
			// call.
			if (MessageInterface.isGroupSyncActive()) {
				if (DataUtil.phoneNumberToLong(number) == 0){
					Toast.makeText(context, context.getString(R.string.call_invalid_phonenumber) , Toast.LENGTH_SHORT).show();
				} else{
					CallCenter.sendVoipCall(context, number);
				}
					
			} else {
				showBindPhoneDialog(context);
			}
			break;
		}
	}
}
