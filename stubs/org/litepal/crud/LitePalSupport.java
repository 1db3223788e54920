/*
 * Stand-in for LitePal's LitePalSupport (not served): a model that saves, updates and deletes its
 * own row. The row id is written back to the model's "id" field when it has one.
 */
package org.litepal.crud;

import java.lang.reflect.Field;

import org.litepal.LitePalAccess;

public class LitePalSupport {
  private transient long baseObjId;

  public void assignBaseObjId(long id) {
    baseObjId = id;
    try {
      Field f = findIdField();
      if (f != null) {
        if (f.getType() == int.class) {
          f.setInt(this, (int) id);
        } else {
          f.setLong(this, id);
        }
      }
    } catch (IllegalAccessException ignored) {
      // The model has no writable id.
    }
  }

  private Field findIdField() {
    for (Class<?> c = getClass(); c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField("id");
        f.setAccessible(true);
        return f;
      } catch (NoSuchFieldException ignored) {
        // Look in the superclass.
      }
    }
    return null;
  }

  public boolean isSaved() {
    return baseObjId > 0;
  }

  /** Inserts the model, or updates its row when it was saved before. */
  public boolean save() {
    if (isSaved()) {
      return update(baseObjId) == 1;
    }
    long id = LitePalAccess.insert(this);
    if (id > 0) {
      assignBaseObjId(id);
    }
    return id > 0;
  }

  /** Updates the rows that match the conditions, or inserts the model when none does. */
  public boolean saveOrUpdate(String... conditions) {
    if (conditions.length > 0 && LitePalAccess.updateWhere(this, conditions) > 0) {
      return true;
    }
    return save();
  }

  public int update(long id) {
    return LitePalAccess.updateWhere(this, new String[] {"id = ?", String.valueOf(id)});
  }

  public int delete() {
    long id = baseObjId;
    if (id <= 0) {
      Field f = findIdField();
      try {
        id = f == null ? 0 : ((Number) f.get(this)).longValue();
      } catch (IllegalAccessException e) {
        id = 0;
      }
    }
    int n = LitePalAccess.delete(getClass(), id);
    baseObjId = 0;
    return n;
  }
}
