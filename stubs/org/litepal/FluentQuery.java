/* Stand-in for LitePal's FluentQuery (not served): a query with where, order, limit and offset. */
package org.litepal;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

public class FluentQuery {
  private final String where;
  private final String[] args;
  private String order;
  private Integer limit;
  private Integer offset;

  FluentQuery(String where, String[] args) {
    this.where = where;
    this.args = args;
  }

  public FluentQuery order(String order) {
    this.order = order;
    return this;
  }

  public FluentQuery limit(int limit) {
    this.limit = limit;
    return this;
  }

  public FluentQuery offset(int offset) {
    this.offset = offset;
    return this;
  }

  public <T> List<T> find(Class<T> type) {
    LitePal.createTable(LitePal.db(), type);
    String lim = limit == null ? null : (offset == null ? "" : offset + ",") + limit;
    List<T> result = new ArrayList<>();
    try (Cursor c = LitePal.db().query(LitePal.table(type), null, where, args, null, null, order, lim)) {
      while (c.moveToNext()) {
        result.add(LitePal.read(c, type));
      }
    }
    return result;
  }

  public int count(Class<?> type) {
    LitePal.createTable(LitePal.db(), type);
    return (int) DatabaseUtils.queryNumEntries(LitePal.db(), LitePal.table(type), where, args);
  }
}
