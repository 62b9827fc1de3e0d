/*
 * Background thread that caches portraits for pending ids. requestLoad posts to the thread's own
 * looper. handleMessage passes each id from the loader to cacheBitmap and then sends message 2 to
 * the loader's main-thread handler.
 */
package com.quararex.tt.baseui;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;

 class ContactPortraitLoadThread extends HandlerThread
   implements Handler.Callback
 {
   final ContactPortraitLoader loader;
   private Handler handler;
   private final ArrayList<String> photoIds = Lists.newArrayList();

   public ContactPortraitLoadThread(ContactPortraitLoader loader, ContentResolver resolver)
   {
     super(ContactPortraitLoadThread.class.getCanonicalName());
     this.loader = loader;
   }

   private void loadPortraits()
   {
	// The list field is reused, and the ids come from the loader on each run.
	loader.obtainPhotoIdsToLoad(this.photoIds);
     int count = this.photoIds.size();
     if (count != 0) {
       for (int i = 0; i < count; i++)
         loader.cacheBitmap(this.photoIds.get(i));
     }
   }

   public void requestLoad()
   {
     if (this.handler == null) {
       // The handler is created lazily on this thread's looper, so the thread must be started
       // first.
       this.handler = new Handler(getLooper(), this);
     }

     this.handler.sendEmptyMessage(0);
   }

   public boolean handleMessage(Message msg)
   {
     loadPortraits();
     loader.mMainThreadHandler.sendEmptyMessage(2);
     return true;
   }
 }
