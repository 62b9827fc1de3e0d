/*
 * Fetches strshow off the calling thread, stores true in ConfigStore only when data equals "1" and
 * false for any other data, then stamps the time. A null ref, nonzero code or null data returns
 * early, leaving the stored time as it was, so checkConfigIfDue can start another check later.
 */
package com.quararex.tt.sns.facade;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.account.ConfigStore;
import com.quararex.tt.sns.module.SnsMediaRef;

final class ConfigCheckThread extends Thread {
    ConfigCheckThread(String name)
    {
        super(name);
    }

    @Override
    public void run()
    {
        SnsMediaRef ref = SnsFacade.getStrShow();
        if((ref==null) || (ref.code != 0) || (ref.data == null))
            return;
        if(ref.data.equals("1")) {
            ConfigStore.setSnsStrShow(true);
        } else {
            ConfigStore.setSnsStrShow(false);
        }   
        ConfigStore.setSnGetStrshowTime(DataUtil.currentTimeSeconds());
    }
}
