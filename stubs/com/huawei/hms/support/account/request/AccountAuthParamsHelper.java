/* Plain sign-in stand-in for Huawei's AccountAuthParamsHelper (not served). */
package com.huawei.hms.support.account.request;

public class AccountAuthParamsHelper {
  private final AccountAuthParams params;

  public AccountAuthParamsHelper(AccountAuthParams params) {
    this.params = params;
  }

  public AccountAuthParams createParams() {
    return params;
  }
}
