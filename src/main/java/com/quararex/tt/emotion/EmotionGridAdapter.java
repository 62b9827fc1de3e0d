package com.quararex.tt.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quararex.tt.util.SmileyParser;

public class EmotionGridAdapter extends BaseAdapter {

    private final Context context;
    private final int[] icons;
    private final int first;
    private final int count;

    EmotionGridAdapter(Context context, int[] icons, int[][] sizes, int group, int page) {
        this.context = context;
        this.icons = icons;
        this.first = EmotionData.firstIndex(sizes, group, page);
        this.count = sizes[group][page];
    }

    public static EmotionGridAdapter create(Context context, int group, int page) {
        return new EmotionGridAdapter(context, SmileyParser.smileyIds, EmotionData.emotionCounts, group, page);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return icons[first + position];
    }

    @Override
    public long getItemId(int position) {
        return first + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }
        image.setImageResource(icons[first + position]);
        return image;
    }
}
