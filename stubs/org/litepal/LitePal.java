/*
 * Stand-in for LitePal 3 (not served): a small ORM over Android's SQLite. assets/litepal.xml names
 * the database, its version and the model classes; each model's table has a column per stored
 * field and an integer primary key "id".
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.annotation.Column;

public class LitePal {
  private static SQLiteOpenHelper helper;

  public static void initialize(Context context) {
    String xml;
    // The XML is parsed here and fails at once when absent, while LitePal's initialize only keeps
    // the context and reads the file later.
    try (InputStream in = context.getAssets().open("litepal.xml"); Scanner s = new Scanner(in, "UTF-8")) {
      xml = s.useDelimiter("\\A").next();
    } catch (Exception e) {
      throw new IllegalStateException("assets/litepal.xml is missing", e);
    }
    String name = attr(xml, "dbname");
    int version = Integer.parseInt(attr(xml, "version"));
    List<String> models = new ArrayList<>();
    Matcher m = Pattern.compile("<mapping\\s+class=\"([^\"]+)\"").matcher(xml);
    while (m.find()) {
      models.add(m.group(1));
    }
    if (helper != null) {
      helper.close();
    }
    helper = new SQLiteOpenHelper(context, name + ".db", null, version) {
      @Override
      public void onCreate(SQLiteDatabase db) {
        for (String model : models) {
          try {
            createTable(db, Class.forName(model));
          } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
          }
        }
      }

      @Override
      public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade here only creates missing tables, so a new field of an existing model gets no
        // column, while LitePal itself alters tables to match the models.
        onCreate(db);
      }
    };
  }

  private static String attr(String xml, String tag) {
    Matcher m = Pattern.compile("<" + tag + "\\s+value=\"([^\"]+)\"").matcher(xml);
    if (!m.find()) {
      throw new IllegalStateException("litepal.xml has no " + tag);
    }
    return m.group(1);
  }

  static SQLiteDatabase db() {
    return helper.getWritableDatabase();
  }

  static String table(Class<?> type) {
    return type.getSimpleName().toLowerCase();
  }

  /** The stored fields of a model: not static, not synthetic, not ignored. */
  static List<Field> fields(Class<?> type) {
    List<Field> result = new ArrayList<>();
    for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
      for (Field f : c.getDeclaredFields()) {
        Column column = f.getAnnotation(Column.class);
        if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()) || f.isSynthetic()
            || f.getName().contains("$") || (column != null && column.ignore()) || sqlType(f.getType()) == null) {
          continue;
        }
        f.setAccessible(true);
        result.add(f);
      }
    }
    return result;
  }

  /**
   * Only these six types and their boxes get a column, while LitePal also stores types such as
   * short, char and Date.
   */
  private static String sqlType(Class<?> t) {
    if (t == String.class) {
      return "TEXT";
    } else if (t == int.class || t == long.class || t == boolean.class || t == Integer.class || t == Long.class
        || t == Boolean.class) {
      return "INTEGER";
    } else if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
      return "REAL";
    }
    return null;
  }

  static void createTable(SQLiteDatabase db, Class<?> type) {
    StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
        + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
    for (Field f : fields(type)) {
      if (!f.getName().equals("id")) {
        sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
      }
    }
    db.execSQL(sql.append(')').toString());
  }

  static ContentValues values(Object model) {
    ContentValues values = new ContentValues();
    try {
      for (Field f : fields(model.getClass())) {
        Object v = f.get(model);
        if (f.getName().equals("id")) {
          continue;
        } else if (v == null) {
          values.putNull(f.getName());
        } else if (v instanceof Boolean) {
          values.put(f.getName(), (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
          values.put(f.getName(), ((Number) v).doubleValue());
        } else if (v instanceof Number) {
          values.put(f.getName(), ((Number) v).longValue());
        } else {
          values.put(f.getName(), v.toString());
        }
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
    return values;
  }

  static <T> T read(Cursor c, Class<T> type) {
    try {
      T model = type.getDeclaredConstructor().newInstance();
      for (Field f : fields(type)) {
        int i = c.getColumnIndex(f.getName());
        if (i < 0 || c.isNull(i)) {
          continue;
        }
        Class<?> t = f.getType();
        if (t == String.class) {
          f.set(model, c.getString(i));
        } else if (t == int.class || t == Integer.class) {
          f.set(model, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
          f.set(model, c.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
          f.set(model, c.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
          f.set(model, c.getFloat(i));
        } else {
          f.set(model, c.getDouble(i));
        }
      }
      if (model instanceof org.litepal.crud.LitePalSupport) {
        ((org.litepal.crud.LitePalSupport) model).assignBaseObjId(c.getLong(c.getColumnIndexOrThrow("id")));
      }
      return model;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static <T> T findFirst(Class<T> type) {
    // No order is given, so which row comes first is left to SQLite, while LitePal's findFirst
    // orders by id.
    List<T> list = new FluentQuery(null, null).limit(1).find(type);
    return list.isEmpty() ? null : list.get(0);
  }

  public static FluentQuery where(String... conditions) {
    // Unlike LitePal, this stub never checks the number of ? marks against the arguments.
    String[] args = new String[Math.max(0, conditions.length - 1)];
    System.arraycopy(conditions, 1, args, 0, args.length);
    return new FluentQuery(conditions.length == 0 ? null : conditions[0], args);
  }

  public static int count(Class<?> type) {
    return new FluentQuery(null, null).count(type);
  }
}
