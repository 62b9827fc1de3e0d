package com.quararex.tt.sns.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.baseui.ContactPortraitLoader;
import com.quararex.tt.baseui.ImageTTUploader;

import java.util.ArrayList;

/**
 * Picks several photos from the media store. The caller gets the chosen files' paths as
 * "selected_imgs"; with "picked_count" photos already chosen, at most MAX_COUNT minus that many
 * can be picked.
 */
public class GalleryPicker extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final int MAX_COUNT = 9;

	private final ArrayList paths = new ArrayList();
	private final ArrayList selected = new ArrayList();
	private int limit;
	private Button doneButton;
	private GalleryAdapter adapter;
	private ContactPortraitLoader thumbLoader;

	public static void pickMultiplePhotos(Context context, int pickedCount) {
		Intent intent = new Intent(context, GalleryPicker.class);
		intent.putExtra("picked_count", pickedCount);
		((Activity) context).startActivityForResult(intent, ImageTTUploader.PHOTO_PICKED_WITH_MULTI_DATA);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gallery_picker);
		limit = MAX_COUNT - getIntent().getIntExtra("picked_count", 0);
		findViewById(R.id.btn_title_back).setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.btn_gallery_done);
		doneButton.setOnClickListener(this);
		thumbLoader = new ContactPortraitLoader(this, R.drawable.default_photo_icon_n);
		loadPaths();
		adapter = new GalleryAdapter();
		GridView grid = (GridView) findViewById(R.id.gridview_gallery);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		updateDoneButton();
	}

	private void loadPaths() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					paths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void updateDoneButton() {
		doneButton.setText(getString(R.string.gallery_picker_done, selected.size()));
		doneButton.setEnabled(selected.size() > 0);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = (String) paths.get(position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= limit) {
			Toast.makeText(this, getString(R.string.gallery_picker_max, MAX_COUNT), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		updateDoneButton();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.btn_gallery_done:
			Intent data = new Intent();
			data.putExtra("selected_imgs", new ArrayList(selected));
			setResult(RESULT_OK, data);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		thumbLoader.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		thumbLoader.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thumbLoader.stop();
	}

	class GalleryAdapter extends BaseAdapter {

		public int getCount() {
			return paths.size();
		}

		public Object getItem(int position) {
			return paths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GalleryPicker.this).inflate(R.layout.gallery_picker_item, parent,
						false);
			}
			String path = (String) paths.get(position);
			thumbLoader.loadPhoto((ImageView) convertView.findViewById(R.id.imageview_gallery_thumb), path);
			((CheckBox) convertView.findViewById(R.id.checkbox_gallery_item)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
