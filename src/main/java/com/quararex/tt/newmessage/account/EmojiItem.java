/*
 * Serializable emoji entry with identifying fields, two image paths and a type; the constructor
 * starts subItems as an empty list so it is non-null from the start.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;
import java.util.ArrayList;

public class EmojiItem implements Serializable {
   public String code;
   public int index;
   public String name;
   public String thumbPath;
   public String fullPath;
   public int type;
   public ArrayList subItems;

   public EmojiItem() {
      this.subItems = new ArrayList();
   }
}
