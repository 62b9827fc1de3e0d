/*
 * Holds a long time and a String label: time has a getter and a setter, and label has only a
 * setter.
 */
package com.quararex.tt.model;

public class TimedLabel {
    long time;
    String label;

    public long getTime(){
        return this.time;
    }

    public void setTime(long time){
        this.time = time;
    }

    public void setLabel(String label){
        this.label =label;
    }
}
