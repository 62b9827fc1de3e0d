package com.quararex.tt.call;

/**
 * The end of a call that came in and was declined, missed or cancelled by the caller.
 */
public class CallStateEndInComing extends CallStateEnd
{
}
