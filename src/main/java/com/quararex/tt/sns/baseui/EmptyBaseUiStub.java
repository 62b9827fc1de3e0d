/*
 * Package-private class with an empty constructor and no members.
 */
package com.quararex.tt.sns.baseui;

class EmptyBaseUiStub
{

    EmptyBaseUiStub()
    {
    }
}
