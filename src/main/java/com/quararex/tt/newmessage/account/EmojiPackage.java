/*
 * Serializable emoji package with descriptive fields and an icon path; the constructor starts
 * items and groups as empty lists for callers to fill.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;
import java.util.ArrayList;

public class EmojiPackage implements Serializable {
   public String code;
   public String name;
   public String description;
   public String iconPath;
   public ArrayList items;
   public ArrayList groups;

   public EmojiPackage() {
      this.items = new ArrayList();
      this.groups = new ArrayList();
   }
}
