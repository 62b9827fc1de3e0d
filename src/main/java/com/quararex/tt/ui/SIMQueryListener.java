/*
 * Handles cancellation of a SIM contact query dialog: on cancel it dismisses the progress dialog
 * if one was given, drops the edit field reference and calls cancelOperation(-1) on the query
 * handler.
 */
package com.quararex.tt.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quararex.tt.dataprovider.SimContactQueryHandler;

public class SIMQueryListener implements DialogInterface.OnCancelListener
{
  public int m_nNumber;
  public EditText m_EditText;
  public ProgressDialog m_ProgressDialog;
  private SimContactQueryHandler m_SIMQueryTask;
  
  public SIMQueryListener(int number, SimContactQueryHandler queryTask, EditText editText, ProgressDialog progressDialog)
  {
    m_nNumber = number;
    m_EditText = editText;
    m_ProgressDialog = progressDialog;
    m_SIMQueryTask = queryTask;
  }
  
  @Override
  public void onCancel(DialogInterface dialog)
  {
	if(m_ProgressDialog != null)
		m_ProgressDialog.dismiss();
	
	m_EditText = null;
	m_SIMQueryTask.cancelOperation(-1);
  }
}
