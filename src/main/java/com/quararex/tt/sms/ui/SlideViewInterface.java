/*
 * Declares what a slide view must support to show one slide: an image, a video, an audio clip and
 * text, each set by name and with its own visibility or playback calls.
 */
package com.quararex.tt.sms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import com.quararex.tt.ui.ViewInterface;

import java.util.Map;

public interface SlideViewInterface extends ViewInterface 
{
	public void setImage(String name, Bitmap bitmap);
	
	public void setImageVisibility(boolean isVisibility);
	
	public void setImageRegionFit(String text); 
	
	public void setVideo(String name, Uri video);
	
	public void setVideoVisibility(boolean isVisibility);
	
	public void startVideo();
	
	public void seekVideo(int position);
	
	public void pauseVideo();
	
	public void stopVideo();
	
	/**
	 * Audio also takes a map of extra values alongside its uri and name.
	 */
	public void setAudio(Uri audio, String name, Map extras); 
	
	public void startAudio();
	
	public void seekAudio(int position);
	
	public void pauseAudio();
	
	public void stopAudio();
	
	public void setText(String text, String name);
	
	public void setTextVisibility(boolean isVisibility);
}
