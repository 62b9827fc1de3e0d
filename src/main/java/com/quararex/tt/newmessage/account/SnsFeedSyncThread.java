/*
 * Calls SnsFacade.queryUserItemAndSync(0L, null, 20) and, when the result has code 0 and data,
 * parses that data as a JSON array with SnsJsonParser.parseFeedList; malformed JSON is printed and
 * dropped.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.sns.facade.SnsFacade;
import com.quararex.tt.sns.module.SnsJsonParser;
import com.quararex.tt.sns.module.SnsMediaRef;

import org.json.JSONArray;
import org.json.JSONException;

class SnsFeedSyncThread extends Thread
{

	SnsFeedSyncThread(AccountModule _outer, String name)
	{
		super(name);
		_this = _outer;
	}

	@Override
	public void run()
	{
		SnsMediaRef ref = SnsFacade.queryUserItemAndSync(0L, null, 20);
		if(ref != null && ref.code == 0 && ref.data != null)
			try
			{
				JSONArray jsonarr = new JSONArray(ref.data);
				SnsJsonParser.parseFeedList(jsonarr);
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
	}

    final AccountModule _this;
}
