/*
 * Builds a TTMediaMessage from a Bundle. The description and thumbnail bytes are copied straight
 * in. The media object is then created reflectively from the identifier class and fills itself
 * from the same Bundle. A missing or empty identifier leaves mediaObject unset; an unloadable or
 * non-MediaObject class is only logged.
 */
package com.renvanex.tt.sdk.openapi;

import android.os.Bundle;
import android.util.Log;

public class MediaMessageParser 
{
	public static TTMediaMessage parseMessage(Bundle bundle) 
	{
		TTMediaMessage message = new TTMediaMessage();
		message.description = bundle.getString("_ttobject_description");
		message.thumbData = bundle.getByteArray("_ttobject_thumbdata");

		// the identifier is the class name of the media object to restore
		String identifier = bundle.getString("_ttobject_identifier_");
		if (identifier != null && identifier.length() != 0) 
		{
			try {
				// Passing false means the named class's static initializers don't run during the
				// lookup.
				Class<?> clazz = Class.forName(identifier, false, MediaMessageParser.class.getClassLoader());
				if (MediaObject.class.isAssignableFrom(clazz))
				{
					// This needs a public no-arg constructor; otherwise the exception is caught
					// below and mediaObject stays null.
					message.mediaObject = clazz.asSubclass(MediaObject.class).newInstance();
					message.mediaObject.unserialize(bundle);
				}
				else
				{
					Log.e("TTSDK.TTMediaMessage", "get media object from bundle failed: unknown ident " + identifier);
				}
			} catch (Exception e) {
				Log.e("TTSDK.TTMediaMessage", "get media object from bundle failed: unknown ident " + identifier);
			}
		}
		
		return message;
	}
}
