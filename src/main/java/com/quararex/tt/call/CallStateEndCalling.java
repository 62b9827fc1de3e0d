package com.quararex.tt.call;

/**
 * The end of the talk of a call dialled from here, once ended.
 */
public class CallStateEndCalling extends CallStateEnd
{
}
