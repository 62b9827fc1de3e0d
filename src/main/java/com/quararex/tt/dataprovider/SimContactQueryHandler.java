/*
 * Completes the SIM phonebook query started by SpecialCodeHandler. The cookie is the
 * SIMQueryListener holding the progress dialog, the target field and the wanted row. When the
 * query completes, the dialog is dismissed. If the row exists, its number is put into the field
 * and a toast shows the contact name.
 */
package com.quararex.tt.dataprovider;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.tt.R;
import com.quararex.tt.crashlog.EventDispatcher;
import com.quararex.tt.ui.SIMQueryListener;

/**
 * An asynchronous query handler for the SIM contacts
 */
public class SimContactQueryHandler extends AsyncQueryHandler {
	   
    public SimContactQueryHandler(ContentResolver cr) {
        super(cr);
	}

	/* (non-Javadoc)
	 * @see android.content.AsyncQueryHandler#onQueryComplete(int, java.lang.Object, android.database.Cursor)
	 */
	@Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
    	try {
    	SIMQueryListener listener = (SIMQueryListener) cookie;
    	listener.m_ProgressDialog.dismiss();

    	EditText editText = listener.m_EditText;
    	// m_nNumber is zero-based: querySimContacts passes the typed number minus one, so "3#"
    	// selects the third row. An out-of-range row makes moveToPosition false and nothing is
    	// filled.
    	if (cursor != null && editText != null && cursor.moveToPosition(listener.m_nNumber))
    	{
    		String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
    		String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
    			
    		editText.setText(number);
    		editText.setSelection(number.length());
    		
    		Context context = listener.m_ProgressDialog.getContext();
    		CharSequence text = context.getString(R.string.menu_callNumber, name);
    		int duration = Toast.LENGTH_SHORT;
    		
    		Toast toast = Toast.makeText(context, text, duration);
            toast.show();
            
            EventDispatcher.getInstance().notifyListeners(1073745934, 0, null);
    	}
    	} finally {
    		// The cursor is closed on every path, including a failed cookie cast.
    		if (cursor != null) cursor.close();
    	}
    }
}
