/*
 * Builds the contact-editing widget for one tag category: a header with an add icon above a
 * container of ContactEditLableView rows, one row per value. mItemPosition holds the category (1
 * to 5) and must be set through setTagType before rows are added, because addItem reads it to
 * stamp each ContactValueItem. When no type is given, addItem also uses it to pick one through
 * getType and getPositionType. addInitItem loads a contact's existing values through ContactUtil
 * and appends a RangeEntry per value to the caller's list. addItem, initItem and removeItem keep
 * mItemList and mTagContent in step.
 */
package com.quararex.tt.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.adapter.EmailAddress;
import com.quararex.tt.adapter.NamedTagValue;
import com.quararex.tt.dataprovider.ContactUtil;
import com.quararex.tt.dataprovider.RangeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑联系人时,编辑单个tag的控件视图
 * */
public class ContactEditTagView extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Container for the row views; each row added here is also kept in mItemList in the same
	 * order.
	 */
	private ViewGroup mTagContent;
	private ImageView mTagAdditem;
	private TextView mTagTitle;
	/**
	 * Tag category, 1 to 5, set by setTagType; every type mapping in this class branches on it.
	 */
	private int mItemPosition;
	private List mItemList = new ArrayList();
	private Context mContext;
	/**
	 * Last type code computed by setType, read right after that call by addInitItem.
	 */
	private int mType;

	public ContactEditTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_contact_edit_tag,
				this);
	}

	/***
	 * 得到新加项默认的类型,优先选用当前还未使用的类型.
	 * */
	private int getPositionType(ContactValueItem[] item, int position) {
		// Collects the types already in use, then picks the first free one in the category's
		// order. Example: category 1 with types {2, 1} skips 2 and 1 and returns 3; when 1 to 4
		// are all taken it still returns 4, so types can repeat. Categories 3, 4 and 5 each have
		// one fixed code, and an unknown category gives -1.
		int count = item.length;
		List<Integer> array = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			array.add(item[i].getType());
		}
		switch (position) {
		case 1:
			if (array.contains(2)) {
				if (!array.contains(1)) {
					return 1;
				} else if (!array.contains(3)) {
					return 3;
				} else if (!array.contains(4)) {
					return 4;
				}
				return 4;
			}
			return 2;
		case 2:
			// Category 2 works the same way over 5, 6 and 7, with 5 chosen while it is unused.
			if (array.contains(5)) {
				if (!array.contains(6)) {
					return 6;
				} else if (!array.contains(7)) {
					return 7;
				}
				return 7;
			}
			return 5;
		case 3:
			return 8;
		case 4:
			return 9;
		case 5:
			return 10;
		default:
			return -1;
		}
	}

	/**
	 * 设置当前值的type类型.
	 * */
	private void setType(int type) {
		// Maps a raw type from contact data into this view's code range. In category 1, raw 1, 2
		// and 3 keep their values and anything else becomes 4. In category 2, raw 1 and 2 become 5
		// and 6, and anything else becomes 7. For any other category, mType keeps its previous
		// value.
		if (mItemPosition == 1) {
			if (type == 1) {
				this.mType = 1;
			} else if (type == 2) {
				this.mType = 2;
			} else if (type == 3) {
				this.mType = 3;
			} else {
				this.mType = 4;
			}
		} else if (mItemPosition == 2) {
			if (type == 1) {
				this.mType = 5;
			} else if (type == 2) {
				this.mType = 6;
			} else {
				this.mType = 7;
			}
		} else if (mItemPosition == 4) {
			this.mType = 9;
		} else if (mItemPosition == 3) {
			this.mType = 8;
		} else if (mItemPosition == 5) {
			this.mType = 10;
		}
	}

	public void addInitItem(int contactid, int position,
			ArrayList<RangeEntry> entries) {
		// Starts over with a new list and an empty container, so a repeated call replaces the rows
		// instead of adding to them.
		mItemList = new ArrayList();
		mTagContent.removeAllViews();
		switch (position) {
		case 1:
			ArrayList<NamedTagValue> phoneItem = ContactUtil.getPhoneNumbers(TTApp.appContext, contactid);
			if (phoneItem == null || phoneItem.size() == 0) {
				// The category is set before addItem, which reads it; a null or empty result still
				// gives one blank row.
				setTagType(1);
				addItem("", -1);
			} else {
				for (int i = 0; i < phoneItem.size(); i++) {
					setTagType(1);
					setType(phoneItem.get(i).getType());
					// Each RangeEntry stores the category in startIndex, the mapped type code in
					// count and the value in label.
					RangeEntry range = new RangeEntry();
					range.count = mType;
					range.startIndex = 1;
					range.label = phoneItem.get(i).getValue();
					entries.add(range);
					addItem(phoneItem.get(i).getValue(), mType);
				}
			}
			break;
		case 2:
			ArrayList<EmailAddress> emaiList = ContactUtil.getEmailAddresses(
					TTApp.appContext, contactid);
			if (emaiList == null || emaiList.size() == 0) {
				setTagType(2);
				addItem("", -1);
			} else {
				for (int i = 0; i < emaiList.size(); i++) {
					setTagType(2);
					setType(emaiList.get(i).getType());
					RangeEntry range = new RangeEntry();
					range.startIndex = 2;
					range.count = mType;
					range.label = emaiList.get(i).getValue();
					entries.add(range);
					addItem(emaiList.get(i).getValue(), mType);
				}
			}
			break;
		case 3:
			// Category 3 reads no contact data and adds no entry, only a blank row.
			setTagType(3);
			addItem("", -1);
			break;
		case 4:
			ArrayList<String> noteLis = ContactUtil.getNotes(
					TTApp.appContext, contactid);
			setTagType(4);
			if (noteLis == null || noteLis.size() == 0) {
				addItem("", -1);
			} else {
				for (int i = 0; i < noteLis.size(); i++) {
					RangeEntry range = new RangeEntry();
					range.startIndex = 4;
					range.label = noteLis.get(i);
					entries.add(range);
					// Passing -1 lets addItem choose the type, which in category 4 is always 9.
					addItem(noteLis.get(i), -1);
				}
			}
			break;
		case 5:
			setTagType(5);
			String note = ContactUtil.getAccountType(
					TTApp.appContext, contactid);
			// One row and one entry are added here whatever getAccountType returns.
			RangeEntry range = new RangeEntry();
			range.startIndex = 5;
			range.label = note;
			entries.add(range);
			addItem(note, -1);

			break;
		default:
			break;
		}
	}

	/** 提示用户根据不同的tag来写进默认的值 */
	public void addInitItem(int type, String hint, boolean isCanEdit) {
		// Sets the category and adds one row showing the hint; isCanEdit requests focus on that
		// row.
		setTagType(type);
		addItem(hint, -1, isCanEdit);
	}

	public void addItem(String value, int type) {
		this.addItem(value, type, false);
	}

	/**
	 * 添加一项并设置它的值.
	 * */
	public void addItem(String value, int type, boolean canEdit) {
		Context context = getContext();
		ContactEditLableView item = new ContactEditLableView(context);
		item.setTag_parent(this);
		ContactValueItem valueItem = new ContactValueItem();
		valueItem.setItemPos(mItemPosition);
		// With -1, getType runs before the new row joins mItemList, so the choice counts only rows
		// already present; for example, an empty category 1 view gets 2.
		if (type == -1)
			valueItem.setType(getType());
		else
			valueItem.setType(type);
		valueItem.setValue(value);
		// Category 4 rows get no right icon.
		if (mItemPosition == 4) {
			item.setEmptyRightIcon();
		}
		item.setMycardValueItem(valueItem);
		mItemList.add(item);
		mTagContent.addView(item);
		if (canEdit) {
			item.requestFocus();
		}
	}

	public ArrayList getCurrentViewItemVlaue() {
		ArrayList items = new ArrayList();
		// Asks each row for its current value item in row order, so edits made in the rows are
		// included.
		for (int i = 0; i < mItemList.size(); i++) {
			ContactEditLableView childView = (ContactEditLableView) mItemList
					.get(i);
			items.add(childView.getCurrentValueItem());
		}
		return items;
	}

	public int getItemSize() {
		return mItemList.size();
	}

	/**
	 * Returns the live list itself, so changes made by the caller affect this view's rows.
	 */
	public List getLableViewList() {
		return mItemList;
	}

	public int getTagType() {
		return mItemPosition;
	}

	public int getType() {
		return getPositionType(
				(ContactValueItem[]) getCurrentViewItemVlaue().toArray(
						new ContactValueItem[] {}), mItemPosition);
	}

	/**
	 * Same mapping as setType, but it returns the code instead of storing it, with -1 for an
	 * unknown category.
	 */
	public int getType(int indext) {
		int type = -1;
		if (mItemPosition == 1) {
			if (indext == 1) {
				type = 1;
			} else if (indext == 2) {
				type = 2;
			} else if (indext == 3) {
				type = 3;
			} else {
				type = 4;
			}
		} else if (mItemPosition == 2) {
			if (indext == 1) {
				type = 5;
			} else if (indext == 2) {
				type = 6;
			} else {
				type = 7;
			}
		} else if (mItemPosition == 4) {
			type = 9;
		} else if (mItemPosition == 3) {
			type = 8;
		} else if (mItemPosition == 5) {
			type = 10;
		}
		return type;
	}

	public void initItem(List data) {
		// Rebuilds rows from another list of label views by reusing their current value items; the
		// new rows are appended after any rows already here.
		for (int i = 0; i < data.size(); i++) {
			ContactEditLableView viewItem = (ContactEditLableView) data.get(i);
			ContactValueItem valueItem = viewItem.getCurrentValueItem();
			Context context = getContext();
			ContactEditLableView item = new ContactEditLableView(context);
			item.setTag_parent(this);
			item.setMycardValueItem(valueItem);
			mItemList.add(item);
			mTagContent.addView(item);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the add icon is registered, so a click adds a blank row whose type is chosen as in
		// addItem.
		addItem("", -1);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child references are resolved once inflation finishes; addItem, initItem, removeItem and
		// addInitItem all use mTagContent, so this must have run first.
		mTagTitle = ((TextView) findViewById(R.id.tag_title));
		mTagAdditem = ((ImageView) findViewById(R.id.tag_additem));
		mTagContent = ((ViewGroup) findViewById(R.id.tag_content));
		mTagAdditem.setOnClickListener(this);
	}

	public void removeItem(ContactEditLableView item) {
		// Removes the row from both the list and the container so the two stay in step.
		mItemList.remove(item);
		mTagContent.removeView(item);
	}

	public void setTagType(int type) {
		mItemPosition = type;
	}

	public void setmContext(Context context) {
		mContext = context;
	}
}
