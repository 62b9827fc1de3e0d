package com.quararex.tt.baseui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quararex.tt.R;
import com.quararex.tt.ResourceIds;

import java.lang.ref.WeakReference;

/**
 * Lays out a TTAlertDialog's title, message, list, custom view and buttons in its window. The
 * views are built in code; backgrounds and list item layouts come from the theme's
 * TTAlertDialogBkgStyle attributes where it sets them.
 */
public class AlertController {

	private final Context mContext;
	final DialogInterface mDialogInterface;
	private final Window mWindow;

	private CharSequence mTitle;
	private CharSequence mMessage;
	private ListView mListView;
	private View mView;
	private int mIconId = -1;
	private Drawable mIcon;

	Button mButtonPositive;
	private CharSequence mButtonPositiveText;
	Message mButtonPositiveMessage;
	Button mButtonNegative;
	private CharSequence mButtonNegativeText;
	Message mButtonNegativeMessage;
	Button mButtonNeutral;
	private CharSequence mButtonNeutralText;
	Message mButtonNeutralMessage;

	private ListAdapter mAdapter;
	private int mCheckedItem = -1;

	private final int mListItemLayout;
	private final int mSingleChoiceItemLayout;
	private final int mMultiChoiceItemLayout;
	private final Drawable mPanelBackground;

	final Handler mHandler;
	private final View.OnClickListener mButtonHandler = new AlertButtonClickListener(this);

	private static final class ButtonHandler extends Handler {
		private static final int MSG_DISMISS_DIALOG = 1;
		private final WeakReference<DialogInterface> mDialog;

		ButtonHandler(DialogInterface dialog) {
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DialogInterface.BUTTON_POSITIVE:
			case DialogInterface.BUTTON_NEGATIVE:
			case DialogInterface.BUTTON_NEUTRAL:
				((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
				break;
			case MSG_DISMISS_DIALOG:
				((DialogInterface) msg.obj).dismiss();
				break;
			}
		}
	}

	public AlertController(Context context, DialogInterface di, Window window) {
		mContext = context;
		mDialogInterface = di;
		mWindow = window;
		mHandler = new ButtonHandler(di);
		TypedArray a = context.obtainStyledAttributes(ResourceIds.TTAlertDialogBkgStyle);
		mPanelBackground = a.getDrawable(ResourceIds.TTAlertDialogBkgStyle_fullBright);
		mListItemLayout = a.getResourceId(ResourceIds.TTAlertDialogBkgStyle_listItemLayout, R.layout.select_dialog_item);
		mSingleChoiceItemLayout = a.getResourceId(ResourceIds.TTAlertDialogBkgStyle_singleChoiceItemLayout,
				android.R.layout.select_dialog_singlechoice);
		mMultiChoiceItemLayout = a.getResourceId(ResourceIds.TTAlertDialogBkgStyle_multiChoiceItemLayout,
				R.layout.select_dialog_multichoice);
		a.recycle();
	}

