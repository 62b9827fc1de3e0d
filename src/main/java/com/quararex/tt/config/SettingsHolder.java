/*
 * Builds one SettingsState at construction and exposes it through the public settings field.
 */
package com.quararex.tt.config;

public class SettingsHolder
{
    public SettingsState settings;

    public SettingsHolder()
    {
        initSettings();
    }

    private void initSettings()
    {
    	settings =new SettingsState(0x00);
    }

}
