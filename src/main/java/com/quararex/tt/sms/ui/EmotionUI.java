/*
 * Runs the emoticon picker panel of the compose screen and deletes text before the cursor in the
 * message editor. init must run first: it takes the activity's editor and builds one grid page per
 * entry of EmotionData.emotionCounts[0], each wired to item-click, gesture and delete listeners,
 * plus a row of page-indicator dots that a page-change listener keeps in step. switchSmileyDialog
 * swaps between the panel and the keyboard button. The delete button removes the character or
 * emoticon before the cursor by rebuilding the editor text through formatMessage and then
 * restoring the selection.
 */
package com.quararex.tt.sms.ui;

import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quararex.tt.R;
import com.quararex.tt.baseui.MsgInputEditText;
import com.quararex.tt.emotion.EmotionData;
import com.quararex.tt.emotion.EmotionGestureListener;
import com.quararex.tt.emotion.EmotionGridAdapter;
import com.quararex.tt.emotion.EmotionGridView;
import com.quararex.tt.emotion.EmotionPageChangeListener;
import com.quararex.tt.emotion.EmotionPagerAdapter;
import com.quararex.tt.util.EmoticonParser;

import java.util.ArrayList;

public class EmotionUI {

	ComposeMessageActivity mParentAcitivity;
	
	private GestureDetector mGestureDetector; 
	private EmotionGestureListener mEmotionGestureListener;
	
	String[] mSmileyTexts;
	
	private static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;
	
	// emotion
	private ViewPager viewPager; // 用来放置页面的容器
	private ArrayList pageViews;// 放置页面集合

	private ImageView[] imageViews; // 用来标志页面的那个小点
	private ViewGroup pageviewGroup;// 放置小点容器

	private View gridSmileyLayout;
	private ImageButton mEmotion;
	private ImageButton mKeyboard;
	
	MsgInputEditText mTextEditor;

	/**
	 * 解析内容
	 */
	public static CharSequence formatMessage(String str) {
		// The builder starts empty, so null or empty input returns an empty CharSequence and the
		// parser is never called.
		SpannableStringBuilder sb = new SpannableStringBuilder("");

		if (!TextUtils.isEmpty(str)) {
			sb.append(EmoticonParser.getInstance().parse(str));
		}
		return sb;
	}
	
	/**
	 * 删除光标前的表情或字符，返回新的光标位置
	 * @param start 光标位置
	 */
	final int handleSelection(int start) {
		EmoticonParser emo = EmoticonParser.getInstance();
		CharSequence chBefore = mTextEditor.getText().subSequence(0, start);
		CharSequence chAfter = mTextEditor.getText().subSequence(start, mTextEditor.length());
		CharSequence remaining = null;
		int retStart = 0;
		// Requires start >= 2, which the delete listener ensures by handling 0 and 1 itself, so
		// start-2 is never negative. A two-character emoticon is tried first: with the cursor at 5
		// and those two characters matching, the text is rebuilt without them and 3 is returned.
		if(emo.isEmoticon(mTextEditor.getText().subSequence(start-2, start))){
			remaining = chBefore.subSequence(0, start-2);
			remaining = remaining + "" + chAfter;
			// setText replaces the whole content and loses the cursor, which is why the new
			// position is returned for the caller to restore.
			mTextEditor.setText(formatMessage(remaining.toString()));
			retStart = start-2;
		}else if(mTextEditor.length() ==2){
			remaining = chBefore.subSequence(0, start-1);
			remaining = remaining + "" + chAfter;
			mTextEditor.setText(formatMessage(remaining.toString()));
			retStart = start-1;
		}else if(start >= 3 && emo.isEmoticon(mTextEditor.getText().subSequence(start-3, start))){
			remaining = chBefore.subSequence(0, start-3);
			remaining = remaining + "" + chAfter;
			mTextEditor.setText(formatMessage(remaining.toString()));
			retStart = start-3;
		}else{
			// Fallback removes a single character, returning start-1.
			remaining = chBefore.subSequence(0, start-1);
			remaining = remaining + "" + chAfter;
			mTextEditor.setText(formatMessage(remaining.toString()));
			retStart = start-1;
		}
		return retStart;
	}
	
