/*
 * Maps TBL_MONTHLY_LIST entities to and from the SQLite table TBL__MONTHLY__LIST through
 * greenDAO's AbstractDao, keyed by the product id string. createTable and dropTable manage the
 * schema. bindValues writes an entity's ten values into a prepared statement. readKey and the two
 * readEntity overloads read them back from a cursor, starting at a given column offset. Column
 * positions in Properties, the CREATE TABLE column order, the bind indexes (always one higher) and
 * the cursor offsets must stay in step, so changing a column means changing all four.
 */
package com.rensaza.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TBL_MONTHLY_LISTDao extends AbstractDao<TBL_MONTHLY_LIST, String> {

    /**
     * The table and column names double each underscore of the entity names. The same table
     * literal is also written out in createTable and dropTable, so a rename must touch all three.
     */
    public static final String TABLENAME = "TBL__MONTHLY__LIST";

    /**
     * Properties of entity TBL_MONTHLY_LIST.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name. Only FLD_PRODUCT_ID sets the primary-key flag, and each ordinal equals the cursor
         * offset used when reading that column.
         */
        public final static Property FLD_PRODUCT_ID = new Property(0, String.class, "FLD_PRODUCT_ID", true, "FLD__PRODUCT__ID");
        public final static Property FLD_CAT_ID = new Property(1, String.class, "FLD_CAT_ID", false, "FLD__CAT__ID");
        public final static Property FLD_SUBCAT_ID = new Property(2, String.class, "FLD_SUBCAT_ID", false, "FLD__SUBCAT__ID");
        public final static Property FLD_PRODUCT_CODE = new Property(3, String.class, "FLD_PRODUCT_CODE", false, "FLD__PRODUCT__CODE");
        public final static Property FLD_RATE = new Property(4, double.class, "FLD_RATE", false, "FLD__RATE");
        public final static Property FLD_MRP = new Property(5, double.class, "FLD_MRP", false, "FLD__MRP");
        public final static Property FLD_WEIGHT_UNIT = new Property(6, String.class, "FLD_WEIGHT_UNIT", false, "FLD__WEIGHT__UNIT");
        public final static Property FLD_PRODUCT_NAME = new Property(7, String.class, "FLD_PRODUCT_NAME", false, "FLD__PRODUCT__NAME");
        public final static Property FLD_PRODUCT_TOTAL_QUANTITY = new Property(8, int.class, "FLD_PRODUCT_TOTAL_QUANTITY", false, "FLD__PRODUCT__TOTAL__QUANTITY");
        public final static Property FLD_PRODUCT_TOTAL_AMOUNT = new Property(9, double.class, "FLD_PRODUCT_TOTAL_AMOUNT", false, "FLD__PRODUCT__TOTAL__AMOUNT");
    }


    public TBL_MONTHLY_LISTDao(DaoConfig config) {
        super(config);
    }

    public TBL_MONTHLY_LISTDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column is NOT NULL, so the database rejects an insert or update that would store
        // NULL in any of them, including the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"TBL__MONTHLY__LIST\" (" +
                "\"FLD__PRODUCT__ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: FLD_PRODUCT_ID
                "\"FLD__CAT__ID\" TEXT NOT NULL ," + // 1: FLD_CAT_ID
                "\"FLD__SUBCAT__ID\" TEXT NOT NULL ," + // 2: FLD_SUBCAT_ID
                "\"FLD__PRODUCT__CODE\" TEXT NOT NULL ," + // 3: FLD_PRODUCT_CODE
                "\"FLD__RATE\" REAL NOT NULL ," + // 4: FLD_RATE
                "\"FLD__MRP\" REAL NOT NULL ," + // 5: FLD_MRP
                "\"FLD__WEIGHT__UNIT\" TEXT NOT NULL ," + // 6: FLD_WEIGHT_UNIT
                "\"FLD__PRODUCT__NAME\" TEXT NOT NULL ," + // 7: FLD_PRODUCT_NAME
                "\"FLD__PRODUCT__TOTAL__QUANTITY\" INTEGER NOT NULL ," + // 8: FLD_PRODUCT_TOTAL_QUANTITY
                "\"FLD__PRODUCT__TOTAL__AMOUNT\" REAL NOT NULL );"); // 9: FLD_PRODUCT_TOTAL_AMOUNT
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TBL__MONTHLY__LIST\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TBL_MONTHLY_LIST entity) {
        // The statement is reused across entities, so clearing matters. When the id is null its
        // bind is skipped; clearing leaves index 1 as NULL instead of the previous entity's id,
        // and the NOT NULL primary key then rejects the row.
        stmt.clearBindings();
 
        String FLD_PRODUCT_ID = entity.getFLD_PRODUCT_ID();
        if (FLD_PRODUCT_ID != null) {
            stmt.bindString(1, FLD_PRODUCT_ID);
        }
        // Unlike the id, the remaining string fields are bound with no null check, because their
        // columns are declared NOT NULL.
        stmt.bindString(2, entity.getFLD_CAT_ID());
        stmt.bindString(3, entity.getFLD_SUBCAT_ID());
        stmt.bindString(4, entity.getFLD_PRODUCT_CODE());
        stmt.bindDouble(5, entity.getFLD_RATE());
        stmt.bindDouble(6, entity.getFLD_MRP());
        stmt.bindString(7, entity.getFLD_WEIGHT_UNIT());
        stmt.bindString(8, entity.getFLD_PRODUCT_NAME());
        // The int quantity widens to long for the INTEGER column and comes back through
        // cursor.getInt in both readEntity overloads.
        stmt.bindLong(9, entity.getFLD_PRODUCT_TOTAL_QUANTITY());
        stmt.bindDouble(10, entity.getFLD_PRODUCT_TOTAL_AMOUNT());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway through a wider cursor; the key is
        // column offset + 0, for example column 3 when offset is 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TBL_MONTHLY_LIST readEntity(Cursor cursor, int offset) {
        // The constructor takes only the first eight columns, so quantity and total amount are
        // filled in afterwards through setters.
        TBL_MONTHLY_LIST entity = new TBL_MONTHLY_LIST(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // FLD_PRODUCT_ID
            cursor.getString(offset + 1), // FLD_CAT_ID
            cursor.getString(offset + 2), // FLD_SUBCAT_ID
            cursor.getString(offset + 3), // FLD_PRODUCT_CODE
            cursor.getDouble(offset + 4), // FLD_RATE
            cursor.getDouble(offset + 5), // FLD_MRP
            cursor.getString(offset + 6), // FLD_WEIGHT_UNIT
            cursor.getString(offset + 7) // FLD_PRODUCT_NAME
        );
        entity.setFLD_PRODUCT_TOTAL_QUANTITY(cursor.getInt(offset + 8));
        entity.setFLD_PRODUCT_TOTAL_AMOUNT(cursor.getDouble(offset + 9));
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TBL_MONTHLY_LIST entity, int offset) {
        // Overwrites all ten fields of an existing entity in place, using the same offsets as the
        // creating overload.
        entity.setFLD_PRODUCT_ID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFLD_CAT_ID(cursor.getString(offset + 1));
        entity.setFLD_SUBCAT_ID(cursor.getString(offset + 2));
        entity.setFLD_PRODUCT_CODE(cursor.getString(offset + 3));
        entity.setFLD_RATE(cursor.getDouble(offset + 4));
        entity.setFLD_MRP(cursor.getDouble(offset + 5));
        entity.setFLD_WEIGHT_UNIT(cursor.getString(offset + 6));
        entity.setFLD_PRODUCT_NAME(cursor.getString(offset + 7));
        entity.setFLD_PRODUCT_TOTAL_QUANTITY(cursor.getInt(offset + 8));
        entity.setFLD_PRODUCT_TOTAL_AMOUNT(cursor.getDouble(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(TBL_MONTHLY_LIST entity, long rowId) {
        // The key is the entity's own string id, so the SQLite rowId from the insert is not used.
        return entity.getFLD_PRODUCT_ID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(TBL_MONTHLY_LIST entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getFLD_PRODUCT_ID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
