/*
 * A FrameLayout that inflates the refresh_header layout into itself and keeps its progress bar
 * along with three label strings. Only showProgress changes what is shown. The label setters just
 * store strings, and reset, release, setTextColor and the mode switch have empty bodies, so this
 * class never puts the labels on screen.
 */
package com.quararex.tt.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quararex.tt.R;

public class PullToRefreshLoadLayout extends FrameLayout {
	
	private String releaseLabel;
	private String pullLabel;
	private String refreshingLabel;

	private final ProgressBar progressBar;
	
	public PullToRefreshLoadLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
		super(context);
		// Inflating with this as the root attaches the header and returns this layout, so the
		// lookup below searches the inflated content.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.refresh_header, this);
		progressBar = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
		
		this.releaseLabel = releaseLabel;
		this.pullLabel = pullLabel;
		this.refreshingLabel = refreshingLabel;
		
		switch (mode) {
		default:
		}
	}
	
	public void reset() {
	}
	
	/**
	 * Nothing in this class hides the bar again, so it stays visible once shown.
	 */
	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void release() {
	}

	public void setPullLabel(String pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setRefreshingLabel(String refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setTextColor(int color) {
	}

}
