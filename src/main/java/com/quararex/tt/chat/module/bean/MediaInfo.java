package com.quararex.tt.chat.module.bean;

import java.io.Serializable;

/**
 * Serializable media description. Fields are package-private, so classes in this package can read
 * them without the accessors.
 */
public class MediaInfo implements Serializable {
    String path;
    int length;
    boolean visible;
    String name;
    int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getName() {
        return name;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getLength() {
        return length;
    }

}
