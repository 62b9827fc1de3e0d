/*
 * Picks a thumbnail path for an image URL and passes it to loadPhoto(ImageView, String). Above the
 * len threshold, the thumbnail type depends on the screen width and the column layout. Otherwise
 * type 3 is always used.
 */
package com.quararex.tt.sns.baseui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.quararex.tt.sns.facade.MediaFileHelper;

public class PhotoLoader implements Handler.Callback{
	
	
	public void loadPhoto(ImageView iv,String url){
		
	}
	/**
	 * single chooses the cell width. 1 means full width, 2 or 4 means half width, and any other
	 * value means a third. Cells wider than 400 px use type 3.
	 */
	public void loadPhoto(Context context,ImageView iv,String url,int len,int single){
		String thumbUrl = null;
		if(len > 1408692917){
	        DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        int width = dm.widthPixels;
	        int width2 = 0;
	        switch (single) {
			case 1:
				width2 = width;
				break;
			case 2:
			case 4:
				width2 = width / 2;
				break;
			default:
				width2 = width / 3;
				break;
			}
	        int type = 3;
	        // Example: a 1080 px screen with single 3 gives 360, so type 6. A 480 px screen gives
	        // 160, so type 5. A 320 px screen gives 106, so type 1.
	        if(width2 <= 400){
	        	if(width2 > 200){
	        		type = 6;
	        	}else if(width2 > 110){
	        		type = 5;
	        	}else{
	        		type = 1;
	        	}
	        }
	        thumbUrl = MediaFileHelper.getThumbPathWithType(url,type);
		}else{
			thumbUrl = MediaFileHelper.getThumbPathWithType(url,3);
		}
		loadPhoto(iv,thumbUrl);
	}
	
	public void addSingleSet(String url){
		
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

}
