package com.quararex.tt.weibo.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.util.MsgPageLoadTask;
import com.quararex.tt.weibo.api.WeiboFacade;
import com.quararex.tt.weibo.api.WeiboStatus;

import java.util.List;

/**
 * Rows of Weibo statuses: text, thumbnail, the retweeted status with its thumbnail, then time and
 * source. A thumbnail opens the picture viewer.
 */
class WeiboListAdapter extends BaseAdapter {

	private final ViewSinaActivity activity;
	private final List weiboList;
	private MsgPageLoadTask imageLoader;

	WeiboListAdapter(ViewSinaActivity activity, List weiboList) {
		this.activity = activity;
		this.weiboList = weiboList;
	}

	void setImageLoader(MsgPageLoadTask imageLoader) {
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return weiboList == null ? 0 : weiboList.size();
	}

	@Override
	public Object getItem(int position) {
		return weiboList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LinearLayout row = new LinearLayout(activity);
			row.setOrientation(LinearLayout.VERTICAL);
			int pad = (int) (8 * activity.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			holder.text = new TextView(activity);
			holder.pic = new ImageView(activity);
			holder.retweetText = new TextView(activity);
			holder.retweetPic = new ImageView(activity);
			holder.info = new TextView(activity);
			row.addView(holder.text);
			row.addView(holder.pic);
			row.addView(holder.retweetText);
			row.addView(holder.retweetPic);
			row.addView(holder.info);
			row.setTag(holder);
			convertView = row;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WeiboStatus status = (WeiboStatus) getItem(position);
		holder.text.setText(status.text);
		bindPic(holder.pic, status);
		WeiboStatus retweet = status.retweetedStatus;
		if (retweet != null) {
			String name = retweet.user != null && retweet.user.screenName != null
					? "@" + retweet.user.screenName + ": " : "";
			holder.retweetText.setText(name + (retweet.text == null ? "" : retweet.text));
			holder.retweetText.setVisibility(View.VISIBLE);
			bindPic(holder.retweetPic, retweet);
		} else {
			holder.retweetText.setVisibility(View.GONE);
			holder.retweetPic.setVisibility(View.GONE);
		}
		String source = status.source == null ? "" : Html.fromHtml(status.source).toString();
		holder.info.setText(status.createdAt + "  " + source);
		return convertView;
	}

	private void bindPic(ImageView view, final WeiboStatus status) {
		if (status.thumbnailPic == null || status.thumbnailPic.equals("")) {
			view.setVisibility(View.GONE);
			view.setOnClickListener(null);
			return;
		}
		view.setVisibility(View.VISIBLE);
		if (imageLoader != null) {
			imageLoader.loadImage(view, status.thumbPicPath);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiboFacade.openPicViewer(activity, status.thumbnailPic, status.bmiddlePic);
			}
		});
	}

	static final class ViewHolder {
		TextView text;
		ImageView pic;
		TextView retweetText;
		ImageView retweetPic;
		TextView info;
	}
}
