/*
 * Adds and removes home-screen shortcuts through the launcher's install and uninstall broadcasts,
 * each pointing at a launcher intent for the given package and class and labelled by a string
 * resource. Both first check whether a shortcut with that label exists by querying the favorites
 * table of two launcher content providers. A create is skipped when a shortcut is found, and a
 * remove is skipped when none is. A launcher that exposes neither provider always reads as having
 * no shortcut, so removes are never sent to it.
 */
package com.quararex.tt.util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

public class ShortcutUtil {

    public static void removeShortcut(Context paramContext, String packageName,
       String className, int paramShutcutRes){
          
        AppLogger.debug("ShortcutUtil", "removeShutcut pkg:"+packageName+""+className+""+paramShutcutRes);
        
          // Presence is checked by label only, so any shortcut titled with the same string counts.
          if (!hasShortcut(paramContext, paramShutcutRes)) {
              AppLogger.error("ShortcutUtil", "removeShutcut not hasShutCut");
              return;
          }

          ComponentName componentname = new ComponentName(packageName, className);
          // The launcher identifies the shortcut to remove by this intent and the name below, so
          // both must equal the ones used at creation.
          Intent launchIntent = new Intent("android.intent.action.MAIN");
          launchIntent.addCategory("android.intent.category.LAUNCHER");
          launchIntent.setComponent(componentname);

          Intent broadcastIntent = new Intent();
          broadcastIntent.putExtra("android.intent.extra.shortcut.INTENT",
                  launchIntent);

          String strAppName = paramContext.getString(paramShutcutRes);
          broadcastIntent.putExtra("android.intent.extra.shortcut.NAME", strAppName);
          broadcastIntent.putExtra("duplicate", 0);
          broadcastIntent
                  .setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
          paramContext.sendBroadcast(broadcastIntent);
      }

    public static void createShortcut(Context context, String packageName,
            String className, int paramShutcutRes, int paramIcon){
        AppLogger.debug("ShortcutUtil", "createShutcut pkg:"+packageName+""+className+""+paramShutcutRes + " paramShutcutRes: " + paramIcon +"strAppName" + context.getString(paramShutcutRes));
        
        if (hasShortcut(context, paramShutcutRes)) {
            AppLogger.error("ShortcutUtil", "createShutcut hasShutCut");
            return;
        }
        Intent.ShortcutIconResource localShortcutIconResource = Intent.ShortcutIconResource
                .fromContext(context, paramIcon);
        
        String strAppName = context.getString(paramShutcutRes);
        
        // getString throws rather than returning null for a missing resource; this check mainly
        // guards the result of fromContext.
        if ((strAppName == null) || (localShortcutIconResource == null)) {
            AppLogger.error("ShortcutUtil", "createShutcut hasShutCut strAppName == null localShortcutIconResource == null");
            return;
        
        }

        Intent broadcastIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        broadcastIntent.putExtra("android.intent.extra.shortcut.NAME", strAppName);

        // false asks the launcher not to add a second copy when it already has one.
        broadcastIntent.putExtra("duplicate", false);

        ComponentName componentname = new ComponentName(packageName, className);

        Intent launchIntent = new Intent("android.intent.action.MAIN");
        launchIntent.addCategory("android.intent.category.LAUNCHER");
        launchIntent.setComponent(componentname);
        broadcastIntent.putExtra("android.intent.extra.shortcut.INTENT",
                launchIntent);

        // Passed as a resource reference, so the launcher loads the icon from this app's package
        // itself.
        broadcastIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                localShortcutIconResource);

        context.sendBroadcast(broadcastIntent);
    }

    public static boolean hasShortcut(Context paramContext, int appAppName) {

        // The first provider is tried first; the second is asked only when the first finds nothing
        // or fails.
        if(hasShortcutInProvider(paramContext, appAppName,"com.android.launcher.settings"))
        {
            
            return true;
        }else if(hasShortcutInProvider(paramContext, appAppName,"com.android.launcher2.settings"))
        {
            
            return true;
        }
        
        return false;
        
    }
    private static boolean hasShortcutInProvider(Context paramContext, int appAppName,String lancherName)
    {
        boolean result = false;

        ContentResolver localContentResolver = paramContext
                .getContentResolver();

        String mm = "content://"+lancherName+"/favorites?notify=true";

        Uri localUri = Uri.parse(mm);
        Cursor localCursor = null;
        try {

            // Selects rows whose title equals the label text; any row at all means the shortcut is
            // present.
            localCursor = localContentResolver
                    .query(localUri, new String[] { "title",
                            "iconResource" }, "title=?", new String[] { paramContext
                            .getResources().getString(appAppName) }, null);

            if ((localCursor != null) && (localCursor.getCount() > 0))
                result = true;
        } catch (Exception localException2) {
            AppLogger.debug("ShortcutUtil", "hasShutCut " + localException2);
        } finally {
            // Closed in finally so the cursor is released on both the found path and the failing
            // path.
            if (localCursor != null)
                localCursor.close();
        }
        return result;
    }
}
