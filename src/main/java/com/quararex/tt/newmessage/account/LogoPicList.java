/*
 * Holds a parsed logo list: the server version plus its LogoPicItem entries.
 */
package com.quararex.tt.newmessage.account;

import java.util.List;

// 图片列表
class LogoPicList {
    long version;
    List items;//list中的元素为LogoPicItem
}
