/*
 * Binds a list of AccountInfo entries to blacklist rows. Each row shows the entry's secondaryText
 * as the name and primaryText as the number, adds a refuse-count line, and loads a contact photo
 * by looking the number up through DataCenter. Each row's cancel button gets a
 * PositionClickListener for that row. removeBlocked deletes an entry's number through
 * BlackListProvider and then sends a DataCenter change notice. The ContactPhotoLoader is created
 * once in the constructor, and callers outside pause or resume it through stopLoading and
 * resumeLoading.
 */
package com.quararex.tt.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.dataprovider.NamedEntry;
import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.dataprovider.AccountInfo;
import com.quararex.tt.dataprovider.BlackListProvider;
import com.quararex.tt.dataprovider.ContactInfo3;
import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.util.ListStyles;

import java.util.List;

public class BlacklistAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    /**
     * Raw list whose elements are cast to AccountInfo. The adapter keeps the caller's list
     * reference, so getCount always reflects that list's current size.
     */
    private List contacts = null;

    private ContactPhotoLoader photoLoader = null;

    private Context context = null;

    public BlacklistAdapter(Context context, List accounts) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.contacts = accounts;
        photoLoader = new ContactPhotoLoader(context, R.drawable.default_contact_icon);
    }

    final void removeBlocked(int position) {
    	// primaryText acts as the phone number here: it is the key passed to delBlackList, and
    	// getView both shows it as the subtitle and uses it to look the contact up.
    	String tel = ((AccountInfo)contacts.get(position)).primaryText;

    	BlackListProvider.delBlackList( context,tel);
    	// The adapter's own list is not changed here; only the stored blacklist entry is deleted,
    	// and then this change notice is sent.
    	DataCenter.notifyDataChange(36, 0, null);
	}

    /**
     * Forwards a pause to the photo loader; resumeLoading undoes it. Both do nothing when there is
     * no loader.
     */
    public void stopLoading () {
        if (photoLoader != null) {
            photoLoader.stop();
        }
    }

    public void resumeLoading() {
    	if (photoLoader != null) {
        photoLoader.resume();
    	}
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CallItemHolder holder;
        // Inflates and looks up the child views only for a new row; a recycled row brings its
        // CallItemHolder back through the view tag.
        if (convertView == null) {
            holder = new CallItemHolder(this);
            convertView = inflater.inflate(R.layout.blacklist_manager_item, null);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.imageview_contact_icon);
            holder.title = (TextView) convertView
                    .findViewById(R.id.textview_contact_name);
            holder.subtitle = (TextView) convertView
                    .findViewById(R.id.textview_phone_number);
            holder.detail = (TextView) convertView
                    .findViewById(R.id.textview_refuse_count);
            holder.button = (Button) convertView.findViewById(R.id.button_cancel);
            convertView.setTag(holder);
        } else {
            holder = (CallItemHolder) convertView.getTag();
        }
        // Text sizes are set again on every bind, so a recycled row always carries the size
        // ListStyles returns now.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_title_textsize));
        holder.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        holder.detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, ListStyles.getAdjustedTitleDimension(R.dimen.list_left_sub_title_textsize));
        AccountInfo info = (AccountInfo) contacts.get(position);
        holder.title.setText(info.secondaryText);
        holder.subtitle.setText(info.primaryText);
        // The detail line is the blacklist_refusecount string followed by the entry's createdTime
        // value.
        holder.detail.setText(context.getResources().getString(R.string.blacklist_refusecount) + String.valueOf(info.createdTime));

        ContactInfo3 contactInfoEx = DataCenter.getContactByTelephone(info.primaryText);
        // When the contact has at least one phone, the loader gets the first entry's label along
        // with the photo id; otherwise it gets only the photo id.
        if (contactInfoEx.phones != null && contactInfoEx.phones.size() > 0) {				
            photoLoader.loadPhoto(holder.icon, contactInfoEx.getPhotoId(), ((NamedEntry) contactInfoEx.phones.get(0)).label);
        } else {
            photoLoader.loadPhoto(holder.icon, contactInfoEx.getPhotoId());
        }
        // A new listener is made on each bind, because a recycled row may now stand for a
        // different position.
        holder.button.setOnClickListener(new PositionClickListener(this, position));
        return convertView;
    }

}
