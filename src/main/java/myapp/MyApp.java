/*
 * Application subclass that holds process-wide state for the shop app. This covers the site
 * address, the request version string, request and result codes, currency sign and name, location
 * and search fields, delivery and pickup settings, login details, and the selected points or
 * coupon. onCreate sets the theme, installs MultiDex, creates the activity list, reads the shop
 * name, configures the Universal Image Loader singleton and installs the crash handler. Most
 * fields are plain getter and setter pairs, but the region code is also saved in the userInfo
 * shared preferences. A static name-to-activity map lets screens register themselves and later be
 * finished by name from anywhere.
 */
package myapp;

import android.content.Context;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.bravivan.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import util.MyCrashHandler;

public class MyApp extends Application {
    public static String Codeversion = "9_1";
    /**
     * Built once when the class loads, so changing Codeversion later does not change this string.
     */
    public static String RequestVersion = "android gh/"
            + Codeversion + " neriamiaw ";
    public static String siteurl = "http://mall.example";
    public static final int Map_CITY_Code = 10005;   //定位数据返回码
    public ImageLoader imageLoader;
    public static final int Login_REQUEST_Code = 100;
    public static final int Ping_REQUEST_Code = 1001;
    public static final int Pay_REQUEST_Code = 10003;

    public static final int Reback_REQUEST_Code = 10002;

    public static final int Map_REQUEST_Code = 10004;

    public static final int Payto_REQUEST_Code = 10008;
    public static final int Result_FALSE_Code = 0;
    public static final int Result_SUCC_Code = 1;
    public static final int Result_CHOOSE_Juan = 2;
    /**
     * These defaults stay until setMoneysign or setMoneyname receives a non-empty value.
     */
    public String moneysign = "¥";
    public String moneyname = "元";
    public String comname = "";
    private final static String appcolor = "0";


    public String getMoneysign() {
        return moneysign;
    }

    public void setMoneysign(String moneysign) {
        // Null or empty input is ignored, so the previous sign stays. The same rule applies in
        // setMoneyname.
        if (moneysign != null && !moneysign.equals("")) {
            this.moneysign = moneysign;

        }
    }

    public String getMoneyname() {
        return moneyname;
    }

    public void setMoneyname(String moneyname) {
        if (moneyname != null && !moneyname.equals("")) {
            this.moneyname = moneyname;

        }
    }


    /**
     * Static, so entries outlive any one screen. Keys are names chosen by callers, and putting the
     * same name again replaces the earlier activity without finishing it.
     */
    private static Map<String, Activity> destoryMap = new HashMap<>();  //创建缓存排队当前打开activity
    private ArrayList<Activity> activityList = null;
    private boolean loa = false;

    /**
     * 积分规则地址
     */
    private String integralrulurl = MyApp.siteurl + "/index.php?ctrl=app&action=single&code=jfgz";
    /**
     * Coordinates are kept as strings and read 0.0 until setLat or setLng is called.
     */
    private String Lat = "0.0";
    private String Lng = "0.0";
    private String isallowziti = "";
    private String Mapname = "";
    private String sendtype = "";

    private String APPID = "";
    private int selectScore;
    private int selectquan;
    public String mapnameParticular = "";
    private boolean loadmig = false;

    public boolean Ismap = false;
    public boolean flagselect = false;
    public boolean regcode = false;
    public int regtime = 60;

    @Override
    public void onCreate() {
        super.onCreate();
        setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        MultiDex.install(getApplicationContext());

        if (activityList == null) {
            activityList = new ArrayList<Activity>();
        }
        // comname comes from the localized string resource, while getComnayname returns a fixed
        // name instead.
        comname = getString(R.string.waimairen_test);
        // Configures the image loader once at startup; see getInstance.
        imageLoader = getInstance();

        //异常处理
        MyCrashHandler mCrashHandler = MyCrashHandler.getInstance();
        mCrashHandler.init(getApplicationContext());

    }

    /**
     * Returns the list object itself, so adding or removing activities through it changes the
     * shared list.
     */
    public ArrayList<Activity> getActivity() {
        return activityList;
    }

    public boolean isLoa() {
        return loa;
    }


    public void setLoa(boolean loa) {
        this.loa = loa;
    }

    //图片路径拼接
    public static String ImgUrl(String imgUrl) {
        String imgStr = "";
        try {
            // Null input throws on the first check and is caught, so the method returns an empty
            // string. Values of five characters or fewer, or with http anywhere in them, are
            // returned unchanged.
            if (!imgUrl.equals(null) && !imgUrl.equals("") && imgUrl.length() > 5) {
                if (imgUrl.indexOf("http") == -1) {
                    // A relative path gets the site address in front, with a slash added when the
                    // path lacks one, so upload/a.jpg and /upload/a.jpg both become siteurl
                    // followed by /upload/a.jpg.
                    if (imgUrl.indexOf("/") == 0) {
                        imgUrl = siteurl + imgUrl;
                    } else {
                        imgUrl = siteurl + "/" + imgUrl;
                    }
                }
            }
            imgStr = imgUrl;
        } catch (Exception e) {
        }
        return imgStr;
    }

    public String getVersion() {
        return Codeversion;
    }

    public String getIntegarlRulrul() {
        return integralrulurl;
    }

    public String getWebConfig() {
        return siteurl;
    }

    public String getAppcolor() {
        return appcolor;
    }

    /**
     * 是否允许自提
     */
    public String getIsallowziti() {
        return isallowziti;
    }

    public void setIsallowziti(String isallowziti) {
        this.isallowziti = isallowziti;
    }

