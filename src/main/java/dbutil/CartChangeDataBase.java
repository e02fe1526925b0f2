/*
 * Steps a cart item's quantity up or down by one, keyed either by good id or by format id, using
 * DBUtil's count reads, updates and deletes.
 */
package dbutil;

import android.content.Context;

public class CartChangeDataBase {

    /**
     * Writes the current count plus one with the given price; a matching row must already exist,
     * because an update inserts nothing.
     */
    public static void addCart(Context activity, String goodId, String price) {
        int goodsCount = DBUtil.queryGoodCount(activity, goodId);
        DBUtil.updateCountData(activity, goodsCount + 1, goodId, price);
    }

    public static void addFormatCart(Context activity, String formatId, String price) {
        int goodsCount = DBUtil.queryFormatCount(activity, formatId);
        DBUtil.updateFormatCountData(activity, goodsCount + 1, formatId, price);
    }

    /**
     * Returns the count left: 3 becomes 2, while 1 or 0 deletes the matching rows and returns 0.
     */
    public static int delCart(Context activity, String goodId, String price) {
        int goodsCount = DBUtil.queryGoodCount(activity, goodId);
        if (goodsCount > 1)
            DBUtil.updateCountData(activity, --goodsCount, goodId, price);
        else {
            goodsCount = 0;
            DBUtil.deleteDataFormGoodId(activity, goodId);
        }
        return goodsCount;
    }

    /**
     * Same as delCart by format id: a count of 2 becomes 1, and 1 or 0 deletes the rows and
     * returns 0.
     */
    public static int delFormatCart(Context activity, String formatId, String price) {
        int product = DBUtil.queryFormatCount(activity, formatId);

        if (product > 1)
            DBUtil.updateFormatCountData(activity, --product, formatId, price);
        else {
            product = 0;
            DBUtil.deleteDataFormFormatId(activity, formatId);
        }
        return product;
    }


}
