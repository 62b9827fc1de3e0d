package com.quararex.tt.newmessage.account;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.util.AppLogger;
import com.quararex.tt.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CustomEmojiModule {
    /**
     * Folder holding one zip per custom catalog; loadCustomCatalogs stores each zip's file name in
     * the package description, and the loaders reopen the zip by that name.
     */
    public static String getCustomEmojiDir() {
        return DownloadConfig.downloadDir + ".emoji/.custom_emoji/";
    }

    /**
     * Folder holding one zip per single emoji; the loaders reopen it as code + ".zip", so a zip is
     * found only when its file name matches the md5 attribute in its manifest.
     */
    public static String getSingleEmojiDir() {
        return DownloadConfig.downloadDir + ".emoji/.single_custom_emoji/";
    }

    /**
     * Built once when the class loads, from downloadDir as it is at that moment, while the getters
     * above read downloadDir on every call.
     */
    private static final File customEmojiDir = new File(getCustomEmojiDir());
    private static final File singleEmojiDir = new File(getSingleEmojiDir());

    private static final String LOG_FLAG = "TTCustomEmojiModule";

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CustomEmojiModule instance = null;
    /**
     * Built-in packages filled from the asset manifest; isBuiltinCatalog compares by reference
     * against these exact objects.
     */
    public static EmojiPackage gjCatalog = new EmojiPackage();
    public static EmojiPackage zjCatalog = new EmojiPackage();
    /**
     * Raw lists shared by all instances: catalogs holds one EmojiPackage per custom zip and
     * singleEmojis holds EmojiItem objects; the load methods only ever append to them.
     */
    public static ArrayList catalogs = new ArrayList();
    public static ArrayList singleEmojis = new ArrayList();

    public static CustomEmojiModule getInstance() {
        if (instance == null)
            instance = new CustomEmojiModule();
        return instance;
    }

    /**
     * Shared application cache, keyed in this class as "emoji:" + code + "/" + picture file name.
     */
    ImageCache imageCache = null;

    public CustomEmojiModule() {
        imageCache = TTApp.getImageCache();
    }

    /**
     * True only when the code lives in gjCatalog or zjCatalog; unknown codes and single emojis
     * give false.
     */
    public boolean isBuiltinCatalog(String code) {
        EmojiPackage catalog = findCatalog(code);
        if (catalog != null) {
            if (catalog == gjCatalog || catalog == zjCatalog)
                return true;
        }
        return false;
    }

    /**
     * Returns the first package holding the code as an item or group; the search order gives the
     * built-in packages priority, so a code that also appears in a custom zip resolves to
     * gjCatalog or zjCatalog. Codes found only among singleEmojis yield null.
     */
    public EmojiPackage findCatalog(String code) {
        for (EmojiItem ei : (ArrayList<EmojiItem>) gjCatalog.items) {
            if (ei.code.equalsIgnoreCase(code))
                return gjCatalog;
        }
        for (EmojiItem ei : (ArrayList<EmojiItem>) gjCatalog.groups) {
            if (ei.code.equalsIgnoreCase(code))
                return gjCatalog;
        }

        for (EmojiItem ei : (ArrayList<EmojiItem>) zjCatalog.items) {
            if (ei.code.equalsIgnoreCase(code))
                return zjCatalog;
        }
        for (EmojiItem ei : (ArrayList<EmojiItem>) zjCatalog.groups) {
            if (ei.code.equalsIgnoreCase(code))
                return zjCatalog;
        }

        // Custom catalogs are searched in the order loadCustomCatalogs appended them, which
        // follows File.listFiles and has no guaranteed order.
        for (EmojiPackage catalog : (ArrayList<EmojiPackage>) catalogs) {
            for (EmojiItem ei : (ArrayList<EmojiItem>) catalog.items) {
                if (ei.code.equalsIgnoreCase(code))
                    return catalog;
            }
            for (EmojiItem ei : (ArrayList<EmojiItem>) catalog.groups) {
                if (ei.code.equalsIgnoreCase(code))
                    return catalog;
            }
        }
        return null;
    }

    /**
     * Compares list identity: true only when findEmojis handed back the singleEmojis list itself.
     */
    public boolean isSingleEmoji(String code) {
        return singleEmojis == findEmojis(code);
    }

    /**
     * Returns the whole list that contains the code rather than the item: the package's items, its
     * groups, or singleEmojis. Callers use the identity of that list to learn where the code
     * lives.
     */
    public ArrayList findEmojis(String code) {
        EmojiPackage catalog = findCatalog(code);
        if (catalog != null) {
            for (EmojiItem ei : (ArrayList<EmojiItem>) catalog.items) {
                if (ei.code.equalsIgnoreCase(code))
                    return catalog.items;
            }
            // Repeats findCatalog's matching so the result tells items apart from groups.
            for (EmojiItem ei : (ArrayList<EmojiItem>) catalog.groups) {
                if (ei.code.equalsIgnoreCase(code))
                    return catalog.groups;
            }
        }
        // Only reached when no package holds the code, because once findCatalog finds a package,
        // one of the two loops above matches and returns.
        for (EmojiItem ei : (ArrayList<EmojiItem>) singleEmojis) {
            if (ei.code.equalsIgnoreCase(code))
                return singleEmojis;
        }
        return null;
    }

    /**
     * Finds the item itself by searching again inside the list findEmojis returned; null when the
     * code is unknown.
     */
    public EmojiItem findEmoji(String code) {
        ArrayList emojis = findEmojis(code);
        if (emojis != null) {
            for (EmojiItem ei : (ArrayList<EmojiItem>) emojis) {
                if (ei.code.equalsIgnoreCase(code))
                    return ei;
            }
        }
        return null;
    }

    /**
     * Decodes the first animation frame of an emoji as a still picture. An item with no pic
     * entries makes get(0) throw before the try block, so that exception reaches the caller.
     */
    public Bitmap getBitmap(String code) {

        EmojiItem ei = findEmoji(code);
        if (ei == null)
            return null;
        // For code "abc" whose first pic is "f1.png" the key is "emoji:abc/f1.png", the same key
        // getAnimation uses for that frame, so either method reuses the other's decode.
        String key = "emoji:" + code + "/" + ((EmojiGroupInfo) ei.subItems.get(0)).name;
        Bitmap bmp = imageCache.getBitmapFromMemCache(key);
        if (bmp != null)
            return bmp;
        ZipFile zipFile = null;
        try {
            InputStream in = null;
            // Built-in emojis come from assets at description/name/file, and initDefaultCatalogs
            // sets description to "custom_dynamic_emoji"; single emojis come from the root of code
            // + ".zip"; custom ones come from folder ei.name inside the zip named by the package
            // description.
            if (isBuiltinCatalog(code)) {
                EmojiPackage catalog = findCatalog(code);
                in = TTApp.getAppContext().getAssets().open(catalog.description + "/" + ei.name + "/"
                        + ((EmojiGroupInfo) ei.subItems.get(0)).name);
            } else if (isSingleEmoji(code)) {
                // A missing folder returns null without creating it; checkDirs is what creates it.
                if (!singleEmojiDir.exists())
                    return null;
                zipFile = new ZipFile(new File(singleEmojiDir, code + ".zip"));
                // getEntry gives null for an absent file, and getInputStream then throws; the
                // catch below logs it and null is returned.
                ZipEntry zipEntry = zipFile.getEntry(((EmojiGroupInfo) ei.subItems.get(0)).name);
                in = zipFile.getInputStream(zipEntry);
            } else {
                if (!customEmojiDir.exists())
                    return null;
                EmojiPackage catalog = findCatalog(code);
                zipFile = new ZipFile(new File(customEmojiDir, catalog.description));
                ZipEntry zipEntry = zipFile.getEntry(ei.name + "/" + ((EmojiGroupInfo) ei.subItems.get(0)).name);
                in = zipFile.getInputStream(zipEntry);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel instead of four, halving memory, but it has no
            // alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeStream(in, null, options);
            in.close();

            // Only successful decodes are cached, so a failed decode is retried on the next call.
            if (bmp != null)
                imageCache.addBitmapToCache(key, bmp);

        } catch (Exception e) {
            // Errors are logged with the code and swallowed; bmp keeps whatever was decoded before
            // the failure, usually null.
            AppLogger.errorWithException(LOG_FLAG, "exception strMd5=" + code, e);
        } finally {
            // Closing the ZipFile also closes any stream opened from it; errors while closing are
            // ignored.
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (IOException e) {

            }
        }
        return bmp;
    }

    /**
     * Same flow as getBitmap, but it decodes the thumbPath picture (the defpic attribute) instead
     * of the first frame. When thumbPath names the first frame's file, both methods share one
     * cache entry.
     */
    public Bitmap loadSingleBitmap(String code) {

        EmojiItem ei = findEmoji(code);
        Bitmap bmp = null;
        if (ei == null)
            return null;
        String key = "emoji:" + code + "/" + ei.thumbPath;
        bmp = imageCache.getBitmapFromMemCache(key);
        if (bmp != null)
            return bmp;
        ZipFile zipFile = null;
        try {
            InputStream in = null;
            // Source selection mirrors getBitmap: asset folder, single zip root, or folder ei.name
            // inside the custom zip.
            if (isBuiltinCatalog(code)) {
                EmojiPackage catalog = findCatalog(code);
                in = TTApp.getAppContext().getAssets().open(catalog.description + "/" + ei.name + "/" + ei.thumbPath);
            } else if (isSingleEmoji(code)) {
                if (!singleEmojiDir.exists())
                    return null;
                zipFile = new ZipFile(new File(singleEmojiDir, code + ".zip"));
                ZipEntry zipEntry = zipFile.getEntry(ei.thumbPath);
                in = zipFile.getInputStream(zipEntry);
            } else {
                if (!customEmojiDir.exists())
                    return null;
                EmojiPackage catalog = findCatalog(code);
                zipFile = new ZipFile(new File(customEmojiDir, catalog.description));
                // Custom catalog entries sit under a folder named after the emoji's file
                // attribute.
                ZipEntry zipEntry = zipFile.getEntry(ei.name + "/" + ei.thumbPath);
                in = zipFile.getInputStream(zipEntry);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bmp = BitmapFactory.decodeStream(in, null, options);
            in.close();

            if (bmp != null)
                imageCache.addBitmapToCache(key, bmp);

        } catch (Exception e) {
            AppLogger.errorWithException(LOG_FLAG, "exception strMd5=" + code, e);
        } finally {
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (IOException e) {

            }
        }
        return bmp;
    }

    /**
     * Builds a frame animation with one frame per pic entry, in manifest order. Each frame is
     * shown for egi.count milliseconds, taken from the duration attribute. Frames that fail to
     * decode are skipped. The result is null only when the code is unknown or a storage folder is
     * missing; after an exception it holds the frames added so far.
     */
    public AnimationDrawable getAnimation(String code) {

        EmojiItem ei = findEmoji(code);
        if (ei == null)
            return null;
        AnimationDrawable animDrawable = new AnimationDrawable();
        // Only cycles == -1 loops; any other value, including the count itself, plays the frames
        // once.
        if (ei.index == -1)//无限循环
            animDrawable.setOneShot(false);
        else
            animDrawable.setOneShot(true);
        ZipFile zipFile = null;
        try {
            if (isBuiltinCatalog(code)) {
                EmojiPackage catalog = findCatalog(code);
                // Each frame is cached separately, so a later call rebuilds the animation from
                // memory without reopening assets.
                for (EmojiGroupInfo egi : (ArrayList<EmojiGroupInfo>) ei.subItems) {

                    String key = "emoji:" + code + "/" + egi.name;
                    Bitmap bmp = imageCache.getBitmapFromMemCache(key);
                    if (bmp == null) {
                        InputStream in = TTApp.getAppContext().getAssets().open(catalog.description + "/" + ei.name + "/" + egi.name);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp = BitmapFactory.decodeStream(in, null, options);
                        in.close();

                        if (bmp != null)
                            imageCache.addBitmapToCache(key, bmp);
                    }
                    if (bmp != null) {
                        // Wrapping the bitmap with the app Resources lets BitmapDrawable scale it
                        // for the display density.
                        Drawable drawable = new BitmapDrawable(TTApp.getAppContext().getResources(), bmp);
                        animDrawable.addFrame(drawable, egi.count);
                    }

                }
            } else if (isSingleEmoji(code)) {
                if (!singleEmojiDir.exists())
                    return null;
                // The zip is opened once for all frames and closed in the finally block.
                zipFile = new ZipFile(new File(singleEmojiDir, code + ".zip"));
                for (EmojiGroupInfo egi : (ArrayList<EmojiGroupInfo>) ei.subItems) {
                    String key = "emoji:" + code + "/" + egi.name;
                    Bitmap bmp = imageCache.getBitmapFromMemCache(key);
                    if (bmp == null) {
                        ZipEntry zipEntry = zipFile.getEntry(egi.name);
                        InputStream in = zipFile.getInputStream(zipEntry);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp = BitmapFactory.decodeStream(in, null, options);
                        in.close();

                        if (bmp != null)
                            imageCache.addBitmapToCache(key, bmp);
                    }

                    if (bmp != null) {
                        Drawable drawable = new BitmapDrawable(TTApp.getAppContext().getResources(), bmp);
                        animDrawable.addFrame(drawable, egi.count);
                    }

                }
            } else {
                if (!customEmojiDir.exists())
                    return null;
                EmojiPackage catalog = findCatalog(code);
                // The package description is the zip file name recorded by loadCustomCatalogs.
                zipFile = new ZipFile(new File(customEmojiDir, catalog.description));
                for (EmojiGroupInfo egi : (ArrayList<EmojiGroupInfo>) ei.subItems) {
                    String key = "emoji:" + code + "/" + egi.name;
                    Bitmap bmp = imageCache.getBitmapFromMemCache(key);
                    if (bmp == null) {
                        // Frames of custom catalog emojis live under the emoji's own folder, as in
                        // getBitmap.
                        ZipEntry zipEntry = zipFile.getEntry(ei.name + "/" + egi.name);
                        InputStream in = zipFile.getInputStream(zipEntry);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        bmp = BitmapFactory.decodeStream(in, null, options);
                        in.close();

                        if (bmp != null)
                            imageCache.addBitmapToCache(key, bmp);
                    }
                    if (bmp != null) {
                        Drawable drawable = new BitmapDrawable(TTApp.getAppContext().getResources(), bmp);
                        animDrawable.addFrame(drawable, egi.count);
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.errorWithException(LOG_FLAG, "exception strMd5=" + code, e);
        } finally {
            try {
                if (zipFile != null)
                    zipFile.close();
            } catch (IOException e) {

            }
        }

        return animDrawable;
    }

    /**
     * The asset catalogs need no storage, so they always load; the folder work runs only with
     * external storage mounted. checkDirs runs first so the load methods find existing folders on
     * a fresh install.
     */
    public void init() {
        AppLogger.debug(LOG_FLAG, "init");
        initDefaultCatalogs();
        if (SystemUtils.isExternalStorageMounted()) {
            checkDirs();
            loadCustomCatalogs();
            loadSingleEmojis();
            checkAfter();
        }
    }

    /**
     * The results of mkdirs are not checked; a folder that could not be created just leaves the
     * loaders with nothing to read.
     */
    public void checkDirs() {
        AppLogger.debug(LOG_FLAG, "checkBefore");
        if (!customEmojiDir.exists())
            customEmojiDir.mkdirs();
        if (!singleEmojiDir.exists())
            singleEmojiDir.mkdirs();
    }

    /**
     * Currently only logs.
     */
    public void checkAfter() {
        AppLogger.debug(LOG_FLAG, "checkAfter");

    }

    /**
     * Parses the bundled manifest. Expected elements are catalog (name, id, defpic), emoji (md5,
     * file, type, cycles, defpic, show) and pic (md5, file, duration). Each pic attaches to the
     * most recent emoji.
     */
    public void initDefaultCatalogs() {
        AppLogger.debug(LOG_FLAG, "initDefaultCustomEmoji");

        InputStream input = null;
        try {
            EmojiPackage zipCatalog = null;
            EmojiItem ei = null;
            input = TTApp.getAppContext().getAssets().open("custom_dynamic_emoji/manifest.xml");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(input, "UTF-8");

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if (eventType == XmlPullParser.START_TAG) {
                    String tag = xpp.getName();

                    // The catalog name picks the target case-insensitively; zipCatalog is not
                    // reset between catalog tags, so an unrecognised name stops parsing only when
                    // no earlier catalog was recognised.
                    if (tag.equalsIgnoreCase("catalog")) {
                        String catalogName = xpp.getAttributeValue(null, "name");
                        if (catalogName != null) {
                            if (catalogName.equalsIgnoreCase("emoji_gj"))
                                zipCatalog = gjCatalog;
                            else if (catalogName.equalsIgnoreCase("emoji_zj"))
                                zipCatalog = zjCatalog;
                        }
                        // Leaving the loop keeps whatever was parsed before this tag.
                        if (zipCatalog == null) {
                            //not parser since catalog not supported
                            break;
                        }
                        zipCatalog.code = xpp.getAttributeValue(null, "id");
                        zipCatalog.name = catalogName;
                        zipCatalog.iconPath = xpp.getAttributeValue(null, "defpic");
                        // The asset folder name, used by the image loaders as the path prefix.
                        zipCatalog.description = "custom_dynamic_emoji";
                    } else if (tag.equalsIgnoreCase("emoji")) {
                        ei = new EmojiItem();
                        ei.code = xpp.getAttributeValue(null, "md5");
                        ei.name = xpp.getAttributeValue(null, "file");
                        // A missing or non-numeric type, cycles or duration makes parseInt throw;
                        // the catch ends parsing, and entries already added stay in place.
                        ei.type = Integer.parseInt(xpp.getAttributeValue(null, "type"));
                        ei.index = Integer.parseInt(xpp.getAttributeValue(null, "cycles"));//所有循环播放的个数。比如说，有9张图片，但只播了3次，这个值就是3。这个值可以用在所有动态表情上。
                        ei.thumbPath = xpp.getAttributeValue(null, "defpic");
                        ei.fullPath = xpp.getAttributeValue(null, "show");
                        // Groups remain reachable by code through findCatalog and findEmojis; only
                        // the list holding them differs.
                        if (ei.fullPath != null && ei.fullPath.equalsIgnoreCase("no"))
                            zipCatalog.groups.add(ei);//用添加group的方式添加进去
                        else
                            zipCatalog.items.add(ei);
                    } else if (tag.equalsIgnoreCase("pic")) {
                        EmojiGroupInfo egi = new EmojiGroupInfo();
                        egi.code = xpp.getAttributeValue(null, "md5");
                        egi.name = xpp.getAttributeValue(null, "file");
                        egi.count = Integer.parseInt(xpp.getAttributeValue(null, "duration"));
                        // A pic appearing before any emoji finds ei null and throws, which ends
                        // parsing.
                        ei.subItems.add(egi);
                    }
                }
                eventType = xpp.next();
            }
        } catch (Exception e) {
            AppLogger.errorWithException(LOG_FLAG, "exception ", e);
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException e) {

            }
        }

    }

    /**
     * Reads each zip's manifest into a new EmojiPackage whose description is the zip file name, so
     * the image loaders can reopen it. One try wraps the whole loop, so a failing zip also skips
     * every file after it.
     */
    public void loadCustomCatalogs() {

        AppLogger.debug(LOG_FLAG, "initCustomEmoji");
        try {
            if (SystemUtils.isExternalStorageMounted() && customEmojiDir.exists()) {
                File[] files = customEmojiDir.listFiles();
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".zip")) {
                        ZipFile zipFile = new ZipFile(file);
                        try {
                        // A zip without manifest.xml makes getInputStream throw; the inner finally
                        // closes the zip, and the outer catch ends the scan.
                        InputStream input = zipFile.getInputStream(zipFile.getEntry("manifest.xml"));
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(input, "UTF-8");
                        int eventType = xpp.getEventType();
                        EmojiItem ei = null;
                        EmojiPackage ep = new EmojiPackage();
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                String tag = xpp.getName();

                                if (tag.equalsIgnoreCase("catalog")) {
                                    ep.code = xpp.getAttributeValue(null, "id");
                                    ep.name = xpp.getAttributeValue(null, "name");
                                    ep.iconPath = xpp.getAttributeValue(null, "defpic");
                                    ep.description = file.getName();
                                    // The package is added when its catalog tag is met; emojis
                                    // parsed later still reach it through the same reference. A
                                    // manifest without a catalog tag leaves its emojis in a
                                    // package that no lookup sees.
                                    catalogs.add(ep);
                                } else if (tag.equalsIgnoreCase("emoji")) {
                                    ei = new EmojiItem();
                                    ei.code = xpp.getAttributeValue(null, "md5");
                                    ei.name = xpp.getAttributeValue(null, "file");
                                    ei.type = Integer.parseInt(xpp.getAttributeValue(null, "type"));
                                    ei.index = Integer.parseInt(xpp.getAttributeValue(null, "cycles"));//所有循环播放的个数。比如说，有9张图片，但只播了3次，这个值就是3。这个值可以用在所有动态表情上。
                                    ei.thumbPath = xpp.getAttributeValue(null, "defpic");
                                    ei.fullPath = xpp.getAttributeValue(null, "show");
                                    // show="no" puts the emoji among groups, as in the asset
                                    // manifest.
                                    if (ei.fullPath != null && ei.fullPath.equalsIgnoreCase("no"))
                                        ep.groups.add(ei);//用添加group的方式添加进去
                                    else
                                        ep.items.add(ei);
                                } else if (tag.equalsIgnoreCase("pic")) {
                                    EmojiGroupInfo egi = new EmojiGroupInfo();
                                    egi.code = xpp.getAttributeValue(null, "md5");
                                    egi.name = xpp.getAttributeValue(null, "file");
                                    egi.count = Integer.parseInt(xpp.getAttributeValue(null, "duration"));
                                    // A pic before any emoji finds ei null and throws, ending this
                                    // zip and all the remaining ones.
                                    ei.subItems.add(egi);
                                }
                            }
                            eventType = xpp.next();
                        }
                        } finally {
                            // Closes the zip even when parsing throws, before the exception
                            // reaches the outer catch.
                            zipFile.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.errorWithException(LOG_FLAG, "exception ", e);
        }
    }

    /**
     * Each zip describes single emojis with no catalog and no file name, so the loaders reach
     * their pictures as root entries of code + ".zip". As with custom catalogs, an exception stops
     * the scan of the remaining files.
     */
    public void loadSingleEmojis() {
        AppLogger.debug(LOG_FLAG, "initSingleCustomEmoji");
        try {

            if (SystemUtils.isExternalStorageMounted() && singleEmojiDir.exists()) {
                File[] files = singleEmojiDir.listFiles();
                for (File file : files) {
                    if (file.isFile() && file.getName().endsWith(".zip")) {
                        ZipFile zipFile = new ZipFile(file);
                        try {
                        InputStream input = zipFile.getInputStream(zipFile.getEntry("manifest.xml"));
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();
                        xpp.setInput(input, "UTF-8");
                        int eventType = xpp.getEventType();
                        EmojiItem ei = null;
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                String tag = xpp.getName();

                                if (tag.equalsIgnoreCase("emoji")) {
                                    ei = new EmojiItem();
                                    ei.code = xpp.getAttributeValue(null, "md5");
                                    ei.type = Integer.parseInt(xpp.getAttributeValue(null, "type"));
                                    ei.index = Integer.parseInt(xpp.getAttributeValue(null, "cycles"));//所有循环播放的个数。比如说，有9张图片，但只播了3次，这个值就是3。这个值可以用在所有动态表情上。
                                    ei.thumbPath = xpp.getAttributeValue(null, "defpic");
                                    // Added immediately; pic entries parsed later fill its
                                    // subItems through the same reference.
                                    singleEmojis.add(ei);
                                } else if (tag.equalsIgnoreCase("pic")) {
                                    EmojiGroupInfo egi = new EmojiGroupInfo();
                                    egi.code = xpp.getAttributeValue(null, "md5");
                                    egi.name = xpp.getAttributeValue(null, "file");
                                    egi.count = Integer.parseInt(xpp.getAttributeValue(null, "duration"));
                                    // Frames are appended in manifest order, which getAnimation
                                    // keeps as the play order.
                                    ei.subItems.add(egi);
                                }
                            }
                            eventType = xpp.next();
                        }
                        } finally {
                            zipFile.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLogger.errorWithException(LOG_FLAG, "exception ", e);
        }
    }
}
