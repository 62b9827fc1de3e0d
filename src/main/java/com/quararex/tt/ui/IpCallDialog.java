/*
 * Builds a list dialog of IP-dial prefixes for one normalized phone number and dials the chosen
 * prefix joined to that number. When a saved IP number exists, it is added as a third item, ahead
 * of the entry that asks for a new number. The wrapping Dialog is never shown itself; show() shows
 * the inner TTAlertDialog instead.
 */
package com.quararex.tt.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.quararex.tt.R;
import com.quararex.tt.baseui.TTAlertDialog;
import com.quararex.tt.dataprovider.CallUtil;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.AppPreferences;

import java.util.Timer;

public class IpCallDialog extends Dialog
{
	public TTAlertDialog m_Alert;
    
    private String[] m_strMenuList;
	Context m_Context;
	String m_strPhoneNum;
	private boolean m_bHaveIpNum = false;
	private String m_strSavedIpNum = null;
	
	public IpCallDialog(Context context, String number)
	{
		super(context);		
		m_Context = context;
		m_strPhoneNum = DataUtil.normalizePhoneNumber(number);
		m_strSavedIpNum = AppPreferences.getInstance().getIpNumber();
		// The ip_dial array must have at least 3 entries, because indexes 0 to 2 are read below.
		m_strMenuList = m_Context.getResources().getStringArray(
				R.array.ip_dial);
		String[] items = null;
		
		// With a saved prefix the items are [menu0, menu1, saved, menu2]. Without one they are
		// [menu0, menu1, menu2]. The position meaning of index 2 changes with this, and onOperate
		// tracks it through m_bHaveIpNum.
		if (m_strSavedIpNum != null && !m_strSavedIpNum.trim().equals(""))
		{
			items = new String[]
					{
						m_strMenuList[0],
						m_strMenuList[1],
						m_strSavedIpNum,
						m_strMenuList[2]
					};
			m_bHaveIpNum = true;
		}
		else
		{
			items = new String[]
					{
						m_strMenuList[0],
						m_strMenuList[1],
						m_strMenuList[2]
					};
			m_bHaveIpNum = false;
		}
		
		TTAlertDialog.Builder AlertDlg = new TTAlertDialog.Builder(m_Context);
		AlertDlg.setTitle(R.string.dialog_ip_call_title);
		// 设置Item
		AlertDlg.setItems(items, new IpCallOperateClickListener(this));
		m_Alert = AlertDlg.create();		
	}
	
	protected void onOperate(int which)
	{
		// For example, with no saved prefix, tapping index 2 (menu2) opens the prefix input. With
		// a saved prefix, index 2 dials the saved prefix plus the number and index 3 opens the
		// input. Each dial is a plain string join such as prefix + "5551234".
		switch (which) 
		{
		case 0: {
			CallUtil.makeSysCall(m_Context, m_strMenuList[0] + m_strPhoneNum);
			break;
		}
		case 1: {
			CallUtil.makeSysCall(m_Context, m_strMenuList[1] + m_strPhoneNum);
			break;
		}
		case 2: {
			if (m_bHaveIpNum)
			{
				CallUtil.makeSysCall(m_Context, m_strSavedIpNum + m_strPhoneNum);				
			}
			else
			{
				onShowEnterIpNum();
			}
			break;
		}
		case 3: {
			onShowEnterIpNum();
			break;                                     
		}					
		default:
			break;
		}
		
	}
	protected void onShowEnterIpNum()
	{
		LayoutInflater adapter= LayoutInflater.from(m_Context);
		View newIp = adapter.inflate(R.layout.enter_ip_num_dialog, null);
		EditText ev;
		ev = (EditText)(newIp.findViewById(R.id.edittext_ip_num));
		ev.setGravity(Gravity.CENTER_VERTICAL);
		TTAlertDialog.Builder AlertDlg = new TTAlertDialog.Builder(m_Context);
		AlertDlg.setView(newIp).setTitle(R.string.dialog_add_ip_call_num_title)
				.setPositiveButton(R.string.btn_ok, new IpCallInputClickListener(this,ev))
				.setNegativeButton(R.string.btn_cancel, new IpCallCancelClickListener(this)).create()
				.show();
		// A new Timer runs IpCallShowInputTask once after 500 ms, and the task receives that
		// timer.
		Timer timer = new Timer();
		timer.schedule(new IpCallShowInputTask(this, timer), 500L);
	}
	@Override
	public void show()
	{
		// Overridden so callers show the built alert rather than this empty Dialog.
		m_Alert.show();
	}
 
}
