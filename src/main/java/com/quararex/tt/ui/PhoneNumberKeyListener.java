/*
 * Limits typed input to the characters in AcceptedChars.PHONE_NUMBER_CHARS and reports the phone
 * input class, 3, to the keyboard.
 */
package com.quararex.tt.ui;

import android.text.method.NumberKeyListener;

import com.quararex.tt.input.AcceptedChars;

public class PhoneNumberKeyListener extends NumberKeyListener
{
  protected char[] getAcceptedChars()
  {
    return AcceptedChars.PHONE_NUMBER_CHARS;
  }

  public int getInputType()
  {
    return 3;
  }
}
