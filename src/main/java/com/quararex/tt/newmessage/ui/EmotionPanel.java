/*
 * Builds and drives the emotion picker under a chat input. A tab group picks a set (1 normal, 2
 * sanguo, 3 and 4 the two custom groups), loadPages builds one grid page per page of that set, and
 * refreshPages rebuilds the page dots and gives the pages to the ViewPager. Grid taps go to
 * EmotionItemClickListener, which reads currentType, the smiley text arrays, inputEdit and the
 * chat fields kept here. init must run first because it binds the activity's views, and setChat
 * must run before custom emoji can be sent. loadPages must come before refreshPages, which sizes
 * the dots from pageViews.
 */
package com.quararex.tt.newmessage.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.quararex.tt.R;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.emotion.EmotionAdapterFactory;
import com.quararex.tt.emotion.EmotionData;
import com.quararex.tt.emotion.EmotionGestureListener;
import com.quararex.tt.emotion.EmotionGridView;
import com.quararex.tt.emotion.EmotionPageChangeListener;
import com.quararex.tt.emotion.EmotionPagerAdapter;
import com.quararex.tt.newmessage.friendlist.CustomEmojiInterface;
import com.quararex.tt.util.SmileyParser;

import java.util.ArrayList;

public class EmotionPanel{
    private RadioGroup tabGroup;
    private ViewPager emotionPager;
    private ViewGroup dotsContainer;
    /**
     * Root layouts of the current pages. loadPages fills this list, and refreshPages and the pager
     * adapter read it.
     */
    private ArrayList pageViews;
    /**
     * Page indicator images, one per page.
     */
    private ImageView dots[];
    private LayoutInflater inflater;
    Activity activity;
    String[] smileyTexts;
    String[] sanguoSmileyTexts;
    /**
     * Grid views in the same order as pageViews, handed to the page change listener.
     */
    private ArrayList gridViews;
    private EmotionGestureListener touchListener;
    private GestureDetector gestureDetector;
    /**
     * Set in init; loadPages passes this value to each grid's click listener when it creates them.
     */
    private boolean useSpanText;
    /**
     * Tab types to show: tabs 2, 3 and 4 are hidden when absent, and the normal tab is never
     * hidden here.
     */
    private ArrayList visibleTabs;

    MsgInputEditText inputEdit;
    /**
     * Active set, 1 to 4, read on each tap by the item listener and getEmotionIndex.
     */
    int currentType;
    /**
     * Target chat for custom emoji sends; the item listener treats chatType 1 as a group chat.
     */
    long chatId;
    int chatType;

    /**
     * Null or empty content gives an empty builder; otherwise the result holds
     * SmileyParser.replaceSmileys applied to the content.
     */
    public static CharSequence parseEmotion(String content) {
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(content)) {
            spanStringBuilder.append(SmileyParser.getInstance().replaceSmileys(content));
        }

