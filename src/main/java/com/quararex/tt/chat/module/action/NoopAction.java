/*
 * Adds nothing: every hook runs BaseRemoveAction's inherited calls unchanged.
 */
package com.quararex.tt.chat.module.action;

public class NoopAction extends BaseRemoveAction
{

}
