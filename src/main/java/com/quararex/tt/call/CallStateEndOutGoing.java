package com.quararex.tt.call;

/**
 * The end of a call dialled from here that ended before it was answered.
 */
public class CallStateEndOutGoing extends CallStateEnd
{
}
