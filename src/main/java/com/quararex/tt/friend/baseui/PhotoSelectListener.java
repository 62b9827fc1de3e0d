/*
 * Single-method callback that receives the int index of a selected photo.
 */
package com.quararex.tt.friend.baseui;

public interface PhotoSelectListener
{

    public abstract void onPhotoSelected(int index);
}
