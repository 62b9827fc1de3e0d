/*
 * Per-user privacy screen for the id passed in the "imid" extra. One checkbox hides or shows the
 * user and the other blocks or unblocks them through ShieldListFacade. A click shows a
 * non-cancelable progress dialog and calls the facade. The result arrives later through onEvent
 * from UIEventCenter, which filters by event code and by the first id in the bundle's "list", then
 * posts a success or failure message to SingleActivityHandler via mHandler. The observer is
 * registered at the end of onCreate and unregistered in onDestroy.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.quararex.tt.R;
import com.quararex.tt.newmessage.event.EventObserver;
import com.quararex.tt.newmessage.event.UIEventCenter;
import com.quararex.tt.sns.facade.ShieldListFacade;
import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

/**
 * 单个用户的隐私设置Activity
 *
 */
public class SettingsSnsSingleActivity extends BaseTTActivity implements EventObserver
{
	/**
	 * Handler message codes: the BLACK pair is posted for events 16903 and 16904, and the IGNORE
	 * pair for events 16905 and 16906.
	 */
	private static final int MSG_BLACK_SUC = 36;

	private static final int MSG_BLACK_FAIL = 37;

	private static final int MSG_IGNORE_SUC = 34;

	private static final int MSG_IGNORE_FAIL = 35;

	private static final String TAG = "SettingsSnsSingleActivity";

	/**
	 * Zero means the extra was missing, and onCreate then finishes at once.
	 */
	private long mImid;

	private CheckBox mCheckboxSnsIgnore;

	private CheckBox mCheckboxSnsOpen;

	private ProgressDialog mProgressDialog;

	/**
	 * Built with this activity; onEvent reports results only by posting these message codes to it.
	 */
	private Handler mHandler = new SingleActivityHandler(this);

	final void hideProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.cancel();
		}
	}

	/**
	 * Returns true only when "list" is a non-empty list whose first id equals mImid; any later
	 * entries are ignored. The Long is unboxed against the primitive mImid, so values are
	 * compared, and a null list gives false.
	 */
	private boolean isCurImid(Bundle b)
	{
		@SuppressWarnings("unchecked")
		ArrayList<Long> list = (ArrayList<Long>) b.getSerializable("list");
		return (list != null && list.size() > 0 && list.get(0) == mImid);
	}

	/**
	 * Starts this screen for the given user id. An id of 0 makes the screen close at once.
	 */
	public static void lanuchActivity(Context context, long imid)
	{
		Intent intent = new Intent(context, SettingsSnsSingleActivity.class);
		intent.putExtra("imid", imid);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_settings_sns_single);
		mImid = getIntent().getLongExtra("imid", 0);

		// Without a usable id, returns before any view lookup or observer registration.
		if (mImid == 0)
		{
			finish();
			return;
		}

		mCheckboxSnsIgnore = (CheckBox) findViewById(R.id.checkbox_sns_ignore_single);
		// Each checkbox is seeded from the facade's current state before its click listener is
		// attached.
		updateIgnore();
		mCheckboxSnsIgnore.setOnClickListener(this);
		findViewById(R.id.layout_sns_ignore_single).setOnClickListener(this);

		mCheckboxSnsOpen = (CheckBox) findViewById(R.id.checkbox_sns_open_single);
		updateBlack();
		mCheckboxSnsOpen.setOnClickListener(this);
		findViewById(R.id.layout_sns_open_single).setOnClickListener(this);

		findViewById(R.id.btn_title_back).setOnClickListener(this);

		// Registered last; onDestroy unregisters it.
		UIEventCenter.registerObserver(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UIEventCenter.unregisterObserver(this);
	}

	@Override
	public void onEvent(int paramInt1, int paramInt2, Object paramObject)
	{
		AppLogger.debug(TAG, "onEvent paramInt1:" + paramInt1 + " paramInt2:" + paramInt2);
		// A payload that is not a Bundle, or a bundle for another user, is dropped. A missing
		// "bSuccess" counts as failure, and event codes other than these four are ignored.
		switch (paramInt1)
		{
		case 16903:
		case 16904:
		{
			if (paramObject != null && paramObject instanceof Bundle)
			{
				Bundle b = (Bundle) paramObject;
				if (isCurImid(b))
				{
					if (b.getBoolean("bSuccess", false))
					{
						mHandler.sendEmptyMessage(MSG_BLACK_SUC);
					}
					else
					{
						mHandler.sendEmptyMessage(MSG_BLACK_FAIL);
					}
				}
			}
			break;
		}
		case 16905:
		case 16906:
		{
			if (paramObject != null && paramObject instanceof Bundle)
			{
				Bundle b = (Bundle) paramObject;
				if (isCurImid(b))
				{
					if (b.getBoolean("bSuccess", false))
					{
						mHandler.sendEmptyMessage(MSG_IGNORE_SUC);
					}
					else
					{
						mHandler.sendEmptyMessage(MSG_IGNORE_FAIL);
					}
				}
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Created lazily, reused, and not cancelable, so it stays up until hideProgressDialog is
	 * called.
	 */
	private void showProgressDialog()
	{
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage(getResources().getString(R.string.public_changing));
		}
		mProgressDialog.show();
	}

	/**
	 * Package-level and final, so code in this package can resync the checkbox with the facade
	 * after a result.
	 */
	final void updateBlack()
	{
		mCheckboxSnsOpen.setChecked(ShieldListFacade.isBlocked(mImid));
	}

    final void updateIgnore()
    {
        mCheckboxSnsIgnore.setChecked(ShieldListFacade.isHidden(mImid));
    }

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_sns_ignore_single:
		{
			mCheckboxSnsIgnore.performClick();
			break;
		}
		case R.id.checkbox_sns_ignore_single:
		{
			// The checkbox has already toggled when this case runs, so isChecked is the requested
			// new state: checked hides the user and unchecked shows them.
			showProgressDialog();
            if(mCheckboxSnsIgnore.isChecked())
            {
                ShieldListFacade.hideUser(mImid);
            }
            else
            {
                ShieldListFacade.showUser(mImid);
            }
			break;
		}
		case R.id.layout_sns_open_single:
		{
			mCheckboxSnsOpen.performClick();
			break;
		}
		case R.id.checkbox_sns_open_single:
		{
			showProgressDialog();
            // Checked requests blockUser and unchecked requests unblockUser, each for mImid.
            if (mCheckboxSnsOpen.isChecked())
            {
                ShieldListFacade.blockUser(mImid);
            }
            else
            {
                ShieldListFacade.unblockUser(mImid);
            }
			break;
		}
		default:
			break;
		}
		// super.onClick runs after the id switch.
		super.onClick(v);
	}
}