    /**
     * 设置当前的经纬度
     */

    public void setLng(String Lng) {
        this.Lng = Lng;
    }

    public String getLng() {
        return Lng;
    }


    public void setLat(String Lat) {
        this.Lat = Lat;
    }

    public String getLat() {
        return Lat;
    }

    /**
     * 积分
     */
    public int getSelectScore() {
        return selectScore;
    }

    public void setSelectScore(int selectScore) {
        this.selectScore = selectScore;
    }

    /**
     * 选中的优惠券
     */
    public int getSelectquan() {
        return selectquan;
    }

    public void setSelectquan(int selectquan) {
        this.selectquan = selectquan;
    }

    public void setMapname(String Mapname) {
        this.Mapname = Mapname;
    }

    public String getMapname() {
        return Mapname;
    }


    public String getComnayname() {
        return "示例店";
    }

    /**
     * 配送方式
     */
    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String ID) {
        this.APPID = ID;
    }

    public void setsearch(boolean search) {
        this.searchmap = search;
    }

    public boolean searchmap = false;
    private String searchLat = "";
    private String searchLng = "";
    private String searchMap = "";

    private String mapcity = "";

    private String adcode = "";


    public String getAdcode() {
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Log.i("sharedPreferences为", "sharedPreferences为" + userInfo.getString("userInfo", ""));
        String adcode = userInfo.getString("adcode", "");// userInfo是SharedPreferences文件名，adcode是保存的Key
        // A code set during this run takes precedence. While the field still holds its initial
        // empty value, the code saved under adcode in the userInfo preferences is returned, or an
        // empty string if none was ever saved.
        if (this.adcode == "") {
            return adcode;
        } else {
            return this.adcode;
        }
    }

    public void setAdcode(String code) {
        SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // commit writes synchronously, so the code is stored before this returns and getAdcode can
        // read it after a restart.
        userInfo.edit().putString("adcode", code).commit();  //存储编码
        this.adcode = code;
    }

    public void setCity(String city) {
        this.mapcity = city;
    }

    public String getCity() {
        return mapcity;
    }

    public String logintype = "";
    public String loginphone = "";

    public String getlogintype() {
        return logintype;
    }

    public void setlogintype(String logintype) {
        this.logintype = logintype;
    }

    public String getloginphone() {
        return loginphone;
    }

    public void setloginphone(String loginphone) {
        this.loginphone = loginphone;
    }

    public void setsearchLat(String search) {
        this.searchLat = search;
    }

    public void setsearchLng(String search) {
        this.searchLng = search;
    }

    public String getsearchLat() {
        return searchLat;
    }

    public String getsearchLng() {
        return searchLng;
    }

    public void setsearchMap(String search) {
        // mapnameParticular keeps the full name, and searchMap keeps at most ten characters plus
        // an ellipsis. For example, a 12-character name becomes its first 10 characters followed
        // by three dots. search must not be null.
        this.mapnameParticular = search;
        if (search.length() > 10) {
            this.searchMap = search.substring(0, 10) + "...";
        } else {
            this.searchMap = search;
        }

    }


    public boolean getIsmap() {
        return Ismap;
    }

    public void setIsmap(boolean Ismap) {
        this.Ismap = Ismap;
    }

    public void setloadimg(boolean bl) {
        this.loadmig = bl;
    }

    public boolean getloadimg() {
        return loadmig;
    }

    /**
     * Per-display options: nopicture for an empty or failed URI and bg_jiazai while loading.
     * Images are cached in memory and on disk, stretched to the target size, and decoded as
     * RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        build.showImageForEmptyUri(R.drawable.nopicture);
        build.showImageOnFail(R.drawable.nopicture);
        build.showImageOnLoading(R.drawable.bg_jiazai);
        build.resetViewBeforeLoading(true);
        build.cacheOnDisk(true);
        build.cacheInMemory(true);
        build.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        build.bitmapConfig(Bitmap.Config.RGB_565);
        return build.build();
    }

    /**
     * Builds the loader configuration: 3 loader threads below normal priority, a 2 MB LRU memory
     * cache (2 * 1024 * 1024 bytes), and a 50 MB disk cache of at most 100 files with debug
     * logging.
     */
    public ImageLoader getInstance() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)// 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory() // 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 设置缓存文件的名字
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 设置加载显示图片队列进程
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                // 设置缓存的详细信息，最好不要设置这个
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                // 缓存的文件数量
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(getApplicationContext())) // default
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())

                .writeDebugLogs() // Remove for release app
                .build();
        // init configures the library's process-wide singleton, and that same shared object is
        // returned, so onCreate keeps it in imageLoader.
        ImageLoader.getInstance().init(config);
        ImageLoader imageLoader = ImageLoader.getInstance();


        return imageLoader;
    }

    /**
     * The static map holds a strong reference to the activity until destoryActivity removes that
     * name.
     */
    public static void addDestoryActivity(Activity activity, String destoryName) {
        //可选择性的添加需要销毁的activity
//        destoryName 是自定义的 destoryName 要保证对应！
        destoryMap.put(destoryName, activity);
    }

    /**
     * Finishes the activity stored under the name, if any, and forgets it; the others stay.
     */
    public static void destoryActivity(String destoryName) {
        // The loop visits every entry but finishes only the one whose key matches. An unknown name
        // finishes nothing, and the remove then has no effect.
        Set<String> keys = destoryMap.keySet();
        for (String key : keys) {
            Activity activity = destoryMap.get(key);
            if (key.equals(destoryName)) {
                activity.finish();
            }
        }
        destoryMap.remove(destoryName);
    }

}
