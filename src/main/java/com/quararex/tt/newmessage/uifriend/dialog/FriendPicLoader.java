/*
 * Loads contact avatars into ImageViews without blocking the UI thread. display first tries the
 * shared memory image cache, then the entries map. On a miss it shows a default picture, records
 * the view in pendingViews and schedules a load. A PhotoLoadThread pass then marks waiting entries
 * as preparing and decodes local larger or middle pictures. Numbers with no local picture are
 * marked as having none and requested over the network once. The pass then posts MESSAGE_READY
 * back to the UI handler, where dispatchPending draws finished entries and reschedules while views
 * still wait.
 */
package com.quararex.tt.newmessage.uifriend.dialog;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.ImageView;

import com.quararex.tt.R;
import com.quararex.tt.TTApp;
import com.quararex.tt.baseui.ContactPhotoLoader;
import com.quararex.tt.baseui.ImageCache;
import com.quararex.tt.baseui.Lists;
import com.quararex.tt.newmessage.account.PicPathUtil;
import com.quararex.tt.newmessage.friendlist.UserInfoInterface;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.util.SystemUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 加载和管理头像。
 */
public class FriendPicLoader implements Handler.Callback {
    /**
     * Used for resources in showDefault and to get the loader thread's ContentResolver.
     */
    private final Context context;

    /**要加载图像对应的ImageView集合*/
    private final ConcurrentHashMap pendingViews;

    /** 加载的图像数据的缓存 */
    private final ConcurrentHashMap entries;

    /**加载图象所在的线程*/
    private PhotoLoadThread loaderThread;

    /**加载操作是否暂停*/
    private boolean paused;

    /**是否已经安排了进行加载*/
    private boolean loadScheduled;
    /**
     * MESSAGE_REQUEST_LOADING goes to the UI handler from scheduleLoad. MESSAGE_READY is sent back
     * by the loader thread after each pass.
     */
    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_READY = 2;

    /**处理与UI线程通信的Handler*/
    final Handler handler;

    /** 这些联系人没有大头像或者中头像 */
    Set missingIds;
    /**若true,优先使用大头像*/
    boolean useAltSource = false;

    /**
     * Held softly so the default bitmap can be reclaimed under memory pressure. showDefault
     * decodes it again whenever get() returns null.
     */
    private SoftReference defaultBitmapRef;//默认头像
    private SoftReference nullBitmapRef;//默认头像2
    /**
     * Views currently showing number 10000. showDefault gives them tt_image instead of the mode
     * picture.
     */
    private Set placeholderViews;//展示默认头像2的ImageView集合
    
    // for cache
    private ImageCache imageCache;
    
    /**
     * Multiplied by the side of the cropped square to get the corner radius. For example, 0.15 on
     * a 200-pixel square gives 30.
     */
    private float roundCornerRatio = 0.15f; //圆角半径比例
    
    /**
     * Drawable resource id that showDefault uses as the normal default avatar. It is rounded only
     * when it equals big_yinyuan_icon.
     */
    public int mode;
    private String TAG = "MakeFriendPicLoader";

    private final String[] PROJECTION = {
            "_id",
            "data15"
    };

    private final static String[] EMPTY_STRINGS = new String[0];
    
    /**
     * new Handler(this) binds to the calling thread's Looper, so the loader must be built on a
     * thread that has one, normally the UI thread.
     */
    public FriendPicLoader(Context context, int mode) {
        imageCache = TTApp.getAvatarCache();
        placeholderViews = new HashSet();
        entries = new ConcurrentHashMap();
        pendingViews = new ConcurrentHashMap();
        handler = new Handler(this);
        missingIds = new HashSet();
        useAltSource = false;
        this.mode = mode;
        this.context = context;
        roundCornerRatio = 0.15f;
    }
    
