/*
 * Base SQLite helper that, when the database is first created, runs one CREATE TABLE statement per
 * class given to the constructor and then calls the subclass's create hook. Upgrades go straight
 * to the subclass.
 */
package com.mivato.dbmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivato.dbmodule.util.SqlUtil;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

    private Class<?>[] mClassArray;

    public DatabaseHelper(Context context, String name, int version, Class<?>... classes) {
        super(context, name, null, version);
        this.mClassArray = classes;
    }

    public abstract void create(SQLiteDatabase db);

    public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in the order the classes were passed and before create(db), so the
        // hook can rely on them; with no classes only the hook runs.
        for (Class<?> aClass : mClassArray) {
            String createTableSql = SqlUtil.getCreateTableSql(aClass);
            db.execSQL(createTableSql);
        }

        create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No tables are dropped or rebuilt here, so all migration between versions is left to
        // upgrade.
        upgrade(db, oldVersion, newVersion);
    }

    public Class<?>[] getClassArray() {
        return mClassArray;
    }
}
