/*
 * Caches the child views of one contact row, looked up once per inflated view; bindChildRow then
 * rewrites their contents, visibility and listeners on every bind.
 */
package com.quararex.tt.newmessage.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ContactChildViewHolder {
    RelativeLayout userLayout;
    TextView nameView;
    TextView numView;
    Button inviteButton;
    ImageButton addButton;
    ImageView photoView;
    final MakeFriendContactAdapter owner;

    public ContactChildViewHolder(MakeFriendContactAdapter owner) {
        this.owner = owner;
    }
}
