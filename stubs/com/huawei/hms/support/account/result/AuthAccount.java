/* Plain sign-in stand-in for Huawei's AuthAccount (not served). */
package com.huawei.hms.support.account.result;

public class AuthAccount {
  public String getDisplayName() {
    return "";
  }

  public String getOpenId() {
    return "";
  }
}
