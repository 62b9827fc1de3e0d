/*
 * A text block that can collapse to 10 lines with a toggle label for expanding and collapsing it.
 * Each item's state lives in a caller-owned map under a per-item key, so the state survives view
 * reuse: 0 means short with no toggle, 1 means collapsed, and 2 means expanded. setDesc binds an
 * item and restores any stored state. onLayout measures the real line count and picks the first
 * state. onClick flips between 1 and 2, and updateState applies the change on a later posted pass,
 * firing the shrink-up listener after a collapse.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.sns.facade.SnsTaskSender;

import java.util.HashMap;

public class CollapsibleTextView extends LinearLayout implements View.OnClickListener{

	private static String TAG = "CollapsibleTextView";

	private TextView contentView;

	private TextView opView;

	private OnShrinkupListener shrinkupListener;

	private String shrinkupText;

	private String spreadText;

	/**
	 * List position that is passed back unchanged to OnShrinkupListener.onShrinkup.
	 */
	private int position;

	/**
	 * May be null. When it is not null, it becomes the state key, is sent with each expand
	 * request, and is passed to onShrinkup.
	 */
	private String sourceKey;

	private String stateKey;

	/**
	 * Owned by the caller and shared across views. It maps stateKey to Integer 0, 1 or 2, and
	 * setDesc, onClick and onLayout dereference it without a null check.
	 */
	private HashMap stateMap;

	/**
	 * Set when a click collapses the text, so updateState fires onShrinkup once, after the 10-line
	 * limit is applied.
	 */
	private boolean pendingCallback;

	/**
	 * A single reused instance, so removeCallbacks can drop an earlier queued run before a new one
	 * is posted.
	 */
	private CollapsibleRefresher updateTask;

	public CollapsibleTextView(Context paramContext) {
		this(paramContext, null);
	}

	public CollapsibleTextView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.shrinkupText = paramContext
				.getString(R.string.sns_desc_shrinkup);
		this.spreadText = paramContext
				.getString(R.string.sns_desc_spread);
		View localView = inflate(paramContext,
				R.layout.layout_sns_collapsible_textview, this);
		localView.setPadding(0, 0, 0, 0);
		this.contentView = ((TextView) localView.findViewById(R.id.desc_tv));
		this.opView = ((TextView) localView.findViewById(R.id.desc_op_tv));
		this.opView.setOnClickListener(this);
		if (this.updateTask == null)
			this.updateTask = new CollapsibleRefresher(this);
	}

	/**
	 * A missing entry is treated as collapsed (1) and stored. Expanded (2) lifts the line limit
	 * and shows the shrink-up label. Collapsed (1) limits the text to 10 lines and shows the
	 * spread label. State 0 changes nothing here.
	 */
	final void updateState() {
		if (this.stateMap == null)
			return;
		if (!this.stateMap.containsKey(this.stateKey))
			this.stateMap.put(this.stateKey, Integer.valueOf(1));
		Integer localInteger = (Integer) this.stateMap.get(this.stateKey);
		if (localInteger.intValue() == 2) {
			// Integer.MAX_VALUE removes any line limit.
			this.contentView.setMaxLines(2147483647);
			this.opView.setVisibility(VISIBLE);
			this.opView.setText(this.shrinkupText);
		} else if (localInteger.intValue() == 1) {
			this.contentView.setMaxLines(10);
			this.opView.setVisibility(VISIBLE);
			this.opView.setText(this.spreadText);
			if (this.pendingCallback) {
				this.pendingCallback = false;
				if (this.shrinkupListener != null)
					this.shrinkupListener.onShrinkup(this.position,
							this.sourceKey);
			}
		}
	}

	public TextView getContentTextview() {
		return contentView;
	}

	/**
	 * Clicks count only after onLayout has stored a state. In state 0 neither branch runs.
	 */
	public void onClick(View paramView) {
		if (paramView.getId() != R.id.desc_op_tv)
			return;
		if (this.stateMap == null)
			return;
		if (!this.stateMap.containsKey(this.stateKey))
			return;
		Integer localInteger = (Integer) this.stateMap.get(this.stateKey);
		if (localInteger.intValue() == 2) {
			this.stateMap.put(this.stateKey, Integer.valueOf(1));
			this.pendingCallback = true;
		} else if (localInteger.intValue() == 1) {
			// Expanding with a source key also sends a request for that source through
			// SnsTaskSender.
			if (this.sourceKey != null)
				SnsTaskSender.sendWeiboRequest(this.sourceKey);
			this.stateMap.put(this.stateKey, Integer.valueOf(2));
		}
		// Dropping a queued update first means two quick clicks cause only one updateState run.
		removeCallbacks(this.updateTask);
		post(this.updateTask);
	}

	/**
	 * Runs after layout, so getLineCount reflects the text wrapped at the view's real width.
	 */
	protected void onLayout(boolean paramBoolean, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4) {
		super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
		if (this.stateMap == null)
			return;
		if (this.contentView.getLineCount() <= 10) {
			// Already short: setting the views again would request another layout, without end.
			if (Integer.valueOf(0).equals(this.stateMap.get(this.stateKey)))
				return;
			this.stateMap.put(this.stateKey, Integer.valueOf(0));
			this.opView.setVisibility(GONE);
			this.contentView.setMaxLines(11);
			return;
		}
		// The first time long text is seen, it starts collapsed. The views are updated on a posted
		// pass instead of inside this layout call.
		if (!this.stateMap.containsKey(this.stateKey)) {
			this.stateMap.put(this.stateKey, Integer.valueOf(1));
			removeCallbacks(this.updateTask);
			post(this.updateTask);
		}
	}

	/**
	 * stateMap must not be null. Example: with paramString null and paramLong 42, the key becomes
	 * "42".
	 */
	public final void setDesc(int position, HashMap stateMap, CharSequence paramCharSequence,
			String paramString, long paramLong) {
		this.position = position;
		this.sourceKey = paramString;
		this.stateMap = stateMap;
		this.contentView.setText(paramCharSequence);
		
		if (paramString != null)
			this.stateKey = paramString;
		else
			this.stateKey = String.valueOf(paramLong);
		
		
		// A known state is applied right away. An unknown key is left for onLayout to decide once
		// the line count is known.
		if (this.stateMap.containsKey(this.stateKey)) {
			switch ((Integer) this.stateMap.get(this.stateKey)) {
			case 0: {
				this.opView.setVisibility(GONE);
				this.contentView.setMaxLines(11);
				break;
			}
			case 1: {

				this.contentView.setMaxLines(10);
				this.opView.setVisibility(VISIBLE);
				this.opView.setText(this.spreadText);
				break;
			}
			case 2:
				this.contentView.setMaxLines(2147483647);
				this.opView.setVisibility(VISIBLE);
				this.opView.setText(this.shrinkupText);

			}
			// Both paths request layout so onLayout checks the line count again for the new text.
			requestLayout();
			return;
		}
		requestLayout();
	}

	public void setmOnShrinkupListener(OnShrinkupListener onShrinkupListener) {
		this.shrinkupListener = onShrinkupListener;
	}
}