    /**
     * Same setup as the other constructor, but with a corner ratio chosen by the caller instead of
     * 0.15.
     */
    public FriendPicLoader(Context context, int mode, float roundedRatio) {

        imageCache = TTApp.getAvatarCache();
        placeholderViews = new HashSet();
        entries = new ConcurrentHashMap();
        pendingViews = new ConcurrentHashMap();
        handler = new Handler(this);
        missingIds = new HashSet();
        useAltSource = false;

        this.mode = mode;
        this.context = context;
        roundCornerRatio = roundedRatio;
    }


    /**
     * 释放占用的资源。ImageLoader关闭之前必须调用它。
     */
    public void release() {
        // Pausing first makes any later loadBitmap call in a running pass return without storing
        // an entry.
        pause();
        if (loaderThread != null) {
            // quit ends the loader's Looper. The next MESSAGE_REQUEST_LOADING creates a fresh
            // thread.
            loaderThread.quit();
            loaderThread = null;
        }
        missingIds.clear();
        pendingViews.clear();
        entries.clear();
        // Each default bitmap is recycled only while it is still referenced and not yet recycled.
        if (defaultBitmapRef != null && defaultBitmapRef.get() != null
                && (defaultBitmapRef.get() instanceof Bitmap)
                && !((Bitmap)defaultBitmapRef.get()).isRecycled()) {
            ((Bitmap)defaultBitmapRef.get()).recycle();
        }
        if (nullBitmapRef != null && nullBitmapRef.get() != null
                && (nullBitmapRef.get() instanceof Bitmap)
                && !((Bitmap)nullBitmapRef.get()).isRecycled()) {
            ((Bitmap)nullBitmapRef.get()).recycle();
        }

    }

    /**
     * 从缓存中删除联系人
     * 
     * @param id 联系人ID
     */
    public void removeCached(long id) {
        entries.remove(id);
        String middlePath = null;
        // Picks the path the same way a load pass does: the larger picture when useAltSource is on
        // and one exists, otherwise the middle one. This drops the memory-cache bitmap that was
        // actually used.
        if (useAltSource && PicPathUtil.hasLargerPic(id)) {
            middlePath = PicPathUtil.getLargerPicPath(id);
        } else if (PicPathUtil.hasMiddlePic(id)) {
            middlePath = PicPathUtil.getMiddlePicPath(id);
        }
        if (middlePath != null) {
            imageCache.remove(middlePath);
        }
        
    }

    /** 取消加载任务 */
    public void cancelView(ImageView view) {
        pendingViews.remove(view);//移出表
    }

    /**
     * 从内存缓存加载头像
     * 
     * @param view 存放头像的View
     * @param contactNumber 联系人号码
     * @return 是否执行成功
     */
    public boolean loadFromCache(ImageView view, long contactNumber) {
        boolean result = false;
        Bitmap tempBitmap = null;
        String picPath = null;
        if(useAltSource) {
            picPath = PicPathUtil.getLargerPicPath(contactNumber);
            
        } else {
            picPath = PicPathUtil.getMiddlePicPath(contactNumber);
        }
        // Succeeds only when the file exists and its bitmap is already in the memory cache. No
        // disk decode happens here.
        if(!SystemUtils.fileExists(picPath)) {
            return false;            
        }
        //先查找缓存
        tempBitmap = imageCache.getBitmapFromMemCache(picPath);
        if (tempBitmap == null) {
            return false;
        }
        
        try {
            // 将找到的缓存设置到ImageView上
            entries.remove(contactNumber);//将指定联系人的缓存删除
            // The cache holds uncropped bitmaps, so each call crops a new copy.
            view.setImageBitmap(cropToCircle(tempBitmap, roundCornerRatio));
            result = true;
            
        }catch (OutOfMemoryError e) {
            
        }

        // An OutOfMemoryError while cropping leaves result false, so display falls back to
        // showOrQueue.
        return result;
    }
    
