/*
 * Ended call state; it adds nothing and inherits all behaviour from UnknownCallState.
 */
package com.quararex.tt.call;

public class CallStateEnded extends UnknownCallState
{
}
