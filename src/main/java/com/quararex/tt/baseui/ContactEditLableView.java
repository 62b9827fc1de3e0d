/*
 * One editable row of the contact edit form, driven by a ContactValueItem. setMycardValueItem
 * stores the item and calls initItem, which sets up the label, input, help text, icons and
 * clickability for the item position. The item positions are 1 phone, 2 email, 3 group, 4 note and
 * 5 account. Taps go to onClick: the delete area asks the parent ContactEditTagView to remove this
 * row, the left area opens a type chooser, and the help text opens the group or account dialog.
 * getCurrentValueItem copies the typed text back into the item before it is returned.
 */
package com.quararex.tt.baseui;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.groupcontact.GroupSelector;
import com.quararex.tt.ui.ContactsEditActivity;

public class ContactEditLableView extends LinearLayout implements View.OnClickListener{

	private View mLeftLayout;
	private View mDelItem;
	private EditText nLabelContent;
	private ImageView mImageDel;
	private Context mContext;
	TextView mLabelType;
	TextView mLabelContentHelp;
	ContactValueItem mMycardValueItem;
	ContactEditTagView mMycardEditTagView;
	
 
	/**
	 * Created only in initItem for a group row (position 3); onClick uses it for such rows only.
	 */
	public GroupSelector mContactGroupUtil = null;
 
	public ContactEditLableView(Context context) {
		super(context);
		init(context);
	}

