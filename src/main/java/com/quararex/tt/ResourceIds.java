/*
 * Holds integer id tables and, for each table, named index constants into it. Each public int[]
 * lists its ids in ascending numeric order, and each constant named Table_entry holds the
 * zero-based position of one entry in that table, so code reading values pulled with a table can
 * use the constant rather than a literal. Tables and constants must stay in step: adding, removing
 * or reordering an id shifts every later position, and each constant after it must be renumbered
 * to match.
 */
package com.quararex.tt;

public final class ResourceIds {

  /**
   * Five ids, which the constants below number 0 to 4, so ContactsDataKind_detailSocialSummary = 4
   * is the last valid slot.
   */
  public static final int[] ContactsDataKind = {
    0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b,
    0x7f01003c
  };
  public static final int ContactsDataKind_mimeType = 0;
  public static final int ContactsDataKind_icon = 1;
  public static final int ContactsDataKind_summaryColumn = 2;
  public static final int ContactsDataKind_detailColumn = 3;
  public static final int ContactsDataKind_detailSocialSummary = 4;
  /**
   * One-element tables like this one and PadButton have a single constant equal to 0; adding a
   * second id would need a new constant of 1.
   */
  public static final int[] Gallery = {
    0x0101004c
  };
  public static final int Gallery_android_galleryItemBackground = 0;
  public static final int[] PadButton = {
    0x7f010034
  };
  public static final int PadButton_altText = 0;
  /**
   * Four ids indexed 0 to 3 in listed order; PullToRefresh_mode = 3 selects 0x7f010050, the last
   * entry.
   */
  public static final int[] PullToRefresh = {
    0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050
  };
  public static final int PullToRefresh_adapterViewBackground = 0;
  public static final int PullToRefresh_headerBackground = 1;
  public static final int PullToRefresh_headerTextColor = 2;
  public static final int PullToRefresh_mode = 3;
  /**
   * Three ids, indexed 0 to 2 by the StrokeText_ constants in the same order as the array.
   */
  public static final int[] StrokeText = {
    0x7f010035, 0x7f010036, 0x7f010037
  };
  public static final int StrokeText_outColor = 0;
  public static final int StrokeText_innerColor = 1;
  public static final int StrokeText_shadowColor = 2;
  /**
   * Sixteen ids in four rows of four, so the entry at row r and column c (both from 0) has index 4
   * * r + c; for example 0x7f010049 is row 3, column 0, index 12, which is
   * TTAlertDialogBkgStyle_singleChoiceItemLayout.
   */
  public static final int[] TTAlertDialogBkgStyle = {
    0x7f01003d, 0x7f01003e, 0x7f01003f, 0x7f010040,
    0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044,
    0x7f010045, 0x7f010046, 0x7f010047, 0x7f010048,
    0x7f010049, 0x7f01004a, 0x7f01004b, 0x7f01004c
  };
  public static final int TTAlertDialogBkgStyle_fullDark = 0;
  public static final int TTAlertDialogBkgStyle_topDark = 1;
  public static final int TTAlertDialogBkgStyle_centerDark = 2;
  public static final int TTAlertDialogBkgStyle_bottomDark = 3;
  public static final int TTAlertDialogBkgStyle_fullBright = 4;
  public static final int TTAlertDialogBkgStyle_topBright = 5;
  public static final int TTAlertDialogBkgStyle_centerBright = 6;
  public static final int TTAlertDialogBkgStyle_bottomBright = 7;
  public static final int TTAlertDialogBkgStyle_bottomMedium = 8;
  public static final int TTAlertDialogBkgStyle_centerMedium = 9;
  /**
   * Indices 10 to 15 continue right after the ten background entries with no gaps, so the highest
   * index is one less than the array length.
   */
  public static final int TTAlertDialogBkgStyle_listLayout = 10;
  public static final int TTAlertDialogBkgStyle_multiChoiceItemLayout = 11;
  public static final int TTAlertDialogBkgStyle_singleChoiceItemLayout = 12;
  public static final int TTAlertDialogBkgStyle_listItemLayout = 13;
  public static final int TTAlertDialogBkgStyle_progressLayout = 14;
  public static final int TTAlertDialogBkgStyle_horizontalProgressLayout = 15;
  /**
   * Forty-five ids, four per row with one on the last row; the constants below run 0 to 44 with no
   * gaps.
   */
  public static final int[] scrollbar = {
    0x01010063, 0x01010064, 0x01010065, 0x01010066,
    0x01010067, 0x01010068, 0x01010069, 0x0101007f,
    0x010100d0, 0x010100d1, 0x010100d2, 0x010100d3,
    0x010100d4, 0x010100d5, 0x010100d6, 0x010100d7,
    0x010100d8, 0x010100d9, 0x010100da, 0x010100db,
    0x010100dc, 0x010100dd, 0x010100de, 0x010100df,
    0x010100e0, 0x010100e1, 0x010100e2, 0x010100e3,
    0x010100e4, 0x010100e5, 0x010100e6, 0x010100e7,
    0x010100e8, 0x010100e9, 0x0101013f, 0x01010140,
    0x01010215, 0x01010216, 0x0101024e, 0x0101025e,
    0x0101026f, 0x01010273, 0x010102a8, 0x010102a9,
    0x010102aa
  };
  /**
   * With four ids per row, index 8 (scrollbar_android_id) is the first entry of the third row,
   * 0x010100d0, and index 44 is the lone entry on the last row.
   */
  public static final int scrollbar_android_scrollbarSize = 0;
  public static final int scrollbar_android_scrollbarThumbHorizontal = 1;
  public static final int scrollbar_android_scrollbarThumbVertical = 2;
  public static final int scrollbar_android_scrollbarTrackHorizontal = 3;
  public static final int scrollbar_android_scrollbarTrackVertical = 4;
  public static final int scrollbar_android_scrollbarAlwaysDrawHorizontalTrack = 5;
  public static final int scrollbar_android_scrollbarAlwaysDrawVerticalTrack = 6;
  public static final int scrollbar_android_scrollbarStyle = 7;
  public static final int scrollbar_android_id = 8;
  public static final int scrollbar_android_tag = 9;
  public static final int scrollbar_android_scrollX = 10;
  public static final int scrollbar_android_scrollY = 11;
  public static final int scrollbar_android_background = 12;
  public static final int scrollbar_android_padding = 13;
  public static final int scrollbar_android_paddingLeft = 14;
  public static final int scrollbar_android_paddingTop = 15;
  public static final int scrollbar_android_paddingRight = 16;
  public static final int scrollbar_android_paddingBottom = 17;
  public static final int scrollbar_android_focusable = 18;
  public static final int scrollbar_android_focusableInTouchMode = 19;
  public static final int scrollbar_android_visibility = 20;
  public static final int scrollbar_android_fitsSystemWindows = 21;
  public static final int scrollbar_android_scrollbars = 22;
  public static final int scrollbar_android_fadingEdge = 23;
  public static final int scrollbar_android_fadingEdgeLength = 24;
  public static final int scrollbar_android_nextFocusLeft = 25;
  public static final int scrollbar_android_nextFocusRight = 26;
  public static final int scrollbar_android_nextFocusUp = 27;
  public static final int scrollbar_android_nextFocusDown = 28;
  public static final int scrollbar_android_clickable = 29;
  public static final int scrollbar_android_longClickable = 30;
  public static final int scrollbar_android_saveEnabled = 31;
  public static final int scrollbar_android_drawingCacheQuality = 32;
  public static final int scrollbar_android_duplicateParentState = 33;
  public static final int scrollbar_android_minWidth = 34;
  public static final int scrollbar_android_minHeight = 35;
  public static final int scrollbar_android_soundEffectsEnabled = 36;
  public static final int scrollbar_android_keepScreenOn = 37;
  public static final int scrollbar_android_isScrollContainer = 38;
  public static final int scrollbar_android_hapticFeedbackEnabled = 39;
  public static final int scrollbar_android_onClick = 40;
  public static final int scrollbar_android_contentDescription = 41;
  public static final int scrollbar_android_scrollbarFadeDuration = 42;
  public static final int scrollbar_android_scrollbarDefaultDelayBeforeFade = 43;
  /**
   * This is the last valid index; any index of 45 or more would fall past the end of the array.
   */
  public static final int scrollbar_android_fadeScrollbars = 44;
}
