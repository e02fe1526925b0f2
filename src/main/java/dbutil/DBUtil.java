/*
 * Static helpers that store, count and price cart rows in the table named by
 * DBOpenHelper.TABLE_NAME. Every method builds a fresh helper at version 7, opens the database,
 * runs one insert, update, delete or query keyed by shop id, good id, format id or category, and
 * closes the database before returning, so no connection outlives a call. CartChangeDataBase
 * layers its one-step changes on the count reads and updates here, while the sum methods give
 * totals per shop or per category list.
 */
package dbutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import bean.CartGoodBean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DBUtil {

    /**
     * Schema version passed to every new helper; changing it makes SQLiteOpenHelper run its
     * version-change handling on the next open.
     */
    private static int dbversion = 7;

    /**
     * Each call creates a new helper, so the caller must close the returned database, as every
     * method here does.
     */
    private static SQLiteDatabase getWriteDataBase(Context activity) {
        DBOpenHelper dbOpenHelper = new DBOpenHelper(activity, DBOpenHelper.DATABASE_NAME, null, dbversion);
        return dbOpenHelper.getWritableDatabase();
    }

    private static SQLiteDatabase getReadDataBase(Context activity) {
        DBOpenHelper dbOpenHelper = new DBOpenHelper(activity, DBOpenHelper.DATABASE_NAME, null, dbversion);
        return dbOpenHelper.getReadableDatabase();
    }


    /**
     * Adds one row per call without looking for an existing row, so inserting the same id twice
     * leaves two rows; queryGoodCount then sums both while queryFormatCount reads only the first.
     */
    public static void insertData(Context activity, CartGoodBean goods) {
        SQLiteDatabase write = getWriteDataBase(activity);

        ContentValues contentValues = new ContentValues();

        // shop_id, good_id and format_id are the keys that the deletes, updates and queries below
        // match on.
        contentValues.put("shop_id", goods.getShopId());
        contentValues.put("good_id", goods.getGoodId());
        contentValues.put("format_id", goods.getFormatId());
        contentValues.put("good_name", goods.getName());
        contentValues.put("good_format", goods.getFormat());
        contentValues.put("good_price", goods.getPrice());
        contentValues.put("good_count", goods.getCount());
        contentValues.put("goodscatid", goods.getGoodscatid());

        contentValues.put("good_stock", goods.getGoodstock());
        contentValues.put("goodscx", goods.getGoodscx());
        contentValues.put("goodscxnum", goods.getGoodscxnum());

        write.insert(DBOpenHelper.TABLE_NAME, null, contentValues);

        write.close();
    }

    /**
     * Removes every cart row of one shop; no match is not an error.
     */
    public static void deleteDataFormShopId(Context activity, String shopId) {
        SQLiteDatabase write = getWriteDataBase(activity);
        String where = " shop_id=?";
        String[] strings = new String[]{shopId};
        write.delete(DBOpenHelper.TABLE_NAME, where, strings);
        write.close();
    }


    /**
     * Removes all rows with this good id, whatever their format id.
     */
    public static void deleteDataFormGoodId(Context activity, String goodId) {
        SQLiteDatabase write = getWriteDataBase(activity);
        String where = " good_id=?";
        String[] strings = new String[]{goodId};
        write.delete(DBOpenHelper.TABLE_NAME, where, strings);
        write.close();
    }

    public static void deleteDataFormFormatId(Context activity, String formatId) {
        SQLiteDatabase write = getWriteDataBase(activity);
        String where = " format_id=?";
        String[] strings = new String[]{formatId};

        write.delete(DBOpenHelper.TABLE_NAME, where, strings);
        write.close();
    }


    /**
     * Sets count and price on every row with this good id; nothing else in those rows changes.
     */
    public static void updateCountData(Context activity, int count, String goodId,String price) {
        SQLiteDatabase write = getWriteDataBase(activity);
        ContentValues cv = new ContentValues();
        cv.put("good_count", count);
        cv.put("good_price", price);
        String where = " good_id=?";
        String[] strings = new String[]{goodId};
        write.update(DBOpenHelper.TABLE_NAME, cv, where, strings);
        write.close();
    }

    /**
     * Also replaces good_stock, goodscx and goodscxnum, so all five values are written to every
     * row with this good id.
     */
    public static void updateCountData(Context activity, int count, String goodId, String stock, String cx, String cxnum,String price) {
        SQLiteDatabase write = getWriteDataBase(activity);
        ContentValues cv = new ContentValues();
        cv.put("good_count", count);
        cv.put("good_stock", stock);
        cv.put("goodscx", cx);
        cv.put("goodscxnum", cxnum);
        cv.put("good_price", price);
        String where = " good_id=?";
        String[] strings = new String[]{goodId};
        write.update(DBOpenHelper.TABLE_NAME, cv, where, strings);
        write.close();
    }

    /**
     * Like updateCountData but matched on format_id, so it changes only rows of that format.
     */
    public static void updateFormatCountData(Context activity, int count, String formatId,String price) {
        SQLiteDatabase write = getWriteDataBase(activity);
        ContentValues cv = new ContentValues();
        cv.put("good_count", count);
        cv.put("good_price", price);
        String where = " format_id=? ";
        String[] strings = new String[]{formatId};
        write.update(DBOpenHelper.TABLE_NAME, cv, where, strings);
        write.close();
    }

    /**
     * Format-keyed form of the five-value update: count, stock, goodscx, goodscxnum and price on
     * every row with this format id.
     */
    public static void updateFormatCountData(Context activity, int count, String formatId, String stock, String cx, String cxnum,String price) {
        SQLiteDatabase write = getWriteDataBase(activity);
        ContentValues cv = new ContentValues();
        cv.put("good_count", count);
        cv.put("good_stock", stock);
        cv.put("goodscx", cx);
        cv.put("goodscxnum", cxnum);
        cv.put("good_price", price);
        String where = " format_id=?  ";
        String[] strings = new String[]{formatId};
        write.update(DBOpenHelper.TABLE_NAME, cv, where, strings);
        write.close();
    }

    /**
     * Returns the first row with this format id as a bean, or null when none matches; count,
     * category, stock and goodscxnum are read as ints.
     */
    public static CartGoodBean oneProduct(Context activity, String formatId) {

        CartGoodBean goods = null;
        SQLiteDatabase writableDatabase = getWriteDataBase(activity);
        Cursor query = writableDatabase.query(DBOpenHelper.TABLE_NAME, new String[]{"shop_id", "good_id", "format_id", "good_name",
                "good_format", "good_price", "good_count", "goodscatid", "good_stock", "goodscx", "goodscxnum"}, " format_id=?", new String[]{formatId}, null, null, null);
        if (query.moveToNext()) {
            goods = new CartGoodBean();
            goods.setShopId(query.getString(query.getColumnIndex("shop_id")));
            goods.setGoodId(query.getString(query.getColumnIndex("good_id")));
            goods.setFormatId(query.getString(query.getColumnIndex("format_id")));
            goods.setName(query.getString(query.getColumnIndex("good_name")));
            goods.setFormat(query.getString(query.getColumnIndex("good_format")));
            goods.setPrice(query.getString(query.getColumnIndex("good_price")));
            goods.setCount(query.getInt(query.getColumnIndex("good_count")));
            goods.setGoodscatid(query.getInt(query.getColumnIndex("goodscatid")));

            goods.setGoodstock(query.getInt(query.getColumnIndex("good_stock")));
            goods.setGoodscx(query.getString(query.getColumnIndex("goodscx")));
            goods.setGoodscxnum(query.getInt(query.getColumnIndex("goodscxnum")));

            // Logs the stored stock text at error level on every successful lookup.
            Log.e("购物车添加商品", query.getString(query.getColumnIndex("good_stock"))+"eeeeeeeeeeeee");

        }
        query.close();
        writableDatabase.close();
        return goods;
    }

    /**
     * Same mapping as oneProduct but matched on good id; when one good has several rows, only the
     * first is returned.
     */
    public static CartGoodBean oneGoods(Context activity, String goodId) {

        CartGoodBean goods = null;
        SQLiteDatabase writableDatabase = getWriteDataBase(activity);
        Cursor query = writableDatabase.query(DBOpenHelper.TABLE_NAME, new String[]{"shop_id", "good_id", "format_id", "good_name",
                "good_format", "good_price", "good_count", "goodscatid", "good_stock", "goodscx", "goodscxnum"}, " good_id=?", new String[]{goodId}, null, null, null);
        if (query.moveToNext()) {
            goods = new CartGoodBean();
            goods.setShopId(query.getString(query.getColumnIndex("shop_id")));
            goods.setGoodId(query.getString(query.getColumnIndex("good_id")));
            goods.setFormatId(query.getString(query.getColumnIndex("format_id")));
            goods.setName(query.getString(query.getColumnIndex("good_name")));
            goods.setFormat(query.getString(query.getColumnIndex("good_format")));
            goods.setPrice(query.getString(query.getColumnIndex("good_price")));
            goods.setCount(query.getInt(query.getColumnIndex("good_count")));
            goods.setGoodscatid(query.getInt(query.getColumnIndex("goodscatid")));

            goods.setGoodstock(query.getInt(query.getColumnIndex("good_stock")));
            goods.setGoodscx(query.getString(query.getColumnIndex("goodscx")));
            goods.setGoodscxnum(query.getInt(query.getColumnIndex("goodscxnum")));

        }
        query.close();
        writableDatabase.close();
        return goods;
    }

    /**
     * Maps each row of the shop to a bean in the order SQLite returns them; an unknown shop gives
     * an empty list, never null.
     */
    public static List<CartGoodBean> queryShopData(Context activity, String shopId) {
        List<CartGoodBean> list = new ArrayList<>();
        CartGoodBean goods;
        SQLiteDatabase writableDatabase = getWriteDataBase(activity);
        Cursor query = writableDatabase.query(DBOpenHelper.TABLE_NAME, new String[]{"shop_id", "good_id", "format_id", "good_name",
                "good_format", "good_price", "good_count", "goodscatid", "good_stock", "goodscx", "goodscxnum"}, " shop_id=?", new String[]{shopId}, null, null, null);
        while (query.moveToNext()) {
            goods = new CartGoodBean();
            goods.setShopId(query.getString(query.getColumnIndex("shop_id")));
            goods.setGoodId(query.getString(query.getColumnIndex("good_id")));
            goods.setFormatId(query.getString(query.getColumnIndex("format_id")));
            goods.setName(query.getString(query.getColumnIndex("good_name")));
            goods.setFormat(query.getString(query.getColumnIndex("good_format")));
            goods.setPrice(query.getString(query.getColumnIndex("good_price")));
            goods.setCount(query.getInt(query.getColumnIndex("good_count")));
            goods.setGoodscatid(query.getInt(query.getColumnIndex("goodscatid")));

            goods.setGoodstock(query.getInt(query.getColumnIndex("good_stock")));
            goods.setGoodscx(query.getString(query.getColumnIndex("goodscx")));
            goods.setGoodscxnum(query.getInt(query.getColumnIndex("goodscxnum")));

            list.add(goods);
        }
        query.close();
        writableDatabase.close();
        return list;
    }

    /**
     * Only the first matching row is read; 0 is returned when no row exists, which
     * CartChangeDataBase treats as an absent item.
     */
    public static int queryFormatCount(Context activity, String formatId) {
        int format = 0;

        SQLiteDatabase readableDatabase = getReadDataBase(activity);
        Cursor query = readableDatabase.query(DBOpenHelper.TABLE_NAME, new String[]{"good_count"},
                " format_id=?", new String[]{formatId}, null, null, null);
        if (query.moveToNext()) {
            format = query.getInt(query.getColumnIndex("good_count"));

        }

        query.close();
        readableDatabase.close();
        return format;
    }

    /**
     * Sums good_count over all rows for the good, so one good stored under two formats with counts
     * 2 and 3 gives 5.
     */
    public static int queryGoodCount(Context activity, String goodId) {
        int goodsCount = 0;

        SQLiteDatabase readableDatabase = getReadDataBase(activity);
        Cursor query = readableDatabase.query(DBOpenHelper.TABLE_NAME, new String[]{"good_count"},
                " good_id=?", new String[]{goodId}, null, null, null);
        while (query.moveToNext()) {
            goodsCount += query.getInt(query.getColumnIndex("good_count"));

        }
        query.close();
        readableDatabase.close();
        return goodsCount;
    }

    /**
     * Total item count for a shop: rows with counts 1, 2 and 4 give 7, and an unknown shop gives
     * 0.
     */
    public static int queryShopCount(Context activity, String shopId) {
        int goodsCount = 0;
        SQLiteDatabase db = getReadDataBase(activity);
        Cursor query = db.query(DBOpenHelper.TABLE_NAME,
                new String[]{"good_count"},
                " shop_id=?",
                new String[]{shopId},
                null,
                null,
                null);
        while (query.moveToNext()) {
            goodsCount += query.getInt(query.getColumnIndex("good_count"));
        }
        query.close();
        db.close();
        return goodsCount;
    }

    /**
     * Sums unit price times count over the shop's rows: price text 12.5 with count 2 plus 3 with
     * count 1 gives 28.0. good_price must hold text Double.parseDouble accepts, or the parse
     * throws.
     */
    public static double queryShopPrice(Context activity, String shopId) {
        SQLiteDatabase db = getReadDataBase(activity);
        Cursor query = db.query(DBOpenHelper.TABLE_NAME,
                new String[]{"good_price,good_count"},
                " shop_id=?",
                new String[]{shopId},
                null,
                null,
                null);
        double price = 0;
        while (query.moveToNext()) {
            double unitPrice = Double.parseDouble(query.getString(query.getColumnIndex("good_price")));
            double count = query.getInt(query.getColumnIndex("good_count"));
            price += count * unitPrice;
        }
        query.close();
        db.close();

        return price;
    }

    public static int queryGoodByCatCount(Context activity, List<Object> goodByCatId, String cats) {
        int giftnum = 0;
        // A cats value that is empty or 0 skips the query and returns 0.
        if (!cats.equals(null) && !cats.equals("") && !cats.equals("0")) {
            // 列表不为空时，用列表中的分类id拼接出查询条件
            if (goodByCatId.size() > 0) {
                for (int i = 0; i < goodByCatId.size(); i++) {
                    if (i == 0) {
                        // The list replaces cats entirely: a list of 3 and 7 with cats 5 gives
                        // 3,7, so cats itself is used only when the list is empty.
                        cats = "" + goodByCatId.get(i);
                    } else {
                        cats = cats + "," + goodByCatId.get(i);
                    }

                }
            }
            // Only numeric ids reach the text that is concatenated into the IN clause.
            cats = toNumericList(cats);
            SQLiteDatabase query = getReadDataBase(activity);
            // With ids 3 and 7 the condition reads goodscatid in(3,7); the aggregate returns one
            // row, so the loop adds its sum once.
            Cursor cursor = query.rawQuery("select sum(good_count) as shuliang from " + DBOpenHelper.TABLE_NAME + " where goodscatid in(" + cats + ")  order by id desc ", null);

            while (cursor.moveToNext()) {
                giftnum = giftnum + cursor.getInt(cursor.getColumnIndex("shuliang"));
            }
            cursor.close();
            query.close();
        }
        return giftnum;
    }


    /**
     * Splits on commas, trims each part and rewrites it through BigDecimal, dropping parts that
     * are not numbers: " 5 , abc, 1e2, 007" becomes 5,100,7. Input with no numbers gives an empty
     * string.
     */
    private static String toNumericList(String ids) {
        StringBuilder sb = new StringBuilder();
        for (String part : ids.split(",")) {
            try {
                String number = new BigDecimal(part.trim()).toPlainString();
                // The comma goes before every number but the first, so skipped parts leave no
                // empty slots.
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(number);
            } catch (NumberFormatException e) {
                // 非数字的分类id不参与查询
            }
        }
        return sb.toString();
    }

    /**
     * Reads every cart row of every shop; the full select still lets each column be found by name.
     */
    public static List<CartGoodBean> queryAllData(Context activity) {
        List<CartGoodBean> list = new ArrayList<>();
        CartGoodBean goods;
        SQLiteDatabase writableDatabase = getWriteDataBase(activity);
        Cursor query = writableDatabase.query(DBOpenHelper.TABLE_NAME, null, null, null, null, null, null);
        while (query.moveToNext()) {
            goods = new CartGoodBean();
            goods.setShopId(query.getString(query.getColumnIndex("shop_id")));
            goods.setGoodId(query.getString(query.getColumnIndex("good_id")));
            goods.setFormatId(query.getString(query.getColumnIndex("format_id")));
            goods.setName(query.getString(query.getColumnIndex("good_name")));
            goods.setFormat(query.getString(query.getColumnIndex("good_format")));
            goods.setPrice(query.getString(query.getColumnIndex("good_price")));
            goods.setCount(query.getInt(query.getColumnIndex("good_count")));
            goods.setGoodscatid(query.getInt(query.getColumnIndex("goodscatid")));

            goods.setGoodstock(query.getInt(query.getColumnIndex("good_stock")));
            goods.setGoodscx(query.getString(query.getColumnIndex("goodscx")));
            goods.setGoodscxnum(query.getInt(query.getColumnIndex("goodscxnum")));

            list.add(goods);
        }
        query.close();
        writableDatabase.close();
        return list;
    }


    /**
     * Empties the cart table for all shops, keeping the table itself.
     */
    public static void deleateAllData(Context activity) {
        SQLiteDatabase writableDatabase = getWriteDataBase(activity);

        writableDatabase.execSQL("DELETE FROM " + DBOpenHelper.TABLE_NAME);
        writableDatabase.close();
    }

}
