/*
 * Holds no fields or logic; its only member is an empty public constructor.
 */
package com.quararex.tt.group.protocol;

public class GroupModifyStub {

	public GroupModifyStub() {

	}

}
