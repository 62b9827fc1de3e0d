/*
 * Callback fired once IndexDataBase has created the search index tables.
 */
package com.quararex.tt.search.db;

public interface IndexCreateCallback {
	/**
	 * Objective -- 接口函数，索引创建成功并可用时调用（主要是用于接收到索引数据库创建成功消息时，启动索引数据库初始化操作）
	 */
	public void onIndexCreated();
}
