/*
 * Sets up the greenDAO database that holds the single DRAW_DB table. The static helpers create or
 * drop that table. The constructors register DrawDbDao under SCHEMA_VERSION, and newSession builds
 * DaoSessions from the registered configurations. OpenHelper hooks table creation and upgrade into
 * the database open callbacks.
 */
package com.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry to the app's greenDAO database: creates the tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both DaoMaster and OpenHelper pass this value. Raising it makes onUpgrade run on existing
     * database files.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        DrawDbDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        DrawDbDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which every DaoSession copies its DrawDbDao
        // configuration from.
        registerDaoClass(DrawDbDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope caches loaded entities for the lifetime of that session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables when the database file is new.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Any version change drops the table, so every stored drawing is lost before the empty
            // table is recreated.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
