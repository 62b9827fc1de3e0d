/*
 * Holds one named on/off flag; MarkPreferences.storeMarks saves each one under its name.
 */
package com.quararex.tt.dataprovider;

public class MarkEntry
{
    private String name = null;
    private boolean enabled;
    
    public MarkEntry()
    {

    }
    
    public MarkEntry(String name, boolean enabled)
    {
        this.name = name;
        this.enabled = enabled;
    }
    
    public String getName()
    {
        return name;
    }
    
    public boolean getEnabled()
    {
        return enabled;
    }
}
