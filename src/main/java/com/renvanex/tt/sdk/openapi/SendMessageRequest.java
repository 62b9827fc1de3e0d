/*
 * A send-message request rebuilt from a Bundle: fromBundle parses the media message and the scene,
 * and isValid then delegates to the message's checkArgs.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

public class SendMessageRequest extends BaseRequest 
{
	public TTMediaMessage message;
	public int scene;
	
	
	@Override
	public void fromBundle(Bundle bundle) 
	{
		super.fromBundle(bundle);
		
		this.message = MediaMessageParser.parseMessage(bundle);
		// If the key is absent, Bundle.getInt returns 0.
		this.scene = bundle.getInt("_ttapi_sendmessagetott_req_scene");
	}

	public boolean isValid()
	{
		if (this.message == null)
		{
			return false;
		}
		
		return this.message.checkArgs();
	}
	
}
