package com.quararex.tt.adapter;

/**
 * 占位类
 */
class CallListPlaceholder {
}