    /** 显示默认头像*/
    private void showDefault(ImageView view) {
        // Placeholder views get tt_image. All others get the mode resource.
        if (this.placeholderViews != null && this.placeholderViews.contains(view)) {
            if (nullBitmapRef == null || nullBitmapRef.get() == null) {
                nullBitmapRef = new SoftReference(BitmapFactory.decodeResource(
                        this.context.getResources(), R.drawable.tt_image));
            }
            view.setImageBitmap((Bitmap)nullBitmapRef.get());
        } else {
            if (defaultBitmapRef == null || defaultBitmapRef.get() == null) {
                if (mode == R.drawable.big_yinyuan_icon) {//该图标做圆角处理，其他图标直接decodeResource
                    defaultBitmapRef = new SoftReference(ContactPhotoLoader.toRoundCorner(
                            this.context, mode, 0.04f));
                } else {
                    defaultBitmapRef = new SoftReference(BitmapFactory.decodeResource(
                            this.context.getResources(), this.mode));
                }
            }
            view.setImageBitmap((Bitmap)defaultBitmapRef.get());
        }
    }

    /** 显示头像，对entries的处理 */
    private boolean showCached(ImageView view, long contactNumber) {
        //entries中存放到map ，key为contactNumber，值为缓存信息
        CacheEntry entry = (CacheEntry)entries.get(contactNumber);
        // Returns true when the view can leave pendingViews. A missing entry counts as done
        // whatever loadFromCache returns.
        boolean done = false;
        if (entry == null) {
            this.loadFromCache(view, contactNumber);
            done = true;
        } else if (entry.state == CacheEntry.STATE_LOADED) {//已经加载成功才处理
            // A loaded entry is used once. Removing it means the next request for this number
            // starts a new load.
            entries.remove(contactNumber);
            if (entry.bitmap == null) {//没有找到本地头像
                showDefault(view);
                done = true;
            } else {
                Bitmap tempBitmap = entry.bitmap;
                //检查图片是否有效
                if (tempBitmap != null && tempBitmap.getWidth() > 0) {
                    view.setImageBitmap(tempBitmap);
                }
                done = true;
            }
        } else {
            showDefault(view);//entry的状态不为OK，则显示默认头像，并把状态改为未读，等待重新加载
            entry.state = CacheEntry.STATE_UNSET;
            done = false;
        }
        return done;
    }

    /**
     * 显示头像，如果头像不在缓存，则显示默认头像并等待加载
     * 
     * @param view 用于显示头像的ImageView
     * @param contactNumber 联系人号码
     */
    private boolean showOrQueue(ImageView view, long contactNumber) {
        boolean done;

        // 找到号码对应的头像信息
        CacheEntry entry = (CacheEntry)entries.get(contactNumber);
        // Unlike showCached, a missing entry is created here so the next collectPending can pick
        // it up.
        if (entry == null) {//找不到，则新建一个CacheEntry并加入表中
            entry = new CacheEntry();
            entries.put(contactNumber, entry);
        } else if (entry.state == CacheEntry.STATE_LOADED) {//如果头像已经加载，则直接使用
            entries.remove(contactNumber);
            if (entry.bitmap == null) {
                this.showDefault(view);
                return true;
            } else {
                Bitmap tempBitmap = entry.bitmap;
                if (tempBitmap != null && tempBitmap.getWidth() > 0) {
                    view.setImageBitmap(tempBitmap);
                    return true;
                }
                return true;
            }
        }
        // Reached for a new entry and for one already preparing. Resetting to STATE_UNSET lets the
        // next pass load it again, and false makes display queue the view.
        showDefault(view);
        entry.state = CacheEntry.STATE_UNSET;
        done = false;

        return done;
    }

