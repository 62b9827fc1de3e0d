/*
 * Holds byte-valued user settings that start at fixed defaults. toString reports only sound,
 * rejectAll and themeId.
 */
package com.quararex.tt.config;

public class SettingsState implements Cloneable
{
	private byte rejectAll = 0x00;
	private byte themeId = 0x00;
	private byte vibrate = 0x01;
	private byte sound = 0x01;
	private byte popupEnabled = 0x01;
	public SettingsState(int i)
	{
		
	}

	/**
	 * Every field is a primitive byte, so the copy shares no state with the original.
	 */
	public Object clone()
	{
		SettingsState pState = null;
		try
		{
			// 浅拷贝
			pState = (SettingsState) super.clone();
		} catch (CloneNotSupportedException e)
		{
			while(true)
			{
				System.out.println(e.toString());
			}
		}
		return pState;
	}
	


	public String toString()
	{
		return " sound=" + String.valueOf(sound) + ";" + "rejectall=" + String.valueOf(rejectAll) + ";" + "themeid=" + String.valueOf(themeId);
	}
}
