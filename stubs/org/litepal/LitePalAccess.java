/* Stand-in for LitePal's internals (not served): the writes behind LitePalSupport. */
package org.litepal;

import java.util.Arrays;

public class LitePalAccess {
  public static long insert(Object model) {
    LitePal.createTable(LitePal.db(), model.getClass());
    return LitePal.db().insert(LitePal.table(model.getClass()), null, LitePal.values(model));
  }

  public static int updateWhere(Object model, String[] conditions) {
    LitePal.createTable(LitePal.db(), model.getClass());
    String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
    return LitePal.db().update(LitePal.table(model.getClass()), LitePal.values(model), conditions[0], args);
  }

  public static int delete(Class<?> type, long id) {
    LitePal.createTable(LitePal.db(), type);
    return LitePal.db().delete(LitePal.table(type), "id = ?", new String[] {String.valueOf(id)});
  }
}
