package com.quararex.tt.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Map;

/**
 * A list with an AlphabetView ruler at its right edge: touching a letter scrolls the list to the
 * first row of that letter, as given by the index map (letter to row position).
 */
public class AlphabetListView extends FrameLayout implements
		AlphabetView.OnTouchingLetterChangedListener {

	public ListView listView;
	private AlphabetView alphabetView;
	private Map alphaIndexer;

	public AlphabetListView(Context context) {
		this(context, null);
	}

	public AlphabetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		alphabetView = new AlphabetView(context);
		int width = (int) (30 * context.getResources().getDisplayMetrics().density);
		addView(alphabetView, new LayoutParams(width, LayoutParams.MATCH_PARENT,
				android.view.Gravity.RIGHT));
		alphabetView.setOnTouchingLetterChangedListener(this);
	}

	public void setAlphabetIndex(Map indexer) {
		alphaIndexer = indexer;
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void onTouchingLetterChanged(String s) {
		if (alphaIndexer == null) {
			return;
		}
		Object pos = alphaIndexer.get(s);
		if (pos instanceof Integer) {
			listView.setSelection(((Integer) pos).intValue());
		}
	}
}