	private void initResourceRefsEmotion() {
		mEmotion = (ImageButton) mParentAcitivity.findViewById(R.id.emotion_btn);
		mEmotion.setOnClickListener(mParentAcitivity);
		
		mKeyboard = (ImageButton) mParentAcitivity.findViewById(R.id.keyboard_btn);
		mKeyboard.setOnClickListener(mParentAcitivity);
		
		viewPager = (ViewPager) mParentAcitivity.findViewById(R.id.emotionPages);
		pageviewGroup = (ViewGroup) mParentAcitivity.findViewById(R.id.pageviewGroup);

		LayoutInflater inflater = mParentAcitivity.getLayoutInflater();

		pageViews = new ArrayList<View>();

		mEmotionGestureListener = new EmotionGestureListener(
				mParentAcitivity);

		mGestureDetector = new GestureDetector(mEmotionGestureListener);

		// Only row 0 of emotionCounts is paged; each page's item listener gets row 0 and its page
		// index i.
		for (int i = 0; i < EmotionData.emotionCounts[0].length; i++) {

			LinearLayout linearLayout = new LinearLayout(mParentAcitivity);

			inflater.inflate(R.layout.gridviewpagelayout, linearLayout, true);
			EmotionGridView gridview = (EmotionGridView) linearLayout
					.findViewById(R.id.emoGridView);

			gridview.setLongClickable(true);
			gridview.setAdapter(EmotionGridAdapter.create(mParentAcitivity, 0, i));
			gridview.setOnItemClickListener(new EmotionItemClickListener(
					this, 0, i));
			gridview.setGestureDetector(mGestureDetector);
			gridview.setOnTouchListener(mEmotionGestureListener);
			
			((ImageView) linearLayout.findViewById(R.id.btn_emodelete))
					.setOnClickListener(new EmotionUI.btnDeleteClickEvent(this));

			pageViews.add(linearLayout);
		}
		// 定义小圆点数组
		imageViews = new ImageView[pageViews.size()];
		// One dot per page, the first marked current to match the pager's starting page.
		for (int i = 0; i < pageViews.size(); i++) {
			LinearLayout linearLayout = new LinearLayout(mParentAcitivity);
			inflater.inflate(R.layout.page_view, linearLayout, true);
			imageViews[i] = (ImageView) linearLayout
					.findViewById(R.id.imageview_page);

			if (i == 0) { // 默认选中第一张图片
				imageViews[i].setBackgroundResource(R.drawable.emotion_dot_current);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.emotion_dot_normal);
			}
			pageviewGroup.addView(linearLayout);
		}

		viewPager.setAdapter(new EmotionPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new EmotionPageChangeListener(imageViews));

		gridSmileyLayout = mParentAcitivity.findViewById(R.id.grid_smiley_layout);
		gridSmileyLayout.setVisibility(View.GONE);
		mSmileyTexts = mParentAcitivity.getResources().getStringArray(DEFAULT_SMILEY_TEXTS);
	}

	/**
	 * get current position at the string array
	 * @param page_row 页面中的行数
	 * @param page_col 页面中的列数
	 * @param item 补偿数
	 * @return 位置值
	 */
	public int getCurrentPosition(int page_row, int page_col, int item) {
		// Sums the counts of every page in earlier rows, then the earlier pages of page_row, then
		// item. With emotionCounts {{20,20},{10}}, row 1 page 0 item 3 gives 40+3=43, and row 0
		// page 1 item 5 gives 20+5=25.
		int position = 0;
		for (int i = 0; i < page_row; i++) {
			for (int j = 0; j < EmotionData.emotionCounts[i].length; j++) {
				position += EmotionData.emotionCounts[i][j];
			}
		}

		for (int i = 0; i < page_col; i++)
			position += EmotionData.emotionCounts[page_row][i];

		position += item;
		return position;
	}
	
	public void init(ComposeMessageActivity activity) {
		this.mParentAcitivity = activity;
		// Until this runs the fields are null, so init must precede switchSmileyDialog and any
		// delete click.
		this.mTextEditor = mParentAcitivity.mTextEditor;
		this.initResourceRefsEmotion();
	}
	
	void switchSmileyDialog(boolean isEmo){
		// The two buttons are always set to opposite visibility, with the keyboard button shown
		// while the panel is open.
		if (isEmo) {
			gridSmileyLayout.setVisibility(View.VISIBLE);
			mEmotion.setVisibility(View.GONE);

			mKeyboard.setVisibility(View.VISIBLE);
		} else {
			gridSmileyLayout.setVisibility(View.GONE);
			mEmotion.setVisibility(View.VISIBLE);

			mKeyboard.setVisibility(View.GONE);
		}
	}

	public static class btnDeleteClickEvent implements View.OnClickListener{

		final EmotionUI emotionUI;
	
		public btnDeleteClickEvent(EmotionUI emotionUI) {
			this.emotionUI = emotionUI;
		}

		@Override
		public void onClick(View v) {
			// The cursor is read from the selection start; 0 deletes nothing and 1 deletes the
			// first character without rebuilding the text.
			int start = emotionUI.mTextEditor.getSelectionStart();
			// At 0 nothing is deleted, and at 1 only the first character is removed.
			if (start == 0) {
				return;
			} else if (start == 1) {
				emotionUI.mTextEditor.getText().delete(0, 1);
			} else {
				start = emotionUI.handleSelection(start);
				// The cursor is placed at the index handleSelection returned, since setText there
				// reset it.
				Selection.setSelection(emotionUI.mTextEditor.getText(),start);
			}
		}
	}
}
