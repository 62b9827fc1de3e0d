/*
 * Holds one contact-list row: a ChatMessage contact, a fallback name and a ReadFlag.
 * getDisplayName picks the first non-blank name in a fixed order. getStatus exposes the contact's
 * send type, or 0 without a contact. equals and hashCode identify items by contact.localId alone,
 * so two items for the same contact compare equal.
 */
package com.quararex.tt.newmessage.account;

import java.io.Serializable;

/**
 * 联系人列表项目
 * 数据模型
 */
public class ContactItem implements Serializable{
       public ChatMessage contact;
       
       public String fallbackName;

       public ReadFlag flagState;
       /**
        * @return 显示名称
        */
       public String getDisplayName() {
           String name = "";
           // The order is: localId 10000 uses displayName as is, then summary, fallbackName,
           // previewText, displayName, and finally the localId as text. For example, no names and
           // localId 42 gives "42". A null contact with a blank fallbackName gives an empty
           // string.
           if (contact != null&&contact.localId == 10000L) {
               name = contact.displayName;
           } else if (contact != null&&contact.summary != null && !contact.summary.trim().equals("")) {
               name = contact.summary;
           } else if (fallbackName != null && !fallbackName.trim().equals("")) {
               name = fallbackName;
           } else {
               if (contact != null) {
                   if (contact.previewText != null && !contact.previewText.trim().equals("")) {
                       return contact.previewText;
                   } else if (contact.displayName != null && !contact.displayName.trim().equals("")) {
                       return contact.displayName;
                   } 
               }
               name = contact != null ? String.valueOf(contact.localId) : "";
           }
    
           return name;
       }
    
       public int getStatus() {
           int status = 0;
           if (contact != null) {
               status = (int) contact.getSendType();
           }
           return status;
       }
    
       @Override
       public boolean equals(Object obj) {
           return this.contact.localId == ((ContactItem)obj).contact.localId;
       }
    
       @Override
       public int hashCode() {
           return Integer.valueOf((int) this.contact.localId).hashCode();
       }
}
