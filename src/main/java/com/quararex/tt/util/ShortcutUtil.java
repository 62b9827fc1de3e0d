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
        
          if (!hasShortcut(paramContext, paramShutcutRes)) {
              AppLogger.error("ShortcutUtil", "removeShutcut not hasShutCut");
              return;
          }

          ComponentName componentname = new ComponentName(packageName, className);
          Intent localIntent2 = new Intent("android.intent.action.MAIN");
          localIntent2.addCategory("android.intent.category.LAUNCHER");
          localIntent2.setComponent(componentname);

          Intent localIntent3 = new Intent();
          localIntent3.putExtra("android.intent.extra.shortcut.INTENT",
                  localIntent2);

          String strAppName = paramContext.getString(paramShutcutRes);
          localIntent3.putExtra("android.intent.extra.shortcut.NAME", strAppName);
          localIntent3.putExtra("duplicate", 0);
          localIntent3
                  .setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
          paramContext.sendBroadcast(localIntent3);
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
        
        if ((strAppName == null) || (localShortcutIconResource == null)) {
            AppLogger.error("ShortcutUtil", "createShutcut hasShutCut strAppName == null localShortcutIconResource == null");
            return;
        
        }

        Intent localIntent2 = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        localIntent2.putExtra("android.intent.extra.shortcut.NAME", strAppName);

        localIntent2.putExtra("duplicate", false);

        ComponentName componentname = new ComponentName(packageName, className);

        Intent localIntent3 = new Intent("android.intent.action.MAIN");
        localIntent3.addCategory("android.intent.category.LAUNCHER");
        localIntent3.setComponent(componentname);
        localIntent2.putExtra("android.intent.extra.shortcut.INTENT",
                localIntent3);

        localIntent2.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
                localShortcutIconResource);

        context.sendBroadcast(localIntent2);
    }

    public static boolean hasShortcut(Context paramContext, int appAppName) {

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

            localCursor = localContentResolver
                    .query(localUri, new String[] { "title",
                            "iconResource" }, "title=?", new String[] { paramContext
                            .getResources().getString(appAppName) }, null);

            if ((localCursor != null) && (localCursor.getCount() > 0))
                result = true;
        } catch (Exception localException2) {
            AppLogger.debug("ShortcutUtil", "hasShutCut " + localException2);
        } finally {
            if (localCursor != null)
                localCursor.close();
        }
        return result;
    }
}
