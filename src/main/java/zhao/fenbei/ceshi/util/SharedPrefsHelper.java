/*
 * Typed get and put access to one private SharedPreferences file, named at construction. Each call
 * looks the file up again through the context, and Android returns the same cached instance for
 * that name. Writes use apply(): the in-memory value changes at once, while the disk write happens
 * in the background.
 */
package zhao.fenbei.ceshi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {
  private final Context context;
  private final String prefsName;

  public SharedPrefsHelper(Context context, String prefsName) {
    this.context = context;
    this.prefsName = prefsName;
  }

  private SharedPreferences.Editor getEditor() {
    return getPrefs().edit();
  }

  private SharedPreferences getPrefs() {
    return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  /**
   * Reading a key that holds a different type throws ClassCastException. The default is returned
   * only when the key is absent.
   */
  public int getInt(String key, int defaultValue) {
    return getPrefs().getInt(key, defaultValue);
  }

  public long getLong(String key, long defaultValue) {
    return getPrefs().getLong(key, defaultValue);
  }

  public String getString(String key, String defaultValue) {
    return getPrefs().getString(key, defaultValue);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    return getPrefs().getBoolean(key, defaultValue);
  }

  public void putInt(String key, int value) {
    getEditor().putInt(key, value).apply();
  }

  /**
   * Same effect as the chained put methods. It is split into steps but still applied
   * asynchronously.
   */
  public void putLong(String key, long value) {
    SharedPreferences.Editor editor = getEditor();
    editor.putLong(key, value);
    editor.apply();
  }


  public void putString(String key, String value) {
    getEditor().putString(key, value).apply();
  }

  public void putBoolean(String key, boolean value) {
    getEditor().putBoolean(key, value).apply();
  }


}
