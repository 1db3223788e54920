/*
 * Plain sign-in stand-in for Huawei's account service (not served): there is no Huawei Mobile
 * Services here, so sign-in always fails.
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.account.result.AuthAccount;

public class AccountAuthService {
  public Task<AuthAccount> silentSignIn() {
    return Task.failed(new IllegalStateException("HMS is not available"));
  }

  public Intent getSignInIntent() {
    return new Intent();
  }
}
