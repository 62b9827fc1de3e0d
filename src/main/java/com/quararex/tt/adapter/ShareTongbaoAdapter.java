/*
 * Lists contacts, each row with a photo or custom icon, a display name and an action button that
 * starts an invite SMS through ShareTongbaoClickListener. enabledStates runs parallel to the
 * contact vector and decides, per position, whether the button is enabled. context4 holds the
 * constructor's context for the click listeners and the number-choice dialog.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.CustomUserList;
import com.quararex.tt.dataprovider.ShareThread;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.ListStyles;

import java.util.Vector;

/**
 * <p>
 * Filename: ShareTongbaoAdapter.java
 * </p>
 * <p>
 * Description: 通宝转帐联系人列表适配器
 * </p>
 */
public class ShareTongbaoAdapter extends ItemListAdapter {

	/**
	 * 保存联系人列表
	 */
	public Vector contacts;

	private  String shareText;
	private  ShareThread shareInfo;
	
	/**
	 * 保存联系人列表是否可用
	 */
	public int enabledStates[];
	/**
	 * Read by ShareTongbaoClickListener and NumberChoiceListener to show the dialog and start the
	 * SMS.
	 */
	Context context4;

	public ShareTongbaoAdapter(ContactPhotoLoader photoLoader, Context context, Vector contacts, String text, ShareThread share) {
		super(context, contacts);
		this.context4 = context;
		this.contacts = contacts;
		this.photoLoader = photoLoader;
		this.shareText = text;
		this.shareInfo = share;
		
		// The array is sized once, here. A new int array holds zeros, so every row starts enabled.
		// A null or empty vector leaves the array null, which disables every button bound later.
		if(this.contacts != null && this.contacts.size() > 0)
		{
			enabledStates = new int [this.contacts.size()];
		}
		else
		{
			enabledStates = null;
		}	
	}

	/**
	 * <p>
	 * Title: bindView
	 * </p>
	 * <p>
	 * Description: 绑定联系人列表数据
	 * </p>
	 * 
	 * @param position
	 * @param holder
	 */
	private void bindView(int position, ShareTongbaoViewHolder holder) {
		//返回指定位置的联系人
		ContactInfo3 info = (ContactInfo3) items.get(position);
		AppLogger.debug("ShareTongbaoAdapter", "position is " + position + " id is" + info.getContactId());

		// Set again on each bind, so recycled rows match the current ListStyles size.
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));

		if (CustomUserList.isCustomUserById(info.getContactId())) {
			holder.icon.setImageResource(CustomUserList.getCustomResId(info.getContactId()));
		} else {
			if (info.phones != null && info.phones.size() > 0) {				
				photoLoader.loadPhoto(holder.icon, info.getPhotoId(), ((NamedEntry) info.phones.get(0)).label);
			} else {
				photoLoader.loadPhoto(holder.icon, info.getPhotoId());
			}

		}

		holder.name.setText(info.getDisplayName());
				
		// The length check keeps positions past the array from going out of range. For example,
		// with 3 contacts at construction, position 3 binds as disabled.
		if(enabledStates != null  && enabledStates.length > position && enabledStates[position] == 0)
		{
			holder.action.setEnabled(true); 
		}
		else
		{
			holder.action.setEnabled(false);
		}

		// Rebuilt on every bind, so a recycled row's button targets its current position.
		holder.action.setOnClickListener(new ShareTongbaoClickListener(this,position));
	}

	/**
	 * <p>
	 * Title: getView
	 * </p>
	 * <p>
	 * Description: 得到联系人列表项视图
	 * </p>
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareTongbaoViewHolder holder;
		if (convertView != null) {
			holder = (ShareTongbaoViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.share_tongbao_list_item, null);
			holder = new ShareTongbaoViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview_contact_icon);
			holder.name = (TextView) convertView.findViewById(R.id.textview_contact_name);
			holder.action = (Button) convertView.findViewById(R.id.btn_contact);			

			convertView.setTag(holder);
		}

		bindView(position, holder);
		return convertView;
	}

}
