/*
 * Decides whether one more unit of a goods item, or of one of its spec variants when productId is
 * non-empty, may be added to the local cart. If it may, the id and a price go to
 * CartChangeDataBase; if not, a toast is shown. Each add method first reads the current cart count
 * through DBUtil and compares it with stock. Then, for items whose is_cx is 1 and whose cxnum is
 * non-zero, it compares that count with the purchase limit. For a variant, stock is checked
 * against the variant's own count while the limit is checked against the whole item's count. The
 * add methods differ mainly in where stock, limit and price come from: list beans, special-offer
 * beans, database rows or a detail bean; detCart routes removals by the same productId rule.
 */
package util;

import android.content.Context;

import bean.CartGoodBean;
import bean.GoodInformationBean;
import bean.GoodListBean;
import bean.SpecialBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bravivan.app.R;

import dbutil.CartChangeDataBase;
import dbutil.DBUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields, so every call reads the cart counts fresh from the
 * database instead of keeping its own tally.
 */
public class CartChange {
    /**
     * 传int类型参数
     */
    public static void addCart(Context context, ArrayList<GoodListBean.MsgBean.GoodsBean> goodsList, String cartId, String productId) {
        // The loops never break on a match, so every det whose id equals cartId is processed in
        // turn.
        for (int i = 0; i < goodsList.size(); i++) {
            List<GoodListBean.MsgBean.GoodsBean.DetBean> goodsBean = goodsList.get(i).getDet();
            for (int j = 0; j < goodsBean.size(); j++) {
                // The variant list is read for every det but is used only in the productId branch
                // below.
                List<GoodListBean.MsgBean.GoodsBean.DetBean.Product> productBean = goodsBean.get(j).getProduct();
                if (goodsBean.get(j).getId().equals(cartId)) {
                    // An empty productId means no spec is selected, so stock, limit and price come
                    // from the det itself; otherwise they come from the matching Product.
                    if (productId.equals("")) {
                        /**
                         * 查询数据库
                         * 是否超过库存
                         * 是否超过限购
                         */
                        int cartCount = DBUtil.queryGoodCount(context, cartId);
                        // Stock counts as reached once the cart count equals or exceeds the listed
                        // count. getCount() is text, so a non-numeric value throws
                        // NumberFormatException.
                        if (cartCount >= Integer.parseInt(goodsBean.get(j).getCount())) {
                            // When stock is reached nothing is written to the cart; only the toast
                            // is shown.
                            ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                        } else {
                            //限购判断
                            if (goodsBean.get(j).getIs_cx() == 1) {
                                // An is_cx of 1 with a cxnum of 0 is treated as having no purchase
                                // limit.
                                if (goodsBean.get(j).getCxnum() != 0) {
                                    // Example: with cxnum 3, a cartCount of 3 blocks the add,
                                    // while a cartCount of 2 lets it through and brings the cart
                                    // to 3.
                                    if ((cartCount == goodsBean.get(j).getCxnum()) || (cartCount > goodsBean.get(j).getCxnum())) {
                                        // The limit number and goodattr are appended straight
                                        // after the string resource, with no separator.
                                        ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + goodsBean.get(j).getCxnum() + goodsBean.get(j).getGoodattr());
                                    } else {
                                        // The det's cost is the price handed over with the item
                                        // id.
                                        CartChangeDataBase.addCart(context, cartId, goodsBean.get(j).getCost());
                                    }
                                } else {
                                    CartChangeDataBase.addCart(context, cartId, goodsBean.get(j).getCost());
                                }
                            } else {
                                CartChangeDataBase.addCart(context, cartId, goodsBean.get(j).getCost());
                            }
                        }
                    } else {
                        /**
                         * 查询数据库
                         * 是否超过库存
                         * 是否超过限购
                         */
                        int cartCount = DBUtil.queryGoodCount(context, cartId);
                        // Two counts are kept: the variant's own count is checked against stock,
                        // and the whole item's count from cartId is checked against the limit.
                        int cartFormatCount = DBUtil.queryFormatCount(context, productId);
                        for (int k = 0; k < productBean.size(); k++) {
                            // Only the Product whose id equals productId is used; if none matches,
                            // the call writes nothing and shows no toast.
                            if (productId.equals(productBean.get(k).getId())) {
                                // Stock here is the variant's getStock() text, parsed with
                                // Integer.parseInt, so a non-numeric value throws
                                // NumberFormatException.
                                if (cartFormatCount >= Integer.parseInt(productBean.get(k).getStock())) {
                                    ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                                } else {
                                    //限购判断
                                    if (goodsBean.get(j).getIs_cx() == 1) {
                                        if (goodsBean.get(j).getCxnum() != 0) {
                                            // The limit spans all variants of the item: with cxnum
                                            // 2 and one unit each of two variants in the cart, a
                                            // third unit of either is refused.
                                            if ((cartCount == goodsBean.get(j).getCxnum()) || (cartCount > goodsBean.get(j).getCxnum())) {
                                                ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + goodsBean.get(j).getCxnum() + goodsList.get(i).getDet().get(j).getGoodattr());
                                            } else {
                                                // The variant's own cost is used, not the det's.
                                                CartChangeDataBase.addFormatCart(context, productId, productBean.get(k).getCost());
                                            }
                                        } else {
                                            CartChangeDataBase.addFormatCart(context, productId, productBean.get(k).getCost());
                                        }
                                    } else {
                                        CartChangeDataBase.addFormatCart(context, productId, productBean.get(k).getCost());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 传String类型参数
     * 云商特价
     */
    public static void addSpecialCart(Context context, List<SpecialBean.MsgBean.GoodsinfoBean> goodsBeanList, String cartId, String productId) {
        // Follows the same flow as addCart over one level of beans, but cxnum arrives as text and
        // is parsed each time it is used.
        for (int i = 0; i < goodsBeanList.size(); i++) {
            List<SpecialBean.MsgBean.GoodsinfoBean.ProductBean> productBeanList = goodsBeanList.get(i).getProduct();
            if (goodsBeanList.get(i).getId().equals(cartId)) {
                if (productId.equals("")) {
                    /**
                     * 查询数据库
                     * 是否超过库存
                     * 是否超过限购
                     */
                    int cartCount = DBUtil.queryGoodCount(context, cartId);
                    if (cartCount == Integer.parseInt(goodsBeanList.get(i).getCount())) {
                        ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                    } else {
                        //限购判断
                        if (goodsBeanList.get(i).getIs_cx() == 1) {
                            // cxnum is parsed only when is_cx is 1, so its format matters only for
                            // flagged items; a non-numeric value then throws
                            // NumberFormatException.
                            if (Integer.parseInt(goodsBeanList.get(i).getCxnum()) != 0) {
                                if ((cartCount == (Integer.parseInt(goodsBeanList.get(i).getCxnum()))) || (cartCount > Integer.parseInt(goodsBeanList.get(i).getCxnum()))) {
                                    ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + goodsBeanList.get(i).getCxnum() + goodsBeanList.get(i).getGoodattr());
                                } else {
                                    CartChangeDataBase.addCart(context, cartId, goodsBeanList.get(i).getCost());
                                }
                            } else {
                                CartChangeDataBase.addCart(context, cartId, goodsBeanList.get(i).getCost());
                            }
                        } else {
                            // Unflagged items skip the limit entirely and are added at the item's
                            // cost.
                            CartChangeDataBase.addCart(context, cartId, goodsBeanList.get(i).getCost());
                        }
                    }
                } else {
                    /**
                     * 查询数据库
                     * 是否超过库存
                     * 是否超过限购
                     */
                    int cartCount = DBUtil.queryGoodCount(context, cartId);
                    // As in addCart, the variant count is checked against variant stock and the
                    // item count against the shared limit.
                    int cartFormatCount = DBUtil.queryFormatCount(context, productId);
                    for (int k = 0; k < productBeanList.size(); k++) {
                        // A productId with no matching entry makes the call do nothing.
                        if (productId.equals(productBeanList.get(k).getId())) {
                            if (cartFormatCount == Integer.parseInt(productBeanList.get(k).getStock())) {
                                ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                            } else {
                                //限购判断
                                if (goodsBeanList.get(i).getIs_cx() == 1) {
                                    if (Integer.parseInt(goodsBeanList.get(i).getCxnum()) != 0) {
                                        if ((cartCount == (Integer.parseInt(goodsBeanList.get(i).getCxnum()))) || (cartCount > Integer.parseInt(goodsBeanList.get(i).getCxnum()))) {
                                            ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + goodsBeanList.get(i).getCxnum() + goodsBeanList.get(i).getGoodattr());
                                        } else {
                                            CartChangeDataBase.addFormatCart(context, productId, productBeanList.get(k).getCost());
                                        }
                                    } else {
                                        CartChangeDataBase.addFormatCart(context, productId, productBeanList.get(k).getCost());
                                    }
                                } else {
                                    CartChangeDataBase.addFormatCart(context, productId, productBeanList.get(k).getCost());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 传String类型参数
     */
    public static void addFormCart(Context context, String cartId, String productId) {
        // Needs no bean from the caller: stock, limit flag and price all come from a cart database
        // row read through DBUtil.oneGoods or oneProduct.
        if (productId.equals("")) {
            /**
             * 查询数据库
             * 是否超过库存
             * 是否超过限购
             */
            int cartCount = DBUtil.queryGoodCount(context, cartId);
            // A null row gets the low-stock toast, so an item with no stored row cannot be added
            // through this method.
            CartGoodBean bean = DBUtil.oneGoods(context, cartId);
            if (bean == null) {
                ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
            } else {
                // getGoodstock() is already an int, so no parsing is done; with stock 5, a
                // cartCount of 5 is refused.
                if (cartCount >= bean.getGoodstock()) {
                    ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                } else {
                    //限购数量不为0时
                    if (bean.getGoodscx().equals("1") && (bean.getGoodscxnum() > 0)) {
                        if (cartCount >= bean.getGoodscxnum()) {
                            // Unlike the bean-based methods, this message carries only the limit
                            // number, without goodattr.
                            ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + bean.getGoodscxnum());
                        } else {
                            CartChangeDataBase.addCart(context, cartId, bean.getPrice());
                        }
                    } else {
                        CartChangeDataBase.addCart(context, cartId, bean.getPrice());
                    }

                }
            }
        } else {
            /**
             * 查询数据库
             * 是否超过库存
             * 是否超过限购
             */
            int cartCount = DBUtil.queryGoodCount(context, cartId);
            // The product row supplies the variant's stock, limit flag and price, while the limit
            // is still compared with the whole item's count from cartId.
            CartGoodBean bean = DBUtil.oneProduct(context, productId);
            int cartFormatCount = DBUtil.queryFormatCount(context, productId);
            if (bean == null) {
                ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
            } else {
                // Example: a variant stock of 4 with 4 of that variant already in the cart gives
                // the low-stock toast, whatever the item's total is.
                if (cartFormatCount >= bean.getGoodstock()) {
                    ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                } else {
                    //限购数量不为0时
                    if (bean.getGoodscx().equals("1") && (bean.getGoodscxnum() > 0)) {
                        if ((cartCount == bean.getGoodscxnum()) || (cartCount > bean.getGoodscxnum())) {
                            ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + bean.getGoodscxnum());
                        } else {
                            CartChangeDataBase.addFormatCart(context, productId, bean.getPrice());
                        }
                    } else {
                        CartChangeDataBase.addFormatCart(context, productId, bean.getPrice());
                    }

                }
            }
        }
    }

    /**
     * 传GoodsBean类型参数
     */
    public static void addFormCart(Context context, GoodInformationBean.MsgBean.GoodsBean bean, String cartId, String productId) {
        // Applies the same checks as addCart to a single detail bean, and only when its id equals
        // cartId; otherwise nothing happens.
        List<GoodInformationBean.MsgBean.GoodsBean.ProductBean> productBean = bean.getProduct();
        if (bean.getId().equals(cartId)) {
            if (productId.equals("")) {
                /**
                 * 查询数据库
                 * 是否超过库存
                 * 是否超过限购
                 */
                int cartCount = DBUtil.queryGoodCount(context, cartId);
                // Stock counts as reached once the cart count equals or exceeds the parsed getCount().
                if (cartCount >= Integer.parseInt(bean.getCount())) {
                    ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                } else {
                    //限购判断
                    if (bean.getIs_cx() == 1) {
                        // A cxnum of 0 disables the limit even though is_cx is 1.
                        if (bean.getCxnum() != 0) {
                            if ((cartCount == bean.getCxnum()) || (cartCount > bean.getCxnum())) {
                                ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + bean.getCxnum() + bean.getGoodattr());
                            } else {
                                CartChangeDataBase.addCart(context, cartId, bean.getCost());
                            }
                        } else {
                            CartChangeDataBase.addCart(context, cartId, bean.getCost());
                        }
                    } else {
                        CartChangeDataBase.addCart(context, cartId, bean.getCost());
                    }

                }
            } else {
                /**
                 * 查询数据库
                 * 是否超过库存
                 * 是否超过限购
                 */
                int cartCount = DBUtil.queryGoodCount(context, cartId);
                // The variant count is checked against variant stock, and the item count against
                // the shared limit.
                int cartFormatCount = DBUtil.queryFormatCount(context, productId);
                for (int k = 0; k < productBean.size(); k++) {
                    if (productId.equals(productBean.get(k).getId())) {
                        // Variant stock is text parsed with Integer.parseInt, so a non-numeric
                        // value throws NumberFormatException.
                        if (cartFormatCount >= Integer.parseInt(productBean.get(k).getStock())) {
                            ToastUtil.showToastByThread(context, context.getString(R.string.good_low_stocks));
                        } else {
                            //限购判断
                            if (bean.getIs_cx() == 1) {
                                if (bean.getCxnum() != 0) {
                                    if ((cartCount == bean.getCxnum()) || (cartCount > bean.getCxnum())) {
                                        ToastUtil.showToastByThread(context, context.getString(R.string.good_limitations) + bean.getCxnum() + bean.getGoodattr());
                                    } else {
                                        // The matched variant's own cost is the price stored.
                                        CartChangeDataBase.addFormatCart(context, productId, productBean.get(k).getCost());
                                    }
                                } else {
                                    CartChangeDataBase.addFormatCart(context, productId, productBean.get(k).getCost());
                                }
                            } else {
                                CartChangeDataBase.addFormatCart(context, productId, productBean.get(k).getCost());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 购物车操作传String类型参数
     */
    public static void detCart(Context context, String cartId, String productId, String goodsCount) {
        // Uses the same rule as the add methods: an empty productId removes by item id, otherwise
        // by variant id; goodsCount is passed through as text without parsing.
        if (productId.equals("")) {
            CartChangeDataBase.delCart(context, cartId, goodsCount);
        } else {
            CartChangeDataBase.delFormatCart(context, productId, goodsCount);
        }
    }
}