	public ContactEditLableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Returns true when the contacts Settings provider has at least one row with an account name
	 * and type. The account row then stays clickable.
	 */
	private boolean haveAccount() {
		final String[] PROJECTION = new String[] {
			ContactsContract.Settings.ACCOUNT_NAME, ContactsContract.Settings.ACCOUNT_TYPE,
		};
		Cursor cursor = this.mContext.getContentResolver().query(ContactsContract.Settings.CONTENT_URI, PROJECTION, null, null, null);
		if (cursor.moveToNext()) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Both constructors run this, so every view holder field is set before any other method is
	 * called.
	 */
	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		inflater.inflate(R.layout.contact_edit_add_item, this);
		mLabelType = (TextView) findViewById(R.id.label_type);
		nLabelContent = (EditText) findViewById(R.id.label_content);
		mDelItem = findViewById(R.id.label_delitem);
		mImageDel = (ImageView) findViewById(R.id.image_delete);
		mLabelContentHelp = (TextView) findViewById(R.id.label_content_help);
		mLeftLayout = findViewById(R.id.left_layout);
		mDelItem.setOnClickListener(this);
		mLabelContentHelp.setOnClickListener(this);
		mLeftLayout.setOnClickListener(this);
		
	}
	/**
	 * Blank text counts as empty: null, "" and a string with no graphic characters such as "   "
	 * all return true.
	 */
	public static boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str) || !TextUtils.isGraphic(str);
	}
	/**
	 * Types 1 to 4 pick arrayOfPhoneType[0..3] and types 5 to 7 pick arrayOfMailType[0..2]; for
	 * example, type 6 shows arrayOfMailType[1]. Any other type leaves the label unchanged.
	 */
	private void setInitType(int type) {
		switch(type) {
		case 1: mLabelType.setText(ContactsEditActivity.arrayOfPhoneType[0]); break;
		case 2: mLabelType.setText(ContactsEditActivity.arrayOfPhoneType[1]); break;
		case 3: mLabelType.setText(ContactsEditActivity.arrayOfPhoneType[2]); break;
		case 4: mLabelType.setText(ContactsEditActivity.arrayOfPhoneType[3]); break;
		case 5: mLabelType.setText(ContactsEditActivity.arrayOfMailType[0]); break;
		case 6: mLabelType.setText(ContactsEditActivity.arrayOfMailType[1]); break;
		case 7: mLabelType.setText(ContactsEditActivity.arrayOfMailType[2]); break;
		}
		

	}
	/**
	 * Writes the current text of the input into the bound item, so the caller gets the edited
	 * value. The item must already be set by setMycardValueItem.
	 */
	public ContactValueItem getCurrentValueItem(){
		 mMycardValueItem.setValue(nLabelContent.getText().toString());
		 return mMycardValueItem;

	}
	public String getHelpViewText(){
		return mLabelContentHelp.getText().toString();

	}
	/**
	 * Position 1 gives the phone types and position 2 the mail types. Any other position gives an
	 * empty array, so the type chooser then lists nothing.
	 */
	public String[] getSecondaryArray(int position) {
		String[] secondary=new String[] {};
		if(position == 1) 
			secondary = ContactsEditActivity.arrayOfPhoneType;
		if(position == 2)  {
			secondary = ContactsEditActivity.arrayOfMailType;
		}
		return secondary;
	}

	

	public void initItem(){
		// A row with no bound item is left as inflated.
		if (mMycardValueItem == null){
			return;
	
		}else{
			// The help text is hidden by default; only the group and account branches show it
			// again.
			mLabelContentHelp.setVisibility(View.GONE);
			if (mMycardValueItem.getItemPos() == 1){//phone
				mLabelType.setText(R.string.contact_mobile);
				nLabelContent.setInputType(InputType.TYPE_CLASS_PHONE);
				// setFilters replaces all earlier filters, so a reused row gets exactly this 32
				// character limit.
				nLabelContent.setFilters(new InputFilter[]{new LengthFilter(32)});	
				if(mMycardValueItem.mValue==null || mMycardValueItem.mValue.equals(""))
					nLabelContent.setHint(R.string.hint_inputtel);
				else{
					nLabelContent.setText(mMycardValueItem.mValue);
				}
	
			}
			if (mMycardValueItem.getItemPos() == 2){//email
				mLabelType.setText(R.string.contact_email);
				nLabelContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				nLabelContent.setFilters(new InputFilter[]{new LengthFilter(32)});	
				if(mMycardValueItem.mValue==null || mMycardValueItem.mValue.equals(""))
					nLabelContent.setHint(R.string.hint_inputemail);
				else{
					nLabelContent.setText(mMycardValueItem.mValue);
				}

			}
			if (mMycardValueItem.getItemPos() == 3){//group
				mLabelType.setCompoundDrawables(null, null, null, null);
				mLabelType.setText(R.string.contact_group);
				mLabelContentHelp.setOnClickListener(this);
				nLabelContent.setVisibility(View.GONE);
				mLabelContentHelp.setVisibility(View.VISIBLE);
 
				// The selector is built for the contact id held statically by
				// ContactsEditActivity. The text from resetSelection takes priority over the
				// stored item value.
				mContactGroupUtil = new GroupSelector(mContext,
						ContactsEditActivity.mContactId);
				mContactGroupUtil.reload();
				String temp=mContactGroupUtil.resetSelection()	;
				// When no group text comes back, the stored value is shown in the input color, or
				// the hint in the hint color if there is no stored value.
				if(temp==null || temp.equals("")){
					if(mMycardValueItem.getValue()==null || mMycardValueItem.getValue().length() ==0 ){
						mLabelContentHelp.setText(R.string.hint_group);
						mLabelContentHelp.setTextColor(this.getResources().getColor(R.color.text_color_login_hint));

					}else{
						mLabelContentHelp.setText(mMycardValueItem.mValue);
						mLabelContentHelp.setTextColor(this.getResources().getColor(R.color.msginput));

					}
 
				}else{
					mLabelContentHelp.setText(temp);
					mLabelContentHelp.setTextColor(this.getResources().getColor(R.color.msginput));

				}
	  
				
			}
			if (mMycardValueItem.getItemPos() == 5){//account
				mLabelType.setCompoundDrawables(null, null, null, null);
				mLabelType.setText(R.string.contact_account);
				mLabelContentHelp.setOnClickListener(this);
				mLabelContentHelp.setVisibility(View.VISIBLE);
				nLabelContent.setVisibility(View.GONE);
				if(mMycardValueItem.getValue()==null || mMycardValueItem.getValue().length() ==0 )
					mLabelContentHelp.setText(R.string.hint_account);
	
				else
					mLabelContentHelp.setText(mMycardValueItem.mValue);

				// With no account rows, a fixed message replaces the value or hint, and the row
				// stops taking taps.
				if(!haveAccount()){
					mLabelContentHelp.setText(R.string.noknow_account);
					mLabelContentHelp.setClickable(false);
				}

	
			}
			if (mMycardValueItem.getItemPos() ==4){//note
				mLabelType.setCompoundDrawables(null, null, null, null);
				mLabelType.setText(R.string.contact_friend_note);
				// The note hint is set before the value check too, so the hint stays behind any
				// note text that is set.
				nLabelContent.setHint(R.string.hint_inputnote);
				nLabelContent.setFilters(new InputFilter[]{new LengthFilter(128)});	
				if(mMycardValueItem.getValue()==null || mMycardValueItem.getValue().length() ==0 )
					nLabelContent.setHint(R.string.hint_inputnote);
	
				else
					nLabelContent.setText(mMycardValueItem.mValue);

			}
			// group and account rows show a forward icon and cannot be deleted
			if (mMycardValueItem.getItemPos() ==3 || mMycardValueItem.getItemPos() ==5){
				mImageDel.setBackgroundResource(R.drawable.item_go_icon);
				mDelItem.setClickable(false);
				mLeftLayout.setClickable(false);

			}else{
				// A note row can be deleted but has no type list, so its left area does not open
				// the chooser.
				if (mMycardValueItem.getItemPos() ==4 ){
					mLeftLayout.setClickable(false);

				}else{
					mLeftLayout.setClickable(true);

				}
				mImageDel.setBackgroundResource(R.drawable.contact_edit_del);	
				mDelItem.setClickable(true);

			}	
			
			// Runs last, so for types 1 to 7 it overrides the label text set by the branches
			// above.
			setInitType(mMycardValueItem.getType());

		}

	}
	public void setHelpViewText(String text) {
		mLabelContentHelp.setText(text);
	}
	public void setMycardValueItem(ContactValueItem mycardValueItem) {
		mMycardValueItem = mycardValueItem;
		initItem();
	}

	/**
	 * Without a parent set, a tap on the delete area does nothing.
	 */
	public void setTag_parent(ContactEditTagView tag) {
		mMycardEditTagView = tag;		
	}
 
	@Override
	public void onClick(View view) {
		int flag = view.getId();
		switch(flag) {
		  case R.id.label_delitem:
			  if (mMycardEditTagView!=null){
				  mMycardEditTagView.removeItem(ContactEditLableView.this);

			  }
			  break;
		  case R.id.left_layout: 
			  // The left area is clickable only for phone and email rows, so the chooser gets a
			  // non-empty type array.
			  showSeconduryDialog().show();
			  break;
          case R.id.label_content_help:
        	  // Needs the bound item, and for position 3 also needs mContactGroupUtil, which
        	  // initItem creates for group rows.
        	  if (mMycardValueItem.getItemPos()==3){
        		  mContactGroupUtil.showGroupDialog(mLabelContentHelp);

			}else{
				if (mMycardValueItem.getItemPos()==5){
					
					this.showAccountSelectDialog();
				}
			}
        	  break;
		}
	}
 
	public void setEmptyRightIcon() {
		if (mLabelType !=null)
			mLabelType.setCompoundDrawables(null, null, null, null);
	}


	public void showAccountSelectDialog() {
		// The same names array goes to both listeners, so a choice or a cancel can resolve the
		// label from its index.
		final String[] account_name=mContext.getResources().getStringArray( R.array.account_type);
		
		TTAlertDialog dl=new TTAlertDialog.Builder(mContext)
		.setTitle(mContext.getResources().getString(R.string.contact_account_title))
		.setSingleChoiceItems(R.array.account_type,0, new LabelSelectClickListener(this,account_name))
		.setOnCancelListener(new LabelCancelListener(this,account_name) ).create();
		dl.show();

	}
	public Dialog showSeconduryDialog() {

		// Builds the dialog but does not show it; onClick calls show on the returned dialog.
		final String[] secondary = getSecondaryArray(mMycardValueItem.getItemPos());
		return new TTAlertDialog.Builder(mContext)
		.setIcon(R.drawable.ic_dialog)
		.setTitle(R.string.dialog_longclick_title)
		.setItems(secondary, new LabelTypeClickListener(this,secondary))
		.create();

	}
 
}
