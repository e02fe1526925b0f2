/*
 * Creates and upgrades the SQLite table behind the shopping cart. onCreate defines an
 * autoincrement id plus shop, good and format ids, name, format text, price, count, goodscatid,
 * stock, goodscx and goodscxnum; ids and price are stored as text and counts as integers. The
 * caller passes the database name and version in through the constructor.
 */
package dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the cart database that DBUtil reads and writes: one row per good and format in a shop.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "shopcart.db";
    public static final String TABLE_NAME = "shopcart";

    public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (id integer primary key autoincrement,"
                + " shop_id varchar(60), good_id varchar(60), format_id varchar(60), good_name varchar(255),"
                + " good_format varchar(255), good_price varchar(60), good_count integer, goodscatid integer,"
                + " good_stock integer, goodscx varchar(60), goodscxnum integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 购物车只是临时数据，升级时重建
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        // Reuses onCreate so the rebuilt table has exactly the current schema.
        onCreate(db);
    }
}
