/*
 * Link span for web addresses; its intent opens the text with ACTION_VIEW after adding a scheme
 * when one is missing.
 */
package com.quararex.tt.chat.notify;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;

public class UrlSpan extends LinkSpan {

	public UrlSpan(String url) {
		super(url);
	}
	
	private String normalizeUrl()
	{
		String url = linkText;
    	if(!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
    	{
    		url = "http://"+url;
    	}
    	return url;
	}

    @Override
    protected Intent createIntent(Context context) {
        // normalizeScheme lowercases the scheme, so an upper-case prefix still matches.
        Uri uri = Uri.parse(normalizeUrl()).normalizeScheme();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Identifies this app to the browser through the standard application-id extra.
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());

        return intent;
    }
}