        return spanStringBuilder;
    }

    /**
     * Like parseEmotion but uses replaceSanguoSmileys; the item listener uses it when useSpanText
     * is set.
     */
    public static CharSequence parseEmotionAlt(String content) {
        SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder("");
        if (!TextUtils.isEmpty(content)) {
            spanStringBuilder.append(SmileyParser.getInstance().replaceSanguoSmileys(content));
        }
        return spanStringBuilder;
    }

    /**
     * 初始化指示页的数量，以及刷新表情牌
     */
    final void refreshPages() {
        // The dots and their views are rebuilt on every call, so their count matches the pages
        // just loaded.
        dots = new ImageView[pageViews.size()];
        // 删除页标
        dotsContainer.removeAllViews();
        for(int i = 0; i < pageViews.size(); i++) {
            LinearLayout ll = new LinearLayout(activity);
            inflater.inflate(R.layout.page_view, ll, true);
            dots[i] = (ImageView)ll.findViewById(R.id.imageview_page);
            // Only the first dot starts in the current style.
            if(i == 0)
                dots[i].setBackgroundResource(R.drawable.emotion_dot_current);
            else
                dots[i].setBackgroundResource(R.drawable.emotion_dot_normal);
            dotsContainer.addView(ll);
        }
        emotionPager.setAdapter(new EmotionPagerAdapter(pageViews));
        // The listener holds these dots and grids, so it is replaced each time they are rebuilt.
        emotionPager.setOnPageChangeListener(new EmotionPageChangeListener(dots, gridViews));
        // Both text arrays are reloaded on each refresh; getEmotionIndex results index into them.
        smileyTexts = activity.getResources().getStringArray(R.array.default_smiley_texts);
        sanguoSmileyTexts = activity.getResources().getStringArray(R.array.default_smiley_texts_sanguo);
    }

    /**
     * Replaces pageViews and gridViews with fresh lists for the given type; an unknown type leaves
     * counts at 0 and both lists empty.
     */
    void loadPages(final int type) {
        pageViews = new ArrayList();
        gridViews = new ArrayList();
        int counts = 0;
        switch(type) {
        case 1:
            // Built-in sets take the page count of group 0, because pages are only built for group
            // 0.
            counts = EmotionData.normalPageSizes[0].length;
            break;
        case 2:
            counts = EmotionData.sanguoPageSizes[0].length;
            break;
        case 3:
            counts = CustomEmojiInterface.getFirstGroupPageCount();
            break;
        case 4:
            counts = CustomEmojiInterface.getSecondGroupPageCount();
            break;
        default :
        }
        // A new gesture listener and detector are made on each load and shared by all grids of
        // that load.
        this.touchListener = new EmotionGestureListener(activity);
        this.gestureDetector = new GestureDetector(this.activity, this.touchListener);
        for(int i = 0; i < counts; i++) {
            LinearLayout ll = new LinearLayout(activity);
            inflater.inflate(R.layout.gridviewpagelayout, ll, true);
            EmotionGridView egv = (EmotionGridView)ll.findViewById(R.id.emoGridView);
            egv.setLongClickable(true);
            // Each grid gets group 0 and its page index, which its click listener turns back into
            // a smiley index.
            egv.setAdapter(EmotionAdapterFactory.createAdapter(activity, 0, i, type));
            egv.setOnItemClickListener(new EmotionItemClickListener(this, 0, i, useSpanText));
            egv.setGestureDetector(this.gestureDetector);
            egv.setOnTouchListener(this.touchListener);
            ImageView deleteBtn = (ImageView)ll.findViewById(R.id.btn_emodelete);
            // Custom sets use 4 columns and no delete button; built-in sets use 5 columns,
            // tap-to-delete and long-press-to-clear.
            if (type == 3 || type == 4) {
                egv.setNumColumns(4);
                deleteBtn.setVisibility(View.GONE);
            } else {
                egv.setNumColumns(5);
                deleteBtn.setOnClickListener(new DeleteClickListener(this));
                deleteBtn.setOnLongClickListener(new ClearInputLongClickListener(this));
                deleteBtn.setVisibility(View.VISIBLE);
            }
            pageViews.add(ll); // 将表情添加到容器中
            gridViews.add(egv);
        }
    }

    private void initViews(boolean useSpanText) {
        tabGroup = (RadioGroup)activity.findViewById(R.id.radio_group);
        tabGroup.setOnCheckedChangeListener(new TabCheckedChangeListener(this));
        emotionPager = (ViewPager)activity.findViewById(R.id.emotionPages);
        dotsContainer = (ViewGroup)activity.findViewById(R.id.pageviewGroup);
        inflater = activity.getLayoutInflater();
        // The int is autoboxed, so contains(2) matches an Integer 2 entry.
        if (!visibleTabs.contains(2)) {
            activity.findViewById(R.id.rb_special).setVisibility(View.GONE);
        }
        if (!visibleTabs.contains(3)) {
            activity.findViewById(R.id.rb_gj).setVisibility(View.GONE);
        }
        if (!visibleTabs.contains(4)) {
            activity.findViewById(R.id.rb_zj).setVisibility(View.GONE);
        }
        this.useSpanText = useSpanText;
    }

    /**
     * 得到全局的 emotion 下标
     */
    public int getEmotionIndex(int group, int page, int index) {
        // Sums the sizes of every page in earlier groups, then of earlier pages in this group,
        // then adds the position. Example: with normalPageSizes[0] = {20, 20, 20}, group 0, page 2
        // and index 3 give 20 + 20 + 3 = 43. For types 3 and 4 nothing is added, so the result is
        // just index.
        int i = 0;
        int result = 0;
        for(i = 0; i < group; i++) {
            if(currentType == 1) {
                int length = EmotionData.normalPageSizes[i].length;
                for(int j = 0; j < length; j++)
                    result += EmotionData.normalPageSizes[i][j];
            } else if(currentType == 2) {
                int length = EmotionData.sanguoPageSizes[i].length;
                for(int j = 0; j < length; j++)
                    result += EmotionData.sanguoPageSizes[i][j];
            }
        }
        for(i = 0; i < page; i++) {
            if(currentType == 1)
                result += EmotionData.normalPageSizes[group][i];
            else if(currentType == 2)
                result += EmotionData.sanguoPageSizes[group][i];
        }
        return result + index;
    }

    public void setChat(long chatId, int chatType) {
        this.chatId = chatId;
        this.chatType = chatType;
    }

    public void init(Activity a, MsgInputEditText inputEdit, boolean useSpanText, ArrayList tabs) {
        activity = a;
        this.inputEdit = inputEdit;
        visibleTabs = tabs;
        initViews(useSpanText);
        // The normal set is loaded and marked current before refreshPages, so it is the one shown
        // at start.
        loadPages(1);
        currentType = 1;
        refreshPages();
    }

}
