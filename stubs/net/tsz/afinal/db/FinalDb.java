// Stand-in for afinal's FinalDb: a bean store over Android's SQLite, a table per bean class (columns
// from the bean's fields, key "id" or "_id"), kept in a db file that outlives the app.
package net.tsz.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final String DEFAULT_DB_NAME = "afinal.db";

    // 同一个数据库文件只开一个 helper，各个 FinalDb 共用它的连接
    private static final Map<String, SQLiteOpenHelper> sHelpers = new HashMap<String, SQLiteOpenHelper>();

    private final SQLiteOpenHelper mHelper;
    private final boolean mDebug;
    private final Set<String> mCheckedTables = new HashSet<String>();

    private FinalDb(Context context, String dbName, boolean isDebug) {
        String path = context.getDatabasePath(dbName).getPath();
        synchronized (sHelpers) {
            SQLiteOpenHelper helper = sHelpers.get(path);
            if (helper == null) {
                helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // 表在第一次用到某个 bean 类时建
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                sHelpers.put(path, helper);
            }
            mHelper = helper;
        }
        mDebug = isDebug;
    }

    public static FinalDb create(Context context) {
        return create(context, DEFAULT_DB_NAME, false);
    }

    public static FinalDb create(Context context, String dbName) {
        return create(context, dbName, false);
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug) {
        // Each call builds a new FinalDb and shares only the open helper for the same database
        // path; afinal instead keeps one FinalDb per database name and returns that same instance
        // on later calls.
        return new FinalDb(context, dbName, isDebug);
    }

    /** 插入一条；int 型的 id 总由数据库自增(如 afinal)，long 型的 id 为 0 时自增 */
    public void save(Object entity) {
        insert(entity);
    }

    /** 插入一条，并把数据库生成的 id 写回 entity */
    public void saveBindId(Object entity) {
        long rowId = insert(entity);
        Field key = keyField(entity.getClass());
        if (rowId != -1 && key != null && isIntegerKey(key)) {
            try {
                if (key.getType() == long.class || key.getType() == Long.class) {
                    key.set(entity, rowId);
                } else {
                    key.set(entity, (int) rowId);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 按 id 更新其它各列 */
    public void update(Object entity) {
        Class<?> clazz = entity.getClass();
        Field key = requireKey(clazz);
        ContentValues values = toValues(entity, false);
        String table = table(clazz);
        debug("update " + table + " " + values);
        db().update(table, values, quote(key.getName()) + "=?", new String[]{String.valueOf(get(key, entity))});
    }

    /** 按 id 删除 */
    public void delete(Object entity) {
        Field key = requireKey(entity.getClass());
        deleteById(entity.getClass(), get(key, entity));
    }

    public void deleteById(Class<?> clazz, Object id) {
        Field key = requireKey(clazz);
        String table = table(clazz);
        debug("delete " + table + " id=" + id);
        db().delete(table, quote(key.getName()) + "=?", new String[]{String.valueOf(id)});
    }

    /** strWhere 为 null 时删除全部 */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        String table = table(clazz);
        debug("delete " + table + " where " + strWhere);
        db().delete(table, strWhere, null);
    }

    public <T> T findById(Object id, Class<T> clazz) {
        Field key = requireKey(clazz);
        List<T> list = query(clazz, quote(key.getName()) + "=?", new String[]{String.valueOf(id)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return query(clazz, null, null, null);
    }

    /** orderBy: 排序的列，例如 "id" */
    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return query(clazz, null, null, orderBy);
    }

    /** strWhere 为 null 时取全部 */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        return query(clazz, strWhere, null, null);
    }

    /** orderBy 列名，order 为 "asc" 或 "desc" */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy, String order) {
        return query(clazz, strWhere, null, orderBy + " " + order);
    }

    private SQLiteDatabase db() {
        return mHelper.getWritableDatabase();
    }

    private long insert(Object entity) {
        Class<?> clazz = entity.getClass();
        String table = table(clazz);
        ContentValues values = toValues(entity, true);
        debug("insert " + table + " " + values);
        return db().insert(table, null, values);
    }

    private <T> List<T> query(Class<T> clazz, String where, String[] args, String orderBy) {
        String table = table(clazz);
        debug("query " + table + " where " + where + " order by " + orderBy);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db().query(table, null, where, args, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor, clazz));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 表名由类名而来，第一次用到时建表 */
    private String table(Class<?> clazz) {
        // The table name comes from the class name alone, with both '.' and '$' turned into '_'. A
        // @Table annotation is not read here, whereas afinal takes the table name from that
        // annotation when a bean class carries one.
        String table = clazz.getName().replace('.', '_').replace('$', '_');
        synchronized (mCheckedTables) {
            if (!mCheckedTables.contains(table)) {
                Field key = keyField(clazz);
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
                boolean first = true;
                for (Field f : columns(clazz)) {
                    if (!first) {
                        sql.append(", ");
                    }
                    first = false;
                    sql.append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
                    if (f.equals(key)) {
                        sql.append(isIntegerKey(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                    }
                }
                sql.append(')');
                debug(sql.toString());
                db().execSQL(sql.toString());
                mCheckedTables.add(table);
            }
        }
        return table;
    }

    private ContentValues toValues(Object entity, boolean forInsert) {
        Field key = keyField(entity.getClass());
        ContentValues values = new ContentValues();
        for (Field f : columns(entity.getClass())) {
            Object value = get(f, entity);
            if (f.equals(key)) {
                // 更新时不改 id；插入时 int 型的 id，及 0 或 null 的整数 id，交给数据库自增
                if (!forInsert || value instanceof Integer || (isIntegerKey(f) && (value == null || ((Number) value).longValue() == 0))) {
                    continue;
                }
            }
            String name = f.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(name, ((Number) value).doubleValue());
            } else {
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    private static <T> T fromCursor(Cursor cursor, Class<T> clazz) {
        try {
            T entity = clazz.newInstance();
            for (Field f : columns(clazz)) {
                int index = cursor.getColumnIndex(f.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = f.getType();
                if (type == String.class) {
                    f.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    f.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    f.set(entity, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    f.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    f.set(entity, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    f.set(entity, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    f.set(entity, cursor.getFloat(index));
                } else {
                    f.set(entity, cursor.getDouble(index));
                }
            }
            return entity;
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** bean 的各个可存字段（含父类的），static 和 transient 的不存 */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        Set<String> names = new HashSet<String>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || sqlType(f.getType()) == null || !names.add(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** 名为 id 的字段，没有时用 _id */
    private static Field keyField(Class<?> clazz) {
        // Only fields named "id" and then "_id" are tried as the key. This stub never looks for an
        // @Id annotation, while afinal uses the field marked with @Id first and falls back to
        // these names only when none is marked.
        Field underscore = null;
        for (Field f : columns(clazz)) {
            if (f.getName().equals("id")) {
                return f;
            } else if (f.getName().equals("_id")) {
                underscore = f;
            }
        }
        return underscore;
    }

    private static Field requireKey(Class<?> clazz) {
        Field key = keyField(clazz);
        if (key == null) {
            throw new IllegalStateException(clazz.getName() + " has no id or _id field");
        }
        return key;
    }

    private static boolean isIntegerKey(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    /**
     * Any type not listed here gets null, so columns() leaves that field out of the table, the
     * inserts and the reads. This includes java.util.Date, which afinal stores as a column, so a
     * bean's date fields are silently neither saved nor loaded by this stub.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        } else if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private void debug(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
