package com.quararex.tt.chat.module.offline;

/**
 * Empty class with no fields or methods.
 */
public class OfflineMsgPlaceholder {
}
