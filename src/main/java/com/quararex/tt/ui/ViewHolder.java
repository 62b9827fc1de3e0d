package com.quararex.tt.ui;

import android.widget.Button;
import android.widget.TextView;

/**
 * Holds the views of one system message row and the adapter that owns it.
 */
class ViewHolder
{
  Button actionButton;
  final SystemMessageAdapter owner;
  TextView subtitleView;
  TextView titleView;

  ViewHolder(SystemMessageAdapter sysadapter)
  {
       owner=sysadapter;
  }
}
