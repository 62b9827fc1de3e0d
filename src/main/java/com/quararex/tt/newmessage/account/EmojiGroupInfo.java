/*
 * Serializable record of an emoji group's name, code and count.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;

public class EmojiGroupInfo implements Serializable {
   public String name;
   public String code;
   public int count;
}
