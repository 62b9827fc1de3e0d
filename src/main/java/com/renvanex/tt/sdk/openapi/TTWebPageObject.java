/*
 * A web-page media object holding one URL. Its type code is 1, checkArgs accepts URLs of 1 to
 * 10240 characters, and serialize and unserialize move the URL through a single Bundle key. This
 * lets MediaMessageParser restore it by class name.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;
import android.util.Log;

public class TTWebPageObject implements MediaObject
{
	final String LOG_TAG = "TTSDK.TTWebPageObject";
	
	public String webpageUrl;
	
	/**
	 * MediaMessageParser instantiates this through newInstance, so this no-arg constructor must
	 * stay.
	 */
	public TTWebPageObject() 
	{
		
	}
	
	public TTWebPageObject(String url) 
	{
		this.webpageUrl = url;
	}

	@Override
	public int type() 
	{
		return 1;
	}

	@Override
	public boolean checkArgs() 
	{
		// For example, an empty string or a 10241-character URL fails and is logged, while 10240
		// characters pass.
		if (this.webpageUrl == null || this.webpageUrl.length() == 0 || this.webpageUrl.length() > 10240)
		{
			Log.e(LOG_TAG, "checkArgs fail, webpageUrl is invalid");
			return false;
		}
		
		return true;
	}

	public void serialize(Bundle bundle) 
	{
		bundle.putString("_ttwebpageobject_webpageUrl", this.webpageUrl);
	}

	@Override
	public void unserialize(Bundle bundle) 
	{
		// If the key is missing, webpageUrl becomes null, and checkArgs then rejects it.
		this.webpageUrl = bundle.getString("_ttwebpageobject_webpageUrl");
	}

}
