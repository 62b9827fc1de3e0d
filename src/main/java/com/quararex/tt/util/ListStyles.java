/*
 * Resolves list styling from the text size setting (0 large, 1 basic, 2 small) and from theme
 * attributes cached in a TypedArray. init must run first. It fills styleAttributes and caches the
 * two offset dimensions that getAdjustedTitleDimension adds or subtracts. reloadAttributes
 * recycles the array and obtains a new one from the given context.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.settings.AppSettings;

import java.util.Arrays;

public final class ListStyles {
    /**
     * Theme attribute ids passed to obtainStyledAttributes. An id's position in this array is its
     * index in styleAttributes.
     */
    private static int attributeIds[] = {
            R.attr.tab_icon_dial, R.attr.tab_icon_sms, R.attr.tab_icon_contact,
            R.attr.tab_icon_more,
            R.attr.network_avail,
            R.attr.network_unavail,
            R.attr.contact_invite_bg, R.attr.contact_register_bg,
            R.attr.contact_waiting_bg, R.attr.register_status,
            R.attr.network_status,
            R.attr.list_title_dimen, R.attr.list_subtitle_dimen
    };

    public static TypedArray styleAttributes = null;

    private static float leftOffsetTextSize;
    private static float leftOffsetTextSizeSmall;

    /**
     * A text size value other than 0, 1 or 2 matches no case and yields 0.
     */
    public static float getListItemHeight() {
        float result = 0;
        switch (AppSettings.getInstance().getTextDimen()) {
        case 0:
            result = TTApp.appContext.getResources().getDimension(R.dimen.list_large_height);
            break;

        case 1:
            result = TTApp.appContext.getResources().getDimension(R.dimen.list_basic_height);
            break;

        case 2:
            result = TTApp.appContext.getResources().getDimension(R.dimen.list_small_height);
            break;
        }
        return result;
    }

    /**
     * The platform text appearance that matches the text size setting: large, medium or small.
     */
    public static int getTitleStyle() {
        switch (AppSettings.getInstance().getTextDimen()) {
        case 0:
            return android.R.style.TextAppearance_Large;
        case 2:
            return android.R.style.TextAppearance_Small;
        default:
            return android.R.style.TextAppearance_Medium;
        }
    }

    /**
     * Finds the index with Arrays.binarySearch, which needs attributeIds in ascending numeric
     * order. An id missing from the array produces a negative index.
     */
    public static Drawable getAttributeDrawable(int resId) {
        int position = Arrays.binarySearch(attributeIds, resId);
        return styleAttributes.getDrawable(position);
    }

    public static void init(Context context) {
        styleAttributes = context.obtainStyledAttributes(attributeIds);
        leftOffsetTextSize = TTApp.appContext.getResources()
                .getDimension(R.dimen.list_left_offset_textsize);
        leftOffsetTextSizeSmall = TTApp.appContext.getResources()
                .getDimension(R.dimen.list_left_offset_textsizesmall);
    }

    /**
     * Large text (0) grows the dimension and small text (2) shrinks it. The change is
     * leftOffsetTextSize for list_left_title_textsize and leftOffsetTextSizeSmall for any other
     * id; basic (1) returns the dimension unchanged. For example, a 16px title with a 2px offset
     * becomes 18px when large and 14px when small.
     */
    public static float getAdjustedTitleDimension(int resId) {
        float dim = TTApp.appContext.getResources().getDimension(resId);
        float result = dim;
        switch (AppSettings.getInstance().getTextDimen()) {
        case 0:
            if (R.dimen.list_left_title_textsize == resId) {
                result = dim + leftOffsetTextSize;
            } else {
                result = dim + leftOffsetTextSizeSmall;
            }
            break;

        case 2:
            if (R.dimen.list_left_title_textsize == resId) {
                result = dim - leftOffsetTextSize;
            } else {
                result = dim - leftOffsetTextSizeSmall;
            }
            break;

        case 1:
            break;
        }
        return result;
    }

    /**
     * Recycles the current array before replacing it, so init must have run. Any reference to the
     * old array must not be used afterwards.
     */
    public static void reloadAttributes(Context context) {
        styleAttributes.recycle();
        styleAttributes = context.obtainStyledAttributes(attributeIds);
    }
}
