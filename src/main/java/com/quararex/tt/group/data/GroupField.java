/*
 * Lists the group attributes that GroupData setters record as changed.
 */
package com.quararex.tt.group.data;

public enum GroupField {
    NAME, DESCRIBE, MEMBER_COUNT, CREATOR_ID, CREATE_TIME,
    UPDATE_TIME, ACCEPT_TIME, STASTUS;
}
