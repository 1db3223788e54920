/* Plain sign-in stand-in for Huawei's AccountAuthManager (not served): see AccountAuthService. */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;

public class AccountAuthManager {
  public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
    // Ignores the intent and always fails; HMS parses the signed-in account from it.
    return Task.failed(new ApiException(2001));
  }

  public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
    return new AccountAuthService();
  }
}
