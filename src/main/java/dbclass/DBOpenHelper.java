/*
 * Opens the waimairen.db SQLite database at schema version 19 and defines its twelve tables, among
 * them notes and city, which NotesService and CityService read and write. Any version change drops
 * every table and rebuilds the schema through onCreate, so all stored rows are lost on upgrade.
 */
package dbclass;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    private final static String name="waimairen.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases the next
     * time one is opened.
     */
    private final static int version=19;

    public DBOpenHelper(Context context){
        super(context,name,null,version);
    }
    @Override
    public void onCreate(SQLiteDatabase db){
        // Tables other than notes and city use IF NOT EXISTS, so running these statements again
        // leaves those tables as they are.
        db.execSQL("CREATE TABLE IF NOT EXISTS area (id integer,parent_id integer, name varchar(60), lng varchar(60),lat varchar(60))");
        db.execSQL("CREATE TABLE IF NOT EXISTS address (id integer primary key autoincrement, contactname varchar(60), phone varchar(60),address varchar(120),is_default integer,sex varchar(10))");
        db.execSQL("CREATE TABLE IF NOT EXISTS collect (ShopId integer, JuLi varchar(60), LimitCost varchar(60),Sellcount varchar(60),ShopImg varchar(255),OpenType carchar(1),sureimg varchar(255),sendtype varchar(1),pscost varchar(10))");
        db.execSQL("CREATE TABLE IF NOT EXISTS cart (shopid integer,typeid varchar(60),goodsid integer, goodsname varchar(255),goodscount varchar(100),goodscost varchar(100),pid varchar(100),pnum varchar(100),cxnum varchar(100),type varchar(10),goodid2 varchar(100),stock varchar(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS shoptype (id integer,name varchar(255),cattype integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS mapaddress (id integer primary key autoincrement, name varchar(120), lat varchar(60),lng varchar(120))");
        db.execSQL("CREATE TABLE IF NOT EXISTS appmodule ( name varchar(120), imgurl varchar(225),is_display integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS ztlist ( name varchar(120), img varchar(225),is_custom integer,cx_type integer,id integer,showtype integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS appadv ( name varchar(120), img varchar(225),type integer,activity varchar(100),id integer,param varchar(50))");
        // notes and city lack IF NOT EXISTS, so these statements throw if the tables exist; this
        // works because onCreate runs only on a new file or after onUpgrade has dropped both. Each
        // table has an autoincrement id, used for ordering and trimming, and an _id column the
        // services leave empty.
        db.execSQL("CREATE TABLE notes (id integer primary key autoincrement,_id varchar(64),content text)");
        db.execSQL("CREATE TABLE city (id integer primary key autoincrement,_id varchar(64),content text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS livephoto ( type varchar(120),name varchar(120), img varchar(225),id integer)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS area");
        db.execSQL("DROP TABLE IF EXISTS address");
        db.execSQL("DROP TABLE IF EXISTS collect");
        db.execSQL("DROP TABLE IF EXISTS cart");
        db.execSQL("DROP TABLE IF EXISTS shoptype");
        db.execSQL("DROP TABLE IF EXISTS mapaddress");
        db.execSQL("DROP TABLE IF EXISTS appmodule");
        db.execSQL("DROP TABLE IF EXISTS appadv");
        db.execSQL("DROP TABLE IF EXISTS ztlist");
        db.execSQL("DROP TABLE IF EXISTS livephoto");
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS city");
        onCreate(db);
    }


}
