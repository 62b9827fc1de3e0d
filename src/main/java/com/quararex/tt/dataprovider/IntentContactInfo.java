/*
 * Holds the contact fields that ContactUtil.parseIntentContact reads from intent extras. The
 * string fields start as "" and parseIntentContact overwrites them only with non-null values. The
 * type codes default to 0.
 */
package com.quararex.tt.dataprovider;

public class IntentContactInfo
{
  int phoneType;
  int emailType;
  String phoneNumber = "";
  String name = "";
  String email = "";
  String company = "";

  public String getPhoneNumber()
  {
    return this.phoneNumber;
  }

  public String getName() {
    return this.name;
  }

  public String getEmail() {
    return this.email;
  }

  public int getPhoneType() {
    return this.phoneType;
  }

  public int getEmailType() {
    return this.emailType;
  }

  public String getCompany() {
    return this.company;
  }
}
