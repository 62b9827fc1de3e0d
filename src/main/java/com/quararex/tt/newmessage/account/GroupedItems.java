/*
 * Pairs a section title with the raw list of that section's items.
 */
package com.quararex.tt.newmessage.account;

import java.util.ArrayList;

/**
 * 分组 模型
 */
public class GroupedItems {
    public String title;
    public ArrayList items;
}
