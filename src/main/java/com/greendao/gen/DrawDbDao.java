/*
 * Maps DrawDb entities to rows of DRAW_DB. createTable and dropTable manage the schema. bindValues
 * writes an entity's fields into an insert or update statement, while readKey and readEntity
 * rebuild entities from a cursor, and updateKeyAfterInsert writes the new row id back. Each
 * Property ordinal must agree with its bind index (ordinal + 1) and its cursor position (offset +
 * ordinal); a column added in one place and not the others shifts every value after it.
 */
package com.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fentalor.stock.module.quote.view.drawLine.db.DrawDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table "DRAW_DB" (the drawings of DrawDataManager), in the form greenDAO's generator
 * gives its DAOs.
 */
public class DrawDbDao extends AbstractDao<DrawDb, Long> {

    public static final String TABLENAME = "DRAW_DB";

    /** Columns of the table, in the order bindValues and readEntity use. */
    public static class Properties {
        /**
         * The primary key stored as "_id". Being a Long, it is null until the entity has been
         * inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Market = new Property(2, String.class, "market", false, "MARKET");
        /**
         * KLineType and DrawType are primitive ints and NOT NULL columns, so they are bound and
         * read without null checks.
         */
        public final static Property KLineType = new Property(3, int.class, "kLineType", false, "K_LINE_TYPE");
        public final static Property DrawType = new Property(4, int.class, "drawType", false, "DRAW_TYPE");
        public final static Property DrawConfigJson = new Property(5, String.class, "drawConfigJson", false, "DRAW_CONFIG_JSON");
        public final static Property PointJson = new Property(6, String.class, "pointJson", false, "POINT_JSON");
        public final static Property DrawText = new Property(7, String.class, "drawText", false, "DRAW_TEXT");
        public final static Property Uuid = new Property(8, String.class, "uuid", false, "UUID");
    }

    public DrawDbDao(DaoConfig config) {
        super(config);
    }

    public DrawDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, creating over an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"DRAW_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CODE\" TEXT," +
                "\"MARKET\" TEXT," +
                "\"K_LINE_TYPE\" INTEGER NOT NULL ," +
                "\"DRAW_TYPE\" INTEGER NOT NULL ," +
                "\"DRAW_CONFIG_JSON\" TEXT," +
                "\"POINT_JSON\" TEXT," +
                "\"DRAW_TEXT\" TEXT," +
                "\"UUID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRAW_DB\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DrawDb entity) {
        // Clearing first makes every field left unbound below store as NULL, rather than keeping a
        // value from an earlier entity on a reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves _id unbound, so AUTOINCREMENT assigns the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getCode());
        bindString(stmt, 3, entity.getMarket());
        stmt.bindLong(4, entity.getKLineType());
        stmt.bindLong(5, entity.getDrawType());
        bindString(stmt, 6, entity.getDrawConfigJson());
        bindString(stmt, 7, entity.getPointJson());
        bindString(stmt, 8, entity.getDrawText());
        bindString(stmt, 9, entity.getUuid());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DrawDb entity) {
        // The raw SQLite statement is wrapped so both statement types share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /**
     * A null value is skipped, which after clearBindings stores SQL NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column read, at the given offset.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DrawDb readEntity(Cursor cursor, int offset) {
        DrawDb entity = new DrawDb();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DrawDb entity, int offset) {
        // offset is where this entity's columns start in the cursor. With offset 0, CODE comes
        // from position 1 and UUID from position 8.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMarket(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Read with getInt directly; the NOT NULL constraint keeps a value present.
        entity.setKLineType(cursor.getInt(offset + 3));
        entity.setDrawType(cursor.getInt(offset + 4));
        entity.setDrawConfigJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPointJson(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDrawText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUuid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(DrawDb entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DrawDb entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DrawDb entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO issue UPDATE statements for DrawDb rows.
        return true;
    }
}