    /** 将头像的加载放入消息队列，发送给Handler*/
    private void scheduleLoad() {
        // loadScheduled keeps at most one MESSAGE_REQUEST_LOADING queued. handleMessage clears the
        // flag, so any calls in between collapse into one.
        if (!loadScheduled) {
            loadScheduled = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    /**
     * 展示头像
     */
    private void dispatchPending() {
        //遍历pendingViews
        for (Iterator iterator = pendingViews.keySet().iterator(); iterator.hasNext();) {
            // ConcurrentHashMap lets iterator.remove run while iterating, and tolerates the loader
            // thread reading values at the same time.
            ImageView pendingView = (ImageView)iterator.next();
            Long idLong = (Long)pendingViews.get(pendingView);
            boolean loadDone = showCached(pendingView, idLong.longValue());
            if (loadDone) {
                iterator.remove();
            }
        }

        //如果仍有未加载任务，继续加载
        if (!pendingViews.isEmpty()) {
            // Views whose entries are not yet loaded trigger another pass. Each pass resets them
            // to STATE_UNSET first, in showCached.
            scheduleLoad();
        }
    }

    /** 显示指定号码的头像 */
    public void display(ImageView view, long contactNumber) {
        // Number 10000 gets a fixed picture: tt_image directly in the TP package, otherwise the
        // placeholder default through placeholderViews.
        if (contactNumber == 10000L) {//10000号码使用固定图像
            if (TPPackageUtil.isTpPackage()) {
                
                view.setImageResource(R.drawable.tt_image);
                return;
            }
            //向placeholderViews中添加ImageView
            if (!placeholderViews.contains(view)) {
                placeholderViews.add(view);
            }
        } else if (placeholderViews.contains(view)) {
            // A view reused for another number leaves the set, so it gets the mode default again.
            placeholderViews.remove(view);
        }

        //先从缓存中加载头像
        boolean loadFromSdcard = loadFromCache(view, contactNumber);
        if (!loadFromSdcard) {//如果缓存中加载不到，则放入等待加载队列
            loadFromSdcard = showOrQueue(view, contactNumber);
        }

        if (loadFromSdcard) {//加载成功，则将ImageView从pendingViews中删除
            pendingViews.remove(view);
        } else {
            // pendingViews is keyed by view, so a later display on the same view replaces its
            // number and only the latest request is drawn.
            pendingViews.put(view, contactNumber);
            if (!paused) {
                //没有暂停则安排加载
                scheduleLoad();
            }
        }
    }

    /** 设置是否使用高清头像 */
    public void setAltSource(boolean useHDImage) {
        // Affects loadFromCache, removeCached and later load passes. Entries already loaded are
        // not redone.
        this.useAltSource = useHDImage;
    }

    /**
     * missingIds is kept, so numbers already requested over the network are not requested again.
     */
    public void clearPending() {
        pendingViews.clear();
        entries.clear();
    }

    /**
     * Lets the next pass request this number over the network again.
     */
    public void clearMissing(long Id) {
        missingIds.remove(Id);
    }

    /** 清除缓存 */
    public void clearCache() {
        this.imageCache.clearCaches();
    }

    /** 暂停加载 */
    public void pause() {
        // Pending views stay queued. Load passes, loadBitmap and dispatchPending skip their work
        // until resume.
        paused = true;
        imageCache.setActivie(false);
    }

    /** 解除暂停 */
    public void resume() {
        paused = false;
        imageCache.setActivie(true);

        //解除暂停时，如果等待加载列表不为空，则安排加载任务
        if (!pendingViews.isEmpty()) {
            scheduleLoad();
        }

    }

    /** 将图像居中裁成正方形并做圆角处理 */
    public static Bitmap cropToCircle(Bitmap bmp, float ratio) {
        // Returns null for a null input. For a 200x300 bitmap, width becomes 200, top becomes
        // (300-200)/2 = 50 and src spans (0,50) to (200,250). With ratio 0.15 the radius is 30,
        // and a ratio of 0.5 would give a full circle.
        Bitmap output = null;
        if (bmp == null) {
            return output;
        }
        int left = 0;
        int top = 0;
        int width = 0;

        if (bmp.getHeight() > bmp.getWidth()) {
            width = bmp.getWidth();
            top = (bmp.getHeight() - bmp.getWidth()) / 2;
        } else {
            width = bmp.getHeight();
            left = (bmp.getWidth() - bmp.getHeight()) / 2;
        }
        output = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        float radius = width * ratio;
        RectF rectF = new RectF(0, 0, width, width);
        Rect src = new Rect(left, top, left + width, top + width);
        Rect dst = new Rect(0, 0, width, width);
        Canvas canvas = new Canvas(output);

        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setColor(0xffffffff);

        // The white rounded shape is drawn first. SRC_IN then keeps bitmap pixels only where that
        // shape is, so the corners come out transparent. Drawing in the other order would not mask
        // them.
        canvas.drawRoundRect(rectF, radius, radius, rectPaint);
        rectPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, src, dst, rectPaint);

        return output;
    }

    /**
     * 获取头像。只是将图像读到内存中而不是将它设置到view中
     * 
     * @param id 头像对应的号码
     * @param path 头像文件路径，为null表示没有头像
     */
    private void loadBitmap(long id, String path) {
        // Runs on the loader thread. While paused it returns at once, leaving the entry in
        // STATE_PREPARING until showCached or showOrQueue resets it.
        if (paused) {
            return;
        }

        CacheEntry c = (CacheEntry)entries.get(id);
        if (c == null) {
            c = new CacheEntry();
        }
        // Marked loaded after decoding, also when an OutOfMemoryError is caught, so the entry is
        // still loaded. A new entry then has no bitmap and shows the default.

        try {
            if (path != null) {
                
                // A memory-cache hit skips decoding. Otherwise the decoded, uncropped bitmap is
                // cached under its path before cropping.
                Bitmap bmp = imageCache.getBitmapFromMemCache(path);
                if (bmp == null) {
                    bmp = BitmapFactory.decodeFile(path);
                    imageCache.addBitmapToCache(path, bmp);
                }
                bmp = cropToCircle(bmp, roundCornerRatio);
                
                c.bitmap = bmp;
                
            } else {
                c.bitmap = null;//没有头像，则为空
            }
        } catch (OutOfMemoryError e) {

        }
        c.state = CacheEntry.STATE_LOADED;

        // Storing the entry again also covers a new entry made because the map had none, for
        // example after clearPending ran during the pass.
        entries.put(id, c);

    }
    
    /** 将待加载的头像的状态设置为正在加载 */
    private void collectPending(ArrayList idList, ArrayList stringIds) {
        // Only STATE_UNSET entries are taken and set to STATE_PREPARING, so a number shown in
        // several views is loaded once per pass. Numbers with no entry are skipped.
        idList.clear();
        stringIds.clear();
        for (Iterator iterator1 = pendingViews.values().iterator(); iterator1.hasNext();) {
            Object o = iterator1.next();
            // 找到entries中该号码对应的缓存
            CacheEntry e = (CacheEntry)entries.get(((Long)o).longValue());
            if (e != null && e.state == CacheEntry.STATE_UNSET) {//未加载
                e.state = CacheEntry.STATE_PREPARING;//改为正在加载
                idList.add((Long)o);
                stringIds.add(o.toString());
            }
        }
    }

    /** 头像缓存 */
    private static class CacheEntry {
        Bitmap bitmap;//头像对应的图像
        /**
         * A new entry starts at 0, which is STATE_UNSET, because that is the default value of an
         * int.
         */
        int state;//状态（未加载、正在加载、已经缓存）
        static final int STATE_UNSET = 0;//未加载
        static final int STATE_PREPARING = 1;//正在加载
        static final int STATE_LOADED = 2;//已加载
    }

    /**
     * HandlerThread that runs one load pass for each MESSAGE_PROCESS_REQUESTS, off the UI thread.
     */
    private class PhotoLoadThread extends HandlerThread implements Handler.Callback {
        private static final int MESSAGE_PROCESS_REQUESTS = 0;

        private final ContentResolver resolver;

        private Handler handler;//消息Handler

        private final StringBuilder builder = new StringBuilder();
        private final ArrayList pendingIds = Lists.newArrayList();//待加载的ID
        private final ArrayList loadIds = Lists.newArrayList();//待加载ID的字符串形式
        private final ArrayList fetchIds = Lists.newArrayList();//要从网络端下载该头像的图像ID

        public PhotoLoadThread(ContentResolver r) {
            super(PhotoLoadThread.class.getCanonicalName());
            resolver = r;
        }

        /** 添加消息MESSAGE_PROCESS_REQUESTS到消息队列 */
        public void requestProcess() {
            // getLooper blocks until the started thread has its Looper, so start must come first,
            // as the outer handleMessage ensures.
            if (handler == null) {
                handler = new Handler(getLooper(), this);
            }
            handler.sendEmptyMessage(MESSAGE_PROCESS_REQUESTS);
        }

        @Override
        public boolean handleMessage(Message msg) {
            processQueue();
            // 通知UI线程图像已准备好
            FriendPicLoader.this.handler.sendEmptyMessage(MESSAGE_READY);
            return true;
        }

        /** 处理请求加载头像队列 */
        private void processQueue() {
            collectPending(pendingIds, loadIds);
            fetchIds.clear();//存放成批获取头像URL的号码
            if (pendingIds.size() == 0) {
                return;
            }
            for (Iterator iterator = pendingIds.iterator(); iterator.hasNext();) {
                Long processNumber = (Long)iterator.next();
                boolean processed = false;
                // With useAltSource the larger picture wins, then the middle one. A middle picture
                // used this way still leaves processed false, so the number is also requested once
                // over the network.
                if (useAltSource) {
                    if (PicPathUtil.hasLargerPic(processNumber)) {//加载大头像
                        loadBitmap(processNumber.longValue(), PicPathUtil.getLargerPicPath(processNumber.longValue()));
                        iterator.remove();
                        processed = true;
                    } else if (PicPathUtil.hasMiddlePic(processNumber)) {//加载中头像
                        loadBitmap(processNumber.longValue(), PicPathUtil.getMiddlePicPath(processNumber.longValue()));
                        iterator.remove();
                    }
                } else {//只要中头像
                    if (PicPathUtil.hasMiddlePic(processNumber)) {//加载中头像
                        loadBitmap(processNumber.longValue(), PicPathUtil.getMiddlePicPath(processNumber.longValue()));
                        iterator.remove();
                        processed = true;
                    }
                }

                //图象没加载，则需要从网络端下载
                if (!processed && !missingIds.contains(processNumber)) {
                    missingIds.add(processNumber);
                    fetchIds.add(processNumber);
                }
            }

            //仍在列表中的联系人设为没有头像
            int i = 0;
            for (int count = pendingIds.size(); i < count; i++) {
                Long pendingNumber = (Long)pendingIds.get(i);
                loadBitmap(pendingNumber.longValue(), null);
            }

            //请求下载本地没有的头像
            long idsArray[] = new long[fetchIds.size()];
            for (i = 0; i < idsArray.length; i++) {
                idsArray[i] = ((Long)fetchIds.get(i)).longValue();
            }

            if (useAltSource) {//要大头像
                UserInfoInterface.requestUserListHD(idsArray, true);
            } else {//只要中头像
                UserInfoInterface.requestUserListHD(idsArray, false);
            }
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = true;
        switch (msg.what) {
            case MESSAGE_REQUEST_LOADING: {
                // Cleared first so a scheduleLoad during the pass can queue the next one. While
                // paused nothing starts, and resume reschedules.
                loadScheduled = false;
                //如果没有暂停
                if (!paused) {
                    if (loaderThread == null) {
                        // The thread is created lazily on the first request, and again after
                        // release has set it to null.
                        loaderThread = new PhotoLoadThread(this.context.getContentResolver());
                        loaderThread.start();
                    }
                    loaderThread.requestProcess();
                }
                break;
            }

            case MESSAGE_READY: {
                //图象准备好后，如果没有暂停，处理待加载图像
                if (!paused) {
                    dispatchPending();
                }
                break;
            }
            default:
                // Returning false lets the Handler fall back to its own handleMessage for unknown
                // codes.
                result = false;
                break;
        }
        return result;
    }
}