	public void installContent() {
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		if (mView == null || !canTextInput(mView)) {
			mWindow.setFlags(android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
		mWindow.setContentView(buildPanel());
	}

	static boolean canTextInput(View v) {
		if (v.onCheckIsTextEditor()) {
			return true;
		}
		if (!(v instanceof ViewGroup)) {
			return false;
		}
		ViewGroup vg = (ViewGroup) v;
		for (int i = vg.getChildCount() - 1; i >= 0; i--) {
			if (canTextInput(vg.getChildAt(i))) {
				return true;
			}
		}
		return false;
	}

	private View buildPanel() {
		int pad = (int) (mContext.getResources().getDisplayMetrics().density * 10);
		LinearLayout parent = new LinearLayout(mContext);
		parent.setOrientation(LinearLayout.VERTICAL);
		if (mPanelBackground != null) {
			parent.setBackgroundDrawable(mPanelBackground);
		}

		if (!TextUtils.isEmpty(mTitle)) {
			LinearLayout top = new LinearLayout(mContext);
			top.setOrientation(LinearLayout.HORIZONTAL);
			top.setGravity(Gravity.CENTER_VERTICAL);
			top.setPadding(pad, pad, pad, pad);
			if (mIconId > 0 || mIcon != null) {
				ImageView icon = new ImageView(mContext);
				if (mIconId > 0) {
					icon.setImageResource(mIconId);
				} else {
					icon.setImageDrawable(mIcon);
				}
				icon.setPadding(0, 0, pad, 0);
				top.addView(icon);
			}
			TextView title = new TextView(mContext);
			title.setText(mTitle);
			title.setTextSize(20);
			title.setSingleLine(true);
			title.setEllipsize(TextUtils.TruncateAt.END);
			top.addView(title);
			parent.addView(top);
		}

		if (mMessage != null) {
			ScrollView scroll = new ScrollView(mContext);
			TextView message = new TextView(mContext);
			message.setText(mMessage);
			message.setPadding(pad, pad, pad, pad);
			message.setTextSize(16);
			scroll.addView(message);
			parent.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		} else if (mListView != null) {
			if (mAdapter != null) {
				mListView.setAdapter(mAdapter);
				if (mCheckedItem > -1) {
					mListView.setItemChecked(mCheckedItem, true);
					mListView.setSelection(mCheckedItem);
				}
			}
			parent.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}

		if (mView != null) {
			FrameLayout custom = new FrameLayout(mContext);
			custom.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parent.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}

		LinearLayout buttons = new LinearLayout(mContext);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
		mButtonPositive = addButton(buttons, mButtonPositiveText);
		mButtonNeutral = addButton(buttons, mButtonNeutralText);
		mButtonNegative = addButton(buttons, mButtonNegativeText);
		if (buttons.getChildCount() > 0) {
			parent.addView(buttons);
		}
		return parent;
	}

	private Button addButton(LinearLayout panel, CharSequence text) {
		Button button = new Button(mContext);
		button.setOnClickListener(mButtonHandler);
		if (TextUtils.isEmpty(text)) {
			button.setVisibility(View.GONE);
			return button;
		}
		button.setText(text);
		panel.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return button;
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
	}

	public void setView(View view) {
		mView = view;
	}

	public void setIcon(int resId) {
		mIconId = resId;
	}

	public void setIcon(Drawable icon) {
		mIcon = icon;
	}

	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
		if (msg == null && listener != null) {
			msg = mHandler.obtainMessage(whichButton, listener);
		}
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			mButtonPositiveText = text;
			mButtonPositiveMessage = msg;
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			mButtonNegativeText = text;
			mButtonNegativeMessage = msg;
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			mButtonNeutralText = text;
			mButtonNeutralMessage = msg;
			break;
		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	public ListView getListView() {
		return mListView;
	}

	public Button getButton(int whichButton) {
		switch (whichButton) {
		case DialogInterface.BUTTON_POSITIVE:
			return mButtonPositive;
		case DialogInterface.BUTTON_NEGATIVE:
			return mButtonNegative;
		case DialogInterface.BUTTON_NEUTRAL:
			return mButtonNeutral;
		default:
			return null;
		}
	}

	public static class RecycleListView extends ListView {
		boolean mRecycleOnMeasure = true;

		public RecycleListView(Context context) {
			super(context);
		}

		public RecycleListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
	}

	public static class AlertParams {
		public final Context mContext;
		public final LayoutInflater mInflater;

		public int mIconId = 0;
		public Drawable mIcon;
		public CharSequence mTitle;
		public CharSequence mMessage;
		public CharSequence mPositiveButtonText;
		public DialogInterface.OnClickListener mPositiveButtonListener;
		public CharSequence mNegativeButtonText;
		public DialogInterface.OnClickListener mNegativeButtonListener;
		public CharSequence mNeutralButtonText;
		public DialogInterface.OnClickListener mNeutralButtonListener;
		public boolean mCancelable;
		public DialogInterface.OnCancelListener mOnCancelListener;
		public DialogInterface.OnKeyListener mOnKeyListener;
		public CharSequence[] mItems;
		public ListAdapter mAdapter;
		public DialogInterface.OnClickListener mOnClickListener;
		public View mView;
		public boolean[] mCheckedItems;
		public boolean mIsMultiChoice;
		public boolean mIsSingleChoice;
		public int mCheckedItem = -1;
		public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
		public Cursor mCursor;
		public String mLabelColumn;
		public String mIsCheckedColumn;

		public AlertParams(Context context) {
			mContext = context;
			mCancelable = true;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void apply(AlertController dialog) {
			if (mTitle != null) {
				dialog.setTitle(mTitle);
			}
			if (mIcon != null) {
				dialog.setIcon(mIcon);
			}
			if (mIconId > 0) {
				dialog.setIcon(mIconId);
			}
			if (mMessage != null) {
				dialog.setMessage(mMessage);
			}
			if (mPositiveButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
			}
			if (mNegativeButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
			}
			if (mNeutralButtonText != null) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener, null);
			}
			if ((mItems != null) || (mCursor != null) || (mAdapter != null)) {
				createListView(dialog);
			}
			if (mView != null) {
				dialog.setView(mView);
			}
		}

		private void createListView(AlertController dialog) {
			RecycleListView listView = new RecycleListView(mContext);
			ListAdapter adapter;
			if (mIsMultiChoice) {
				if (mCursor == null) {
					adapter = new AlertChoiceAdapter(this, mContext, dialog.mMultiChoiceItemLayout, R.id.text1, mItems, listView);
				} else {
					adapter = new AlertCursorAdapter(this, mContext, mCursor, false, listView);
				}
			} else {
				int layout = mIsSingleChoice ? dialog.mSingleChoiceItemLayout : dialog.mListItemLayout;
				if (mAdapter != null) {
					adapter = mAdapter;
				} else if (mIsSingleChoice) {
					adapter = new ArrayAdapter<CharSequence>(mContext, layout, android.R.id.text1, mItems);
				} else {
					adapter = new ArrayAdapter<CharSequence>(mContext, layout, mItems);
				}
			}
			dialog.mAdapter = adapter;
			dialog.mCheckedItem = mCheckedItem;
			if (mOnClickListener != null) {
				listView.setOnItemClickListener(new AlertItemClickListener(this, dialog));
			} else if (mOnCheckboxClickListener != null) {
				listView.setOnItemClickListener(new AlertCheckboxClickListener(this, listView, dialog));
			}
			if (mIsSingleChoice) {
				listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
			} else if (mIsMultiChoice) {
				listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
			}
			dialog.mListView = listView;
		}
	}
}
