/*
 * Base type for requests rebuilt from a Bundle; fromBundle here reads nothing.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;

public abstract class BaseRequest 
{
	
	public void fromBundle(Bundle bundle) 
	{
		
	}
}
