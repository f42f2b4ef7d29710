/*
 * Stand-in for LitePal's DataSupport (LitePal is not served by the registries), with just the
 * calls this app makes. It works on Android's SQLite: one table per model class, named after the
 * class, with a column per instance field; "id" is the auto-increment key and save() sets it on
 * the object. A condition's "?" arguments are bound as parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {
    private static SQLiteDatabase db;
    private static Context openedFor;
    private static final Set<Class<?>> created = new HashSet<>();

    /**
     * Always inserts a new row, even when this object was saved before, whereas LitePal's save()
     * updates the row of an object already saved.
     */
    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object value = f.get(this);
                if (value == null) values.putNull(f.getName());
                else if (value instanceof Boolean) values.put(f.getName(), (Boolean) value ? 1 : 0);
                else values.put(f.getName(), value.toString());
            }
            long id = database(getClass()).insert(table(getClass()), null, values);
            if (id == -1) return false;
            Field idField = idField(getClass());
            if (idField != null) {
                if (idField.getType() == long.class) idField.setLong(this, id);
                else idField.setInt(this, (int) id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        for (T item : collection) item.save();
    }

    public static Query where(String... conditions) {
        return new Query().where(conditions);
    }

    public static Query order(String column) {
        return new Query().order(column);
    }

    /** conditions[0] is the WHERE clause, the rest its "?" arguments; none deletes every row. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String clause = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        return database(modelClass).delete(table(modelClass), clause, args);
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return database(modelClass).update(table(modelClass), values, "id = ?", new String[]{String.valueOf(id)});
    }

    /** A query built by where(...) and order(...), run by find(Class). */
    public static class Query {
        private String[] conditions = new String[0];
        private String order;

        public Query where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public Query order(String column) {
            this.order = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String clause = conditions.length > 0 ? conditions[0] : null;
            String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
            List<T> list = new ArrayList<>();
            try (Cursor c = database(modelClass).query(table(modelClass), null, clause, args, null, null, order)) {
                while (c.moveToNext()) {
                    T item = modelClass.newInstance();
                    for (Field f : allFields(modelClass)) {
                        int i = c.getColumnIndex(f.getName());
                        if (i < 0 || c.isNull(i)) continue;
                        Class<?> t = f.getType();
                        if (t == int.class) f.setInt(item, c.getInt(i));
                        else if (t == long.class) f.setLong(item, c.getLong(i));
                        else if (t == boolean.class) f.setBoolean(item, c.getInt(i) != 0);
                        else if (t == float.class) f.setFloat(item, c.getFloat(i));
                        else if (t == double.class) f.setDouble(item, c.getDouble(i));
                        else f.set(item, c.getString(i));
                    }
                    list.add(item);
                }
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return list;
        }
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    /** The instance fields of the model class, id included, made accessible. */
    private static List<Field> allFields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = allFields(modelClass);
        list.remove(idField(modelClass));
        return list;
    }

    private static Field idField(Class<?> modelClass) {
        for (Field f : allFields(modelClass)) {
            if (f.getName().equalsIgnoreCase("id")) return f;
        }
        return null;
    }

    /**
     * Opens the app's database once per application context and creates the model's table on
     * its first use.
     */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        Context context = LitePalApplication.getContext();
        if (db == null || openedFor != context) {
            if (db != null) db.close();
            // The file name is fixed as litepal.db, whereas LitePal takes the database name and
            // version from assets/litepal.xml.
            db = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
            openedFor = context;
            created.clear();
        }
        // Tables are created per class on first use here, not from litepal.xml's mapping list when
        // the database is created. CREATE TABLE IF NOT EXISTS leaves an existing table's columns
        // as they are.
        if (created.add(modelClass)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(modelClass)
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field f : fields(modelClass)) {
                Class<?> t = f.getType();
                String type = t == String.class ? "TEXT"
                        : (t == float.class || t == double.class) ? "REAL" : "INTEGER";
                sql.append(", ").append(f.getName()).append(' ').append(type);
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }
}
