/*
 * Serves two emoji catalogs from CustomEmojiModule in pages of eight. init starts the module and
 * takes its gjCatalog and zjCatalog item lists; the page methods slice those lists, so init must
 * run before any of them or they hit a null list. The remaining methods ask the module whether a
 * code is a custom emoji and which folder holds it.
 */
package com.quararex.tt.newmessage.account;

import com.quararex.tt.util.AppLogger;

import java.util.ArrayList;

public class CustomEmojiManager {
   private static CustomEmojiManager instance = null;
   private ArrayList gjEmojis;
   private ArrayList zjEmojis;
   private final int pageSize;

   public CustomEmojiManager() {
      this.pageSize = 8;
   }

   public static CustomEmojiManager getInstance() {
      if(instance == null) {
         instance = new CustomEmojiManager();
      }

      return instance;
   }

   public void init() {
      AppLogger.debug("TTCustomEmojiModule", "init");
      CustomEmojiModule.getInstance().init();
      this.gjEmojis = CustomEmojiModule.gjCatalog.items;
      this.zjEmojis = CustomEmojiModule.zjCatalog.items;
   }

   /**
    * Rounds up: 17 items give 17 / 8 = 2 full pages plus a partial one, so 3; an empty list gives
    * 0.
    */
   public int getPageCount(ArrayList list) {
      int pages = list.size() / 8;
      if(list.size() % 8 != 0) {
         ++pages;
      }

      return pages;
   }

   public int getFirstGroupPageCount() {
      return this.getPageCount(this.gjEmojis);
   }

   public ArrayList getEmojiPage(ArrayList list, int page) {
      ArrayList result = new ArrayList();

      // Page 2 of a 17-item list spans positions 16 to 23, capped at 17, so it yields one item;
      // the loop also stops at the first null entry.
      for(int pos = page * 8; pos < (page + 1) * 8 && pos < list.size(); ++pos) {
         EmojiItem item = (EmojiItem)list.get(pos);
         if(item == null) {
            break;
         }

         result.add(item);
      }

      return result;
   }

   public EmojiItem getEmojiFromList(ArrayList list, int page, int offset) {
      int pos = page * 8 + offset;
      return pos < list.size()?(EmojiItem)list.get(pos):null;
   }

   public ArrayList getFirstGroupPage(int page) {
      return this.getEmojiPage(this.gjEmojis, page);
   }

   public EmojiItem getFirstGroupEmoji(int page, int offset) {
      return this.getEmojiFromList(this.gjEmojis, page, offset);
   }

   public int getSecondGroupPageCount() {
      return this.getPageCount(this.zjEmojis);
   }

   public ArrayList getSecondGroupPage(int page) {
      return this.getEmojiPage(this.zjEmojis, page);
   }

   public EmojiItem getSecondGroupEmoji(int page, int offset) {
      return this.getEmojiFromList(this.zjEmojis, page, offset);
   }

   public boolean isCustomEmoji(String code) {
      return CustomEmojiModule.getInstance().findEmoji(code) != null;
   }

   /**
    * Returns a folder, the single or the custom one, not a file path, and null when the code is
    * not a custom emoji.
    */
   public String getEmojiFilePath(String code) {
      String path = null;
      if(this.isCustomEmoji(code)) {
         path = CustomEmojiModule.getInstance().isSingleEmoji(code)?CustomEmojiModule.getSingleEmojiDir():CustomEmojiModule.getCustomEmojiDir();
      }

      return path;
   }
}
