/*
 * Adds send status to rows of outgoing messages. After the base lookups, clearView finds the
 * sending, error and refused views; after the base time binding, refresh maps the message state
 * onto them. States 0 to 2 show the animated sending indicator, 3 shows the error indicator, 4 to
 * 8 show neither, and only 8 also shows the refused text.
 */
package com.quararex.tt.chat.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.tt.R;

public abstract class BaseSendItem extends BaseChatItem {

	ImageView sendingIndicator;
	ImageView errorIndicator;
    TextView refuseText;


	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param parent
	 */
	BaseSendItem(Context context, ViewGroup parent) {
		super(context, parent);
	}

    private void updateSendState() {
        // Both indicators start hidden, so a state outside every case, such as 9, leaves them
        // hidden.
        sendingIndicator.setVisibility(View.GONE);
        errorIndicator.setVisibility(View.GONE);
        switch (message.getState()) {
            case 0:
            case 1:
            case 2:
                sendingIndicator.setVisibility(View.VISIBLE);
                errorIndicator.setVisibility(View.GONE);
                // The indicator's background must be an AnimationDrawable or null, or this cast
                // throws; start is skipped while the animation already runs.
                AnimationDrawable ani = (AnimationDrawable) sendingIndicator
                        .getBackground();
                if (ani != null && !ani.isRunning()) {
                    ani.start();
                }
                break;
            case 3:
                sendingIndicator.setVisibility(View.GONE);
                errorIndicator.setVisibility(View.VISIBLE);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                sendingIndicator.setVisibility(View.GONE);
                errorIndicator.setVisibility(View.GONE);
                // For states 4 to 8 the animation is stopped only if it is running.
                AnimationDrawable ani2 = (AnimationDrawable) sendingIndicator
                        .getBackground();
                if (ani2 != null && ani2.isRunning()) {
                    ani2.stop();
                }
                break;
        }
        if (message.getState() == 8) {
            refuseText.setVisibility(View.VISIBLE);
        } else {
            refuseText.setVisibility(View.GONE);
        }
    }

	@Override
	public void clearView() {
		super.clearView();

		sendingIndicator = (ImageView) itemView
				.findViewById(R.id.sending_indicator);

		errorIndicator = (ImageView) itemView.findViewById(R.id.error_indicator);
        refuseText=(TextView)itemView.findViewById(R.id.tv_state_refuse);
	}

	@Override
	public void refresh() {
		super.refresh();

        updateSendState();
	}
}
