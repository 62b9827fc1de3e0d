package com.quararex.tt.friend.protocol;

// 占位类
public class BatchFriendQueryRequestStub {

}
