/*
 * Backs a grid of friend-app tiles: the first positions show built-in entries chosen per package
 * build, then the downloadable app items from setAppList, and the total is padded to whole rows of
 * three. getView recycles rows through a FriendItemHolder. It hands fixed positions to
 * bindFixedItem and later ones to bindAppItem, which offsets into the app list by the number of
 * fixed slots. openApp, openMarket, openDetail and sendToHandler are package-visible actions that
 * start activities or post to the data manager's handler.
 */
package com.quararex.tt.friend.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.dataprovider.MarkPreferences;
import com.quararex.tt.friend.FriendAppDetailActivity;
import com.quararex.tt.friend.RecommendActivity;
import com.quararex.tt.friend.dataprovider.AsyncImageLoader;
import com.quararex.tt.friend.dataprovider.AppItem;
import com.quararex.tt.friend.dataprovider.AppStatThread;
import com.quararex.tt.newmessage.friendlist.MessageInterface;
import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.tp.TPPackageUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class AppGridAdapter extends BaseAdapter {

	public static final int ADD_FRIEND = 0;
	public static final int SETTING_FRIEND = 1;
	public static final int SNS_FRIEND = 2;
	public static final int SCAN_FRIEND = 3;
	public static final int LBS_FRIEND = 4;
	public static final int INVITE_FRIEND = 5;
	public static final int YINYUAN_FRIEND = 6;
	public static final int DDZ_FRIEND = 7;
	public static final int CHONGZHI_FRIEND = 8;
	/**
	 * Static and reassigned by every constructor call, so the most recently built adapter decides
	 * the fixed-slot order for all readers; the TP build gets eight slots including
	 * CHONGZHI_FRIEND, the other build seven.
	 */
	public static int[] itemTypes;

	Context context;
	/**
	 * Fixed-slot types in display order; its length is the offset where app items start, used by
	 * getCount, getItem, getView and bindAppItem.
	 */
	int[] slotTypes;
	private ArrayList appList;
	public AsyncImageLoader imageLoader;
	private AppStatThread dataManager;
	private Bitmap placeholderBitmap;
	/**
	 * The literal sizes only hold until the constructor replaces them with the dimension resources
	 * in pixels.
	 */
	private int smallIconSize = 70;
	private int largeIconSize = 75;

	public AppGridAdapter(Context context,
			final AppStatThread dataManager, Bitmap placeholderBitmap) {
		if (TPPackageUtil.isTpPackage()) {
			itemTypes = new int[] { ADD_FRIEND, SETTING_FRIEND, SNS_FRIEND,
					SCAN_FRIEND, INVITE_FRIEND, CHONGZHI_FRIEND, YINYUAN_FRIEND,
					LBS_FRIEND };
		} else {
			itemTypes = new int[] { ADD_FRIEND, SETTING_FRIEND, SNS_FRIEND,
					SCAN_FRIEND, LBS_FRIEND, INVITE_FRIEND, YINYUAN_FRIEND };
		}
		this.context = context;
		this.placeholderBitmap = placeholderBitmap;
		imageLoader = new AsyncImageLoader(context, 0.1F);
		slotTypes = itemTypes;
		this.dataManager = dataManager;
		smallIconSize = context.getResources().getDimensionPixelSize(R.dimen.imageview_app);
		largeIconSize = context.getResources().getDimensionPixelSize(R.dimen.imageview_app_large);
	}

	/**
	 * Resizes the icon in place through its RelativeLayout params, so the icon must sit in a
	 * RelativeLayout or the cast fails; setting the params again after the change makes the view
	 * re-layout with the new size.
	 */
	private void setIconSize(ImageView icon, boolean isLarge){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)icon.getLayoutParams();
		icon.setLayoutParams(params);
		if(isLarge){
			params.height = largeIconSize;
			params.width = largeIconSize;
		}else{
			params.height = smallIconSize;
			params.width = smallIconSize;
		}
		icon.setLayoutParams(params);
	}
	/**
	 * Binds an app tile at grid position pos, which maps to app index pos - slotTypes.length.
	 */
	private void bindAppItem(FriendItemHolder holder, int pos) {
		AppItem app;
		holder.signatureView.setVisibility(View.GONE);
		// Padding cells past the end of the list, or any app cell when no list is set, get no
		// click listener and hidden content, so they keep the grid shape without acting as tiles;
		// e.g. with 7 slots and 4 apps, position 11 is padding since 4 <= 11 - 7.
		if ((appList == null) || (appList.size() <= pos - slotTypes.length)) {
			holder.rootLayout.setOnClickListener(null);
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.avatarView.setVisibility(View.INVISIBLE);
			holder.nameView.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);
			return;
		}

		app = (AppItem) appList.get(pos - slotTypes.length);
		holder.avatarView.setVisibility(View.VISIBLE);
		holder.nameView.setVisibility(View.VISIBLE);

		// The label is set from getIconUrl and the image is requested with getDescription, while
		// getName is stored as the avatar's tag.
		holder.nameView.setText(app.getIconUrl());
		holder.avatarView.setTag(app.getName());
		imageLoader.displayImage(holder.avatarView, app.getDescription());

		holder.avatarView.setBackgroundResource(R.drawable.ic_friend_ap_bg);
		holder.idView.setVisibility(View.GONE);
		holder.statusIcon.setVisibility(View.GONE);
		// Badges only show when isEnabled is false: a count of 1 shows the new tag, 2 the hot tag,
		// 3 the recommend tag, and any other value hides it.
		if (!app.isEnabled()) {
			switch (app.getCount()) {
			case 1:
				holder.idView.setText(R.string.app_tag_new);
				holder.idView.setVisibility(View.VISIBLE);
				break;

			case 2:
				holder.idView.setText(R.string.app_tag_hot);
				holder.idView.setVisibility(View.VISIBLE);
				break;

			case 3:
				holder.idView.setText(R.string.app_tag_recommend);
				holder.idView.setVisibility(View.VISIBLE);
				break;

			default:
				holder.idView.setVisibility(View.GONE);
				break;
			}
		} else {
			holder.idView.setVisibility(View.GONE);
		}
		// App tiles always use the large icon size with the tile background set above.
		setIconSize(holder.avatarView, true);
		holder.rootLayout
				.setOnClickListener(new FriendItemClickListener(this, app, holder));
		// Type 2 items show a progress bar filled to getSort(); every other type hides it with
		// INVISIBLE, which keeps its space in the layout.
		if (app.getType() == 2) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(app.getSort());
		} else {
			holder.progressBar.setVisibility(View.INVISIBLE);
		}
		return;
	}

	/**
	 * One item name opens an external web activity by class name, passing the own id as a string
	 * and a channel of 3 in the TP build or 1 otherwise; every other item opens RecommendActivity
	 * with the item as the "app_item" extra.
	 */
	void openApp(AppItem app) {
		if ("com.renvanex.tt.recommend".equals(app.getName())) {
			Intent newIntent = new Intent();
			newIntent.setClassName(context, "com.renvanex.sdk.WebActivity");
			newIntent.putExtra("RENVANEX_ID", String.valueOf(MessageInterface
					.getSelfImid()));
			if (TPPackageUtil.isTpPackage()) {
				newIntent.putExtra("RENVANEX_CHANNEL", 3);
			} else {
				newIntent.putExtra("RENVANEX_CHANNEL", 1);
			}
			context.startActivity(newIntent);
		} else {
			Intent newIntent = new Intent(context, RecommendActivity.class);
			newIntent.putExtra("app_item", app);
			context.startActivity(newIntent);
		}
	}

	/**
	 * Binds fixed slot pos from slotTypes; each listed type sets the badge, dot and note
	 * visibility itself, because the recycled holder may carry state from an app tile or another
	 * slot.
	 */
	private void bindFixedItem(FriendItemHolder holder, int pos) {
		int type = slotTypes[pos];
		int iconId = 0;
		int nameId = 0;
		// bg stays non-zero only for YINYUAN_FRIEND and DDZ_FRIEND, which therefore get the large
		// icon with the tile background; the other types clear it to 0 and get the small icon with
		// no background.
		int bg = R.drawable.ic_friend_ap_bg;
		holder.avatarView.setVisibility(View.VISIBLE);
		holder.nameView.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.INVISIBLE);
		// Cancels any image request the loader holds for this view, since the recycled view may
		// last have shown an app tile.
		imageLoader.cancelLoad(holder.avatarView);

		switch (type) {
		case ADD_FRIEND:
			nameId = R.string.friend_app_add;
			iconId = R.drawable.ic_friend_addfri;
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			bg = 0;
			break;

		case LBS_FRIEND:
			nameId = R.string.friend_app_lbs;
			iconId = R.drawable.ic_app_lbs;
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			bg = 0;
			break;

		case SCAN_FRIEND:
			nameId = R.string.friend_app_scan;
			iconId = R.drawable.ic_friend_scan;
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			bg = 0;
			break;

		case SETTING_FRIEND:
			iconId = R.drawable.ic_friend_setting;
			nameId = R.string.btn_title_setting;
			// The new badge on the settings tile follows the "setting_icon_new" mark in
			// MarkPreferences.
			if (MarkPreferences.isMarked(context,
					"setting_icon_new")) {
				holder.idView.setText(R.string.app_tag_new);
				holder.idView.setVisibility(View.VISIBLE);
			} else {
				holder.idView.setVisibility(View.GONE);
			}
			bg = 0;
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			break;

		case SNS_FRIEND:
			iconId = R.drawable.ic_app_sns;
			holder.idView.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			bg = 0;
			// A notify count above zero shows as a number badge; otherwise a dot appears only when
			// there are unread items, e.g. 0 notifications and 3 unread show the dot and no
			// number. The label is the same in all three cases.
			int totalCount = SnsFacade.getNotifyCount();
			if (totalCount > 0) {
				holder.idView.setVisibility(View.VISIBLE);
				holder.statusIcon.setVisibility(View.GONE);
				holder.idView.setText(totalCount + "");
				nameId = R.string.friend_app_sns;
			} else {
				holder.idView.setVisibility(View.GONE);
				if (SnsFacade.getUnreadCount() > 0) {
					holder.statusIcon.setVisibility(View.VISIBLE);
					nameId = R.string.friend_app_sns;
				} else {
					holder.statusIcon.setVisibility(View.GONE);
					nameId = R.string.friend_app_sns;
				}
			}
			break;

		case YINYUAN_FRIEND:
			nameId = R.string.friend_app_yinyuan;
			iconId = R.drawable.ic_app_yinyuan;
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			break;

		case DDZ_FRIEND:
			nameId = R.string.friend_app_ddz;
			iconId = R.drawable.ic_app_ddz;
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			break;
		case CHONGZHI_FRIEND:
			nameId = R.string.friend_app_chongzhi;
			iconId = R.drawable.ic_app_cz;
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			holder.signatureView.setVisibility(View.GONE);
			bg = 0;
			break;
		case INVITE_FRIEND:
			nameId = R.string.friend_app_invite;
			iconId = R.drawable.ic_app_invite;
			holder.idView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
			// The invite note under the label appears only outside the TP build.
			if (!TPPackageUtil.isTpPackage()) {
				holder.signatureView.setVisibility(View.VISIBLE);
				holder.signatureView.setText(R.string.more_invite_note);
			} else {
				holder.signatureView.setVisibility(View.GONE);
			}
			bg = 0;
			break;
		default:
			bg = 0;
			break;
		}
		// unknown types leave the current image untouched
		if (iconId != 0) {
			holder.avatarView.setImageResource(iconId);
		}
		holder.nameView.setText(nameId);
		if(bg != 0){
			setIconSize(holder.avatarView, true);
			holder.avatarView.setBackgroundResource(bg);
		}else{
			setIconSize(holder.avatarView, false);
			holder.avatarView.setBackgroundResource(0);
		}
		// Set on every bind so a recycled view never keeps the listener of the item it showed
		// before.
		holder.rootLayout
		.setOnClickListener(new MenuItemClickListener(this, pos, holder));

		return;
	}

	/**
	 * Opens the store page for the item's name through a market: URI; if starting it throws, for
	 * instance when nothing handles that scheme, the getPackageName value is opened as a plain URL
	 * instead.
	 */
	void openMarket(AppItem app) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri url = Uri
					.parse("market://details?id=" + app.getName());
			intent.setData(url);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			openUrl(app.getPackageName());
		}
	}

	/**
	 * Failures are only printed, so a bad or unhandled URL leaves the screen unchanged.
	 */
	private void openUrl(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens FriendAppDetailActivity with the item as the "app_item" extra.
	 */
	final void openDetail(AppItem app) {
		Intent newIntent = new Intent(context, FriendAppDetailActivity.class);
		newIntent.putExtra("app_item", app);
		context.startActivity(newIntent);
	}

	/**
	 * The isRecycled check makes repeated calls harmless, but the placeholder must not be drawn
	 * once recycled.
	 */
	public void recycleBitmap() {
		if (this.placeholderBitmap != null && !this.placeholderBitmap.isRecycled()) {
			this.placeholderBitmap.recycle();
		}
	}

	/**
	 * Posts message what 10 with the topic as obj to the data manager's handler, which must exist
	 * before this is called.
	 */
	protected void sendToHandler(String topic){
		Message msg = dataManager.handler.obtainMessage(10);
		msg.obj = topic;
		dataManager.handler.sendMessage(msg);
	}

	/**
	 * Filters the given list in place before storing it, so the caller's list loses the matching
	 * items too; null items and items with a null name are kept, and a null list is stored as is.
	 */
	public void setAppList(ArrayList appList) {
		//特定包名的APP在列表中过滤掉。
		if(null!=appList){
			Iterator<AppItem> it=appList.iterator();
			while (it.hasNext()) {
			    AppItem item = it.next();
			    if(null!=item){
			    	String pckName=item.getName();
			    	if(null!=pckName){
			    		if (pckName.equals("com.quararex.tt.yinyuan")
								|| pckName.equals("com.quararex.tt.lbs")
								|| pckName.equals("com.bf.win.tt")
								|| pckName.equals("com.renvanex.market")
								|| pckName.equals("com.bf.HLDouDiZhuHD")) {
								it.remove();
							}
			    		// The names checked here and above never overlap, so it.remove runs at
			    		// most once per element and cannot throw IllegalStateException.
			    		if(TPPackageUtil.isTpPackage() && pckName.equals("com.guandan")) {
			    			it.remove();
			    		}
			    	}
			    }
			}
		}
		// No notifyDataSetChanged is called here, so the grid only refreshes when the caller
		// triggers it.
		this.appList = appList;
	}

	public int getCount() {
		int count = slotTypes.length;
		if (appList != null) {
			count += appList.size();
		}
		// round up to full rows of three
		int remainder = count % 3;
		// E.g. 7 slots and 3 apps give 10, remainder 1, so 2 are added to reach 12; 11 has
		// remainder 2 and gains 1.
		if (remainder != 0) {
			if (remainder == 1) {
				count += 2;
			} else {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the slot type as an Integer for fixed positions, the AppItem for app positions and
	 * null for padding cells.
	 */
	public Object getItem(int arg0) {
		if (arg0 < slotTypes.length) {
			return Integer.valueOf(slotTypes[arg0]);
		}
		if ((appList != null) && (appList.size() > arg0 - slotTypes.length)) {
			return appList.get(arg0 - slotTypes.length);
		}
		return null;
	}

	/**
	 * Ids are positions, so they change whenever the list contents change.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		FriendItemHolder holder = null;
		Object tag;
		// A recycled view must carry the FriendItemHolder set below as its tag.
		if (convertView != null) {
			tag = convertView.getTag();
			holder = (FriendItemHolder) tag;
		} else {
			// Inflated without a parent, so layout attributes on the item layout's root are not
			// applied.
			view = LayoutInflater.from(context).inflate(R.layout.friend_app_item, null);
			holder = new FriendItemHolder(this);
			holder.rootLayout = (RelativeLayout) view.findViewById(R.id.layout_app);
			holder.avatarView = (ImageView) view.findViewById(R.id.imageview_app);
			holder.statusIcon = (ImageView) view.findViewById(R.id.imageview_new);
			holder.nameView = (TextView) view.findViewById(R.id.textview_app);
			holder.idView = (TextView) view.findViewById(R.id.textview_tag);
			holder.signatureView = (TextView) view.findViewById(R.id.textview_note);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.progressbar_download);
			view.setTag(holder);
		}
		if (position < slotTypes.length) {
			bindFixedItem(holder, position);
		} else {
			bindAppItem(holder, position);
		}
		return view;
	}
}
