/*
 * Plain stand-in for Umeng's analytics SDK (not served): the app reports the user's privacy
 * consent to it, and no analytics run here.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
  public static void submitPolicyGrantResult(Context context, boolean granted) {
  }
}
