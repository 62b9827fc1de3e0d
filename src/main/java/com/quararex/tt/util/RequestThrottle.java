/*
 * Decides whether a named source may refresh again. shouldRefresh needs more than a day since the
 * source's persisted timestamp and no in-memory cooldown. updateTimestamp with force persists the
 * current time and clears the cooldown entry. Two sources use dedicated ConfigStore fields and all
 * others use the source string as a preference key.
 */
package com.quararex.tt.util;

import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.newmessage.account.ConfigStore;

import java.util.HashMap;
import java.util.Map;

public class RequestThrottle {
    /**
     * Held only in memory, so cooldown stamps are lost when the process restarts.
     */
    private static Map lastRequestTimes = new HashMap();

    public static void updateTimestamp(String source, boolean force) {
        if (!force) {
            return;
        }
        lastRequestTimes.remove(source);
        saveTimestamp(source);
    }
    
    public static boolean shouldRefresh(String source) {
        if (source == null || source.length() == 0) {
            return false;
        }
        long now = DataUtil.currentTimeSeconds();
        long last = getLastTime(source);
        long interval = getInterval(source);
        // Strictly greater, so a gap of exactly 86400 seconds is not enough. The &&
        // short-circuits, so isInCooldown, which can write to the map, runs only after the
        // interval has passed.
        boolean needsRefresh = now - last > interval;
        return needsRefresh && !isInCooldown(source);
    }

	private static boolean isInCooldown(String source) {
		long now = DataUtil.currentTimeSeconds();
		Long time = (Long) lastRequestTimes.get(source);
		// The first call for a source stamps now and reports no cooldown, and later calls within
		// 300 seconds report cooldown. With a stamp at 1000, for example, 1200 is in cooldown and
		// 1301 is not. The stamp is replaced only after updateTimestamp removes it.
		if(time == null || time == 0){
			 lastRequestTimes.put(source, Long.valueOf(now));
			 return false;
		}
		long cooldown = getCooldown(source);
		boolean isInCooldown = (now - time) > cooldown;
		return !isInCooldown;
	}
	
	private static long getCooldown(String source) {
		return 300;
	}

	private static long getLastTime(final String source) {
        // Compared ignoring case, the same way saveTimestamp picks where to store.
        if (source.equalsIgnoreCase("SnsPermissionModule.refreshBlackList")) {
            return ConfigStore.getSnGetBlacklistTime();
        }
        if (source.equalsIgnoreCase("SnsPermissionModule.refreshNoSeeList")) {
            return ConfigStore.getSnGetNoseelistTime();
        }
        return ConfigStore.getLongPref(source);
    }
    
    private static void saveTimestamp(final String source) {
        long now = DataUtil.currentTimeSeconds();
        if (source.equalsIgnoreCase("SnsPermissionModule.refreshBlackList")) {
            ConfigStore.setSnGetBlacklistTime(now);
        } else if (source.equalsIgnoreCase("SnsPermissionModule.refreshNoSeeList")) {
            ConfigStore.setSnGetNoseelistTime(now);
        } else {
            ConfigStore.setLongPref(source, now);
        }
    }
    
    private static long getInterval(String source) {
		return 86400L;
    }
}
