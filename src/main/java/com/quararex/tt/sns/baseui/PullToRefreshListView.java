/*
 * A ListView with a pull-down refresh header and a "load more" footer. onTouchEvent moves the
 * header through its states as the user drags: idle, pulling, ready to release, and refreshing.
 * setHeaderState updates the arrow, spinner and text, and slides the header with a HeaderScroller.
 * completeRefresh returns the list to idle and stamps the time. The header height is measured only
 * in setHeaderTopMargin, and both the pull threshold and the collapsed padding depend on it, so
 * that method must run before pulling works. Footer codes 1 to 4 passed to setFooterState switch
 * the footer between hidden, "more" and loading.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.friendmsg.dataprovider.FriendConfigPrefs;
import com.quararex.tt.util.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	// Header states
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * The idle state with the header collapsed. initViews starts here, and completeRefresh and a
	 * short pull return here.
	 */
	private static final int TAP_TO_REFRESH = 3;

	/**
	 * Receives every scroll state change forwarded from onScrollStateChanged.
	 */
	private OnScrollStateListener scrollListener;

	/**
	 * The header animation that is running or last run. animateHeaderTo cancels it before starting
	 * another, so two animations never move the padding at once.
	 */
	private HeaderScroller scrollTask;

	/**
	 * Created when the view is constructed, and used only to run HeaderScroller frames.
	 */
	private final Handler handler = new Handler();

	/**
	 * True once a gesture started with the first row visible. touchStartY is only meaningful while
	 * this is set.
	 */
	private boolean pulling;

	/**
	 * Set on entering RELEASE_TO_REFRESH, so a drag back to PULL_TO_REFRESH plays the flip-down
	 * arrow animation. Cleared on up and cancel.
	 */
	private boolean pendingRelease;

	private RelativeLayout headContentLayout;
	private LinearLayout footerContentLayout;
	private TextView footerTipsView;
	private ProgressBar footerProgressBar;
	/**
	 * True between setFooterState(4) and setFooterState(3). Codes 1 and 2 are ignored while it is
	 * false.
	 */
	private boolean footerLoading;
	private RelativeLayout footerView;

	private boolean isRefreshable;

	/**
	 * Updated by onScroll. 0 means the header row is at the top, which is the only place a pull
	 * may begin.
	 */
	private int firstVisibleItem;

	/**
	 * Stays 0 until setHeaderTopMargin measures the header.
	 */
	private int headerHeight;

	/**
	 * Last top padding applied while dragging: half the drag distance minus headerHeight.
	 */
	private int headerPadding;

	private ImageView headArrowView;

	private TextView headTipsView;

	private TextView headRefreshView;

	private TextView headLastUpdatedView;
	/**
	 * Package-visible so HeaderScroller can set its padding.
	 */
	LinearLayout headerView;
	private ProgressBar headProgressBar;

	private LayoutInflater inflater;

	/**
	 * One of the four header state constants.
	 */
	private int state;

	private int touchStartY;

	private RotateAnimation flipUpAnimation;

	private RotateAnimation flipDownAnimation;

	private RefreshListener refreshListener;

	public PullToRefreshListView(Context paramContext) {
		super(paramContext);
		initViews(paramContext);
	}

	public PullToRefreshListView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initViews(paramContext);
	}

	/**
	 * Inflates the header and footer against this list for their layout params without attaching
	 * them. It then adds them as header and footer views that cannot be selected, and registers
	 * the list as its own scroll listener.
	 */
	private void initViews(Context paramContext) {
		setCacheColorHint(paramContext.getResources().getColor(
				R.color.transparent));
		this.inflater = LayoutInflater.from(paramContext);
		this.headerView = ((LinearLayout) this.inflater.inflate(
                R.layout.sns_pull_to_refresh_header, this,
                false));
		this.headContentLayout = (RelativeLayout) this.headerView
				.findViewById(R.id.head_contentLayout);
		this.headArrowView = ((ImageView) this.headerView
				.findViewById(R.id.head_arrowImageView));
		this.headArrowView.setMinimumHeight(50);
		this.headProgressBar = ((ProgressBar) this.headerView
				.findViewById(R.id.head_progressBar));
		this.headTipsView = ((TextView) this.headerView
				.findViewById(R.id.head_tipsTextView));
		this.headRefreshView = ((TextView) this.headerView
				.findViewById(R.id.head_refreshtView));
		this.headLastUpdatedView = ((TextView) this.headerView
				.findViewById(R.id.head_lastUpdatedTextView));
		Log.v("size", " height:" + this.headerHeight);

		addHeaderView(this.headerView, null, false);

		this.footerView = (RelativeLayout) this.inflater.inflate(
                R.layout.layout_sns_list_footer, this,
                false);
		this.footerTipsView = ((TextView) this.footerView
				.findViewById(R.id.footer_tipsTextView));
		this.footerProgressBar = ((ProgressBar) this.footerView
				.findViewById(R.id.footer_progressBar));
		this.footerContentLayout = ((LinearLayout) this.footerView
				.findViewById(R.id.footer_contentLayout));
		addFooterView(this.footerView, null, false);
		setOnScrollListener(this);

		// The constant 1 is Animation.RELATIVE_TO_SELF, so the arrow turns around its own centre.
		// fillAfter keeps it flipped after the 250 ms run.
		this.flipUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1,
				0.5F);
		this.flipUpAnimation.setInterpolator(new LinearInterpolator());
		this.flipUpAnimation.setDuration(250L);
		this.flipUpAnimation.setFillAfter(true);
		this.flipDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1,
				0.5F);
		this.flipDownAnimation.setInterpolator(new LinearInterpolator());
		this.flipDownAnimation.setDuration(200L);
		this.flipDownAnimation.setFillAfter(true);
		this.state = TAP_TO_REFRESH;
		// Pulling stays off until setonRefreshListener or setIsRefreshable(true).
		this.isRefreshable = false;
	}

	/**
	 * Width comes from lp.width against an unspecified parent. Height is exact when lp.height is
	 * positive, otherwise unspecified, so the view reports its natural height. A view without
	 * params is treated as fill-parent width and wrap-content height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams localLayoutParams = view.getLayoutParams();
		if (localLayoutParams == null)
			localLayoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
		int j = localLayoutParams.width;
		int i = ViewGroup.getChildMeasureSpec(0, 0, j);
		view.measure(
				i,
				localLayoutParams.height > 0 ? View.MeasureSpec
						.makeMeasureSpec(localLayoutParams.height,
						MeasureSpec.EXACTLY) : View.MeasureSpec
						.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private void applyState() {
		setHeaderState(this.state);
	}

	private void notifyRefresh() {
		if (this.refreshListener != null)
			this.refreshListener.onRefresh();
	}

	/**
	 * With no last-update text, a single centred label carries the status. Otherwise the tips line
	 * plus the last-updated line are shown. The arrow and spinner are placed left of whichever
	 * label is used.
	 */
	private TextView getTipsView() {
		boolean flag = this.headLastUpdatedView.getText().toString().length() == 0;
		RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) this.headArrowView
				.getLayoutParams();
		RelativeLayout.LayoutParams progressBarLayoutParams = (RelativeLayout.LayoutParams) this.headProgressBar
				.getLayoutParams();
		TextView textView;
		if (flag) {
			this.headTipsView.setVisibility(View.INVISIBLE);
			this.headLastUpdatedView.setVisibility(View.INVISIBLE);
			this.headRefreshView.setVisibility(View.VISIBLE);
			// addRule replaces the existing LEFT_OF rule, so switching layouts moves the anchor
			// instead of adding a second rule.
			arrowLayoutParams.addRule(
					RelativeLayout.LEFT_OF, R.id.head_refreshtView);
			progressBarLayoutParams.addRule(
					RelativeLayout.LEFT_OF, R.id.head_refreshtView);
			textView = this.headRefreshView;
		} else {
			this.headTipsView.setVisibility(View.VISIBLE);
			this.headLastUpdatedView.setVisibility(View.VISIBLE);
			this.headRefreshView.setVisibility(View.INVISIBLE);
			arrowLayoutParams.addRule(
					RelativeLayout.LEFT_OF, R.id.head_tipsTextView);
			progressBarLayoutParams.addRule(
					RelativeLayout.LEFT_OF, R.id.head_tipsTextView);
			textView = this.headTipsView;
		}

		return textView;
	}

	/**
	 * Starts a refresh from code. The state check keeps repeated calls from firing onRefresh more
	 * than once. setSelection(0) scrolls to the header so it can be seen.
	 */
	public void setRefreshing() {
		if (this.state != REFRESHING) {
			this.state = REFRESHING;
			setSelection(0);
			applyState();
			notifyRefresh();
		}
	}

	/**
	 * Animates from the header's current padding, so a drag can be interrupted at any point.
	 * Nothing new starts when the header is already at the target.
	 */
	protected final void animateHeaderTo(int paddingTop) {
		if (this.scrollTask != null) {
			this.scrollTask.cancel();
		}
		int headerPaddingTop = this.headerView.getPaddingTop();
		if (headerPaddingTop != paddingTop) {
			this.scrollTask = new HeaderScroller(this, handler,
					headerPaddingTop, paddingTop);
			this.handler.post(this.scrollTask);
		}
	}

	/**
	 * The timestamp is written before applyState, so getTipsView sees last-updated text and
	 * switches to the two-line layout. Without prefs the old text stays.
	 */
	public void completeRefresh(FriendConfigPrefs friendPrefs) {
		this.state = TAP_TO_REFRESH;
		if (friendPrefs != null) {
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String str = localSimpleDateFormat.format(new Date());
			friendPrefs.setLastUpdate(str);
			this.headLastUpdatedView.setText(getResources().getString(R.string.pull_to_refresh_update_label, str));
		}
		applyState();
	}

	/**
	 * Code 4 shows the footer offering "more". Code 1 shows the spinner and stops clicks. Code 2
	 * goes back to "more". Code 3 hides the footer. A repeated code 4 is ignored, and 1 and 2 do
	 * nothing while the footer is hidden, so header refreshes only touch a footer that is shown.
	 */
	public void setFooterState(int paramInt) {
		switch (paramInt) {

		default:
			return;
		case 2:
			if (!this.footerLoading)
				return;
			this.footerContentLayout.setClickable(true);
			this.footerTipsView.setText(R.string.yinyuan_location_footer_more);
			this.footerProgressBar.setVisibility(View.GONE);
			return;
		case 1:
			if (!this.footerLoading)
				return;
			this.footerContentLayout.setClickable(false);
			this.footerTipsView
					.setText(R.string.yinyuan_location_footer_refresh);
			this.footerProgressBar.setVisibility(View.VISIBLE);
			return;
		case 4:
			if (this.footerLoading)
				return;
			this.footerLoading = true;
			this.footerContentLayout.setVisibility(View.VISIBLE);
			this.footerContentLayout.setClickable(true);
			this.footerTipsView.setText(R.string.yinyuan_location_footer_more);
			this.footerProgressBar.setVisibility(View.GONE);
			return;
		case 3:
			this.footerLoading = false;
			this.footerContentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the footer out of loading: it offers "more" again and can be clicked.
	 */
	public void resetFooter() {
		// Unlike setFooterState(2), this also applies while the footer is hidden, and it leaves
		// visibility unchanged.
		this.footerContentLayout.setClickable(true);
		this.footerTipsView.setText(R.string.yinyuan_location_footer_more);
		this.footerProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Ends a footer load. With prefs, the loaded page replaced the list, so its time is saved and
	 * shown as the last update, as completeRefresh does for the header.
	 */
	public void setFooterData(FriendConfigPrefs friendPrefs) {
		resetFooter();
		if (friendPrefs != null) {
			String str = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			friendPrefs.setLastUpdate(str);
			this.headLastUpdatedView.setText(getResources().getString(R.string.pull_to_refresh_update_label, str));
		}
	}

	/**
	 * getTipsView is called first, so the text goes to whichever label is visible. Only REFRESHING
	 * and TAP_TO_REFRESH move the header. During a pull, onTouchEvent sets the padding.
	 */
	public void setHeaderState(int paramInt) {
		TextView textView = getTipsView();
		switch (paramInt) {
		case REFRESHING:
			// Padding 0 shows the whole header while the refresh runs.
			animateHeaderTo(0);
			this.headProgressBar.setVisibility(View.VISIBLE);
			this.headArrowView.clearAnimation();
			this.headArrowView.setVisibility(View.GONE);
			if (this.refreshListener != null) {
				// getRefreshTips returns a string resource id.
				textView.setText(this.refreshListener.getRefreshTips());
			} else {
				textView.setText(R.string.pull_to_refresh_locating_label);
			}
			setFooterState(1);
			break;
		case TAP_TO_REFRESH:
			// Slides the header up by its full height so it sits hidden above the first row.
			animateHeaderTo(this.headerHeight * -1);
			this.headProgressBar.setVisibility(View.GONE);
			this.headArrowView.clearAnimation();
			this.headArrowView.setImageResource(R.drawable.ic_sns_fresh_arrow);
			setFooterState(2);
			break;
		case PULL_TO_REFRESH:
			this.headArrowView.setVisibility(View.VISIBLE);
			this.headProgressBar.setVisibility(View.GONE);
			this.headArrowView.clearAnimation();
			// The arrow flips back down only when returning from RELEASE_TO_REFRESH. On a fresh
			// pull it stays still.
			if (this.pendingRelease) {
				this.pendingRelease = false;
				this.headArrowView.clearAnimation();
				this.headArrowView.startAnimation(this.flipDownAnimation);
				textView.setText(R.string.pull_to_refresh_pull_label);
			} else {
				textView.setText(R.string.pull_to_refresh_pull_label);
			}
			break;
		case RELEASE_TO_REFRESH:
			this.headArrowView.setVisibility(View.VISIBLE);
			this.headProgressBar.setVisibility(View.GONE);
			this.headArrowView.clearAnimation();
			this.headArrowView.startAnimation(this.flipUpAnimation);
			textView.setText(R.string.pull_to_refresh_release_label);
			break;
		}
		return;

	}

	public int getState() {
		return this.state;
	}

	public void onScroll(AbsListView paramAbsListView,
			int firstVisibleItem, int paramInt2, int paramInt3) {
		this.firstVisibleItem = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView paramAbsListView,
			int scrollState) {
		if (this.scrollListener != null)
			this.scrollListener.onScrollStateChange(scrollState);
	}

	/**
	 * The pull logic is skipped entirely while the register status is false or pulling is off. The
	 * list's own touch handling always runs afterwards, so scrolling still works.
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		if (!AppPreferences.getInstance().getRegisterStatus()) {
			return super.onTouchEvent(paramMotionEvent);
		} else if (this.isRefreshable) {
			switch (paramMotionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull can start only when the header row is the first visible item.
				if (this.firstVisibleItem == 0) {
					if (!this.pulling) {
						this.pulling = true;
						this.touchStartY = (int) paramMotionEvent.getY();
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				// Lifting from a short pull collapses the header. Lifting past the threshold
				// starts the refresh. A refresh already running is left alone.
				if (this.state != REFRESHING) {
					if (this.state == TAP_TO_REFRESH) {
					}
					if (this.state == PULL_TO_REFRESH) {
						this.state = TAP_TO_REFRESH;
						applyState();
					}
					if (this.state == RELEASE_TO_REFRESH) {
						this.state = REFRESHING;
						applyState();
						notifyRefresh();
					}
				}
				this.pulling = false;
				this.pendingRelease = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture collapses the header without starting a refresh.
				if (this.state == PULL_TO_REFRESH || this.state == RELEASE_TO_REFRESH) {
					this.state = TAP_TO_REFRESH;
					applyState();
				}
				this.pulling = false;
				this.pendingRelease = false;
				break;
			// The drag distance is halved, so the header moves half as far as the finger. A move
			// can also start the pull when the touch went down before the list reached the top.
			case MotionEvent.ACTION_MOVE:
				int j = (int) paramMotionEvent.getY();
				if ((!this.pulling)&&(this.firstVisibleItem == 0)) {
					this.pulling = true;
					this.touchStartY = j;
				}
				if ((this.state != REFRESHING)&&(this.pulling)) {
					// The checks run in this order, so one move goes from TAP to PULL at most.
					// RELEASE is reached on a later move.
					if (this.state == RELEASE_TO_REFRESH) {
						if (((j - this.touchStartY) / 2 < this.headerHeight)
								&& ((j - this.touchStartY) > 0)) {
							this.state = PULL_TO_REFRESH;
							applyState();
						} else if ((j - this.touchStartY) <= 0) {
							this.state = TAP_TO_REFRESH;
							applyState();
						}
					}
					if (this.state == PULL_TO_REFRESH) {
						if ((j - this.touchStartY) / 2 >= this.headerHeight) {
							this.state = RELEASE_TO_REFRESH;
							this.pendingRelease = true;
							applyState();
						} else if ((j - this.touchStartY) <= 0) {
							this.state = TAP_TO_REFRESH;
							applyState();
						}
					}
					if (this.state == TAP_TO_REFRESH) {
						if ((j - this.touchStartY) > 0) {
							this.state = PULL_TO_REFRESH;
							applyState();
						}
					}
					if (this.state == PULL_TO_REFRESH) {
						// Example: with headerHeight 100 and a start at y 200, y 300 gives a
						// padding of -50 in PULL. y 420 gives 110, which is at least 100, so the
						// state becomes RELEASE with a padding of 10. Dragging back to 250 returns
						// to PULL with a padding of -75.
						this.headerPadding = (j - this.touchStartY) / 2 - this.headerHeight;
						this.headerView.setPadding(0,
								this.headerPadding, 0, 0);
					}
					if (this.state == RELEASE_TO_REFRESH) {
						this.headerPadding = (j - this.touchStartY) / 2 - this.headerHeight;
						this.headerView.setPadding(0,
								this.headerPadding, 0, 0);
					}
				}
				break;
			}
		}

		return super.onTouchEvent(paramMotionEvent);
	}

	/**
	 * The prefs must not be null. An empty last-update string blanks the label, so getTipsView
	 * uses the single-line layout.
	 */
	public void setAdapter(BaseAdapter paramBaseAdapter,
			FriendConfigPrefs paramFriendConfigPrefs) {
		String str = paramFriendConfigPrefs.getLastUpdate();
		if ("".equals(str)) {
			this.headLastUpdatedView.setText("");
		} else {
			this.headLastUpdatedView.setText(getResources().getString(R.string.pull_to_refresh_update_label, str));
		}
		super.setAdapter(paramBaseAdapter);
	}

	/**
	 * Attached to the footer content, whose clickable flag the footer codes toggle.
	 */
	public void setFooterListener(OnClickListener paramOnClickListener) {
		this.footerContentLayout.setOnClickListener(paramOnClickListener);
	}

	/**
	 * Re-measures the header after the margin change, so headerHeight includes the new margin, and
	 * then hides the header above the list. This is the only place headerHeight is set.
	 */
	public void setHeaderTopMargin(int paramInt) {
		if (this.headContentLayout != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.headContentLayout
					.getLayoutParams();
			layoutParams.setMargins(0, paramInt, 0, 0);
			this.headContentLayout.setLayoutParams(layoutParams);

			measureView(this.headerView);
			this.headerHeight = this.headerView.getMeasuredHeight();
			this.headerView.setPadding(0, -1 * this.headerHeight, 0, 0);

			this.headerView.invalidate();
		}
	}

	public void setIsRefreshable(boolean paramBoolean) {
		this.isRefreshable = paramBoolean;
	}

	public void setScrollingListener(OnScrollStateListener paramScrollingListener) {
		this.scrollListener = paramScrollingListener;
	}

	/**
	 * Changes only the field. The views catch up on the next applyState or touch move.
	 */
	public void setState(int paramInt) {
		this.state = paramInt;
	}

	/**
	 * Setting a listener also turns pulling on.
	 */
	public void setonRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		this.isRefreshable = true;
	}

}
