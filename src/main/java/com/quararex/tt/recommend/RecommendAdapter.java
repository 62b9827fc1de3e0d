package com.quararex.tt.recommend;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.util.SystemUtils;

import java.util.HashSet;

/**
 * Rows of the recommend list of RecommendDataHelper: icon, name, text and a button that opens an
 * installed app or shows the app's page to get it. Icons missing from the cache are fetched once.
 */
public class RecommendAdapter extends BaseAdapter {

	private final Context context;
	public ContactPortraitLoader iconLoader;
	private final RecommendFileCache fileCache;
	private final RecommendDownloadWork downloadWork = new RecommendDownloadWork();
	private final HashSet fetching = new HashSet();
	private final Handler handler = new Handler();
	private boolean cleared;

	public RecommendAdapter(Context context) {
		this.context = context;
		this.iconLoader = new ContactPortraitLoader(context, R.drawable.default_photo_icon_n);
		this.fileCache = new RecommendFileCache(context);
	}

	public int getCount() {
		return RecommendDataHelper.getData().size();
	}

	public Object getItem(int position) {
		return RecommendDataHelper.getData().get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.recommend_list_item, parent, false);
		}
		final RecommendItem item = (RecommendItem) getItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.recommend_icon);
		((TextView) convertView.findViewById(R.id.recommend_name)).setText(item.name);
		((TextView) convertView.findViewById(R.id.recommend_info)).setText(item.info);
		Button button = (Button) convertView.findViewById(R.id.recommend_btn);
		final boolean installed = RecommendDataHelper.getInstalledVersion(item.packageName) >= 0;
		button.setText(installed ? R.string.recommend_open : R.string.app_detail_download);

		if (fileCache.has(item.iconUrl)) {
			iconLoader.loadPhoto(icon, fileCache.getFile(item.iconUrl).getAbsolutePath());
		} else {
			iconLoader.loadPhoto(icon, null);
			fetchIcon(item.iconUrl);
		}

		View.OnClickListener open = new View.OnClickListener() {
			public void onClick(View v) {
				if (installed) {
					SystemUtils.launchApp(context, item.packageName);
				} else {
					Intent intent = new Intent(context, RecommendWebActivity.class);
					intent.putExtra("recommend_show_detail_key", item.detailUrl);
					context.startActivity(intent);
				}
			}
		};
		button.setOnClickListener(open);
		convertView.setOnClickListener(open);
		return convertView;
	}

	private void fetchIcon(final String url) {
		if (url == null || url.length() == 0 || cleared) {
			return;
		}
		synchronized (fetching) {
			if (!fetching.add(url)) {
				return;
			}
		}
		new Thread(new Runnable() {
			public void run() {
				if (downloadWork.downloadFile(url, fileCache)) {
					handler.post(new Runnable() {
						public void run() {
							if (!cleared) {
								notifyDataSetChanged();
							}
						}
					});
				}
			}
		}).start();
	}

	public void clear() {
		cleared = true;
		synchronized (fetching) {
			fetching.clear();
		}
	}
}
