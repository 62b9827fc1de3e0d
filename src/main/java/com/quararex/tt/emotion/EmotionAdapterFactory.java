package com.quararex.tt.emotion;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.quararex.tt.newmessage.account.EmojiItem;
import com.quararex.tt.newmessage.friendlist.CustomEmojiInterface;
import com.quararex.tt.util.SmileyParser;

import java.util.ArrayList;

public class EmotionAdapterFactory {

    public static ListAdapter createAdapter(Context context, int group, int page, int type) {
        switch (type) {
        case 1:
            return new EmotionGridAdapter(context, SmileyParser.smileyIds, EmotionData.normalPageSizes, group, page);
        case 2:
            return new EmotionGridAdapter(context, SmileyParser.sanguoSmileyIds, EmotionData.sanguoPageSizes, group, page);
        case 3:
            return new CustomEmojiAdapter(context, CustomEmojiInterface.getFirstGroupPage(page));
        case 4:
            return new CustomEmojiAdapter(context, CustomEmojiInterface.getSecondGroupPage(page));
        default:
            return new CustomEmojiAdapter(context, null);
        }
    }

    static class CustomEmojiAdapter extends BaseAdapter {

        private final Context context;
        private final ArrayList items;

        CustomEmojiAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items == null ? new ArrayList() : items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(context);
                image.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            EmojiItem item = (EmojiItem) items.get(position);
            image.setImageBitmap(item.thumbPath == null ? null : BitmapFactory.decodeFile(item.thumbPath));
            return image;
        }
    }
}
