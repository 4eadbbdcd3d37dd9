/*
 * Sets up process-wide state when the app process starts and keeps it in public static fields that
 * other classes read, such as screen size, density and game flags. onCreate measures the screen
 * first, registers ad test devices, starts the CMS library from two string resources, then runs
 * the library initializer and the image loader. Its last step reads the reward time from
 * ConfigStore, so ConfigStore must already hold that value when onCreate reaches it.
 */
package com.zallalin.aplication.template;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CmsManager;
import com.memory.sequence.R;
import com.zallalin.aplication.template.init.LibraryInitializer;
import com.zallalin.aplication.template.utils.ConfigStore;

public class UIApplication extends Application {

    public static float screenHeight;
    public static float screenWidth;
    public static double screenInches;
    /**
     * Display density, scaled up for larger screens by getScreenDiagonal; see there for the
     * factors.
     */
    public static float density;
    /**
     * Diagonal in inches from the resource display metrics, kept apart from the value
     * getScreenDiagonal returns.
     */
    public static double diagonalInches;
    
    public static boolean soundEnabled = true;
    public static int coins = 1000;
    public static int launchCount = 0;
    public static boolean userLoggedIn = false;
    public static boolean showSplash = true;
    public static boolean bannerShown = false;
    public static boolean interstitialShown = false;
    public static boolean reloadLeaderboard = false;
    public static boolean premium = false;

    public static boolean tutorialShown = false;

    public static String defaultPlayerName = "Player";
    /**
     * Parsed from the "rewardTime" config value at the end of onCreate.
     */
    public static int rewardTime;

    public static Typeface titleFont;


    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the static screen fields are set before the rest of onCreate.
        screenInches = getScreenDiagonal(getApplicationContext());
        AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
        AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
        AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
        AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
         AdSettings.addTestDevice("cf861e8eb5d1c3a01b4ecb67688e6808");
        AdSettings.addTestDevice("69d8ceb193f95072b245d121664c3b6c");
           AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");

        AdSettings.addTestDevice("a14b92182c11dc862139389cb92bf2fc");
        AdSettings.addTestDevice("19acb211f6ee406c7d33aea1c49f2785");
        AdSettings.addTestDevice("fbbc6bef1e400b99fdaf3d1c206f7dae");
        AdSettings.addTestDevice("156b85c9096acccf7d8902400f0ccadb");

        AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
        AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");
        // Each flag is true only when its string resource reads "YES" in any letter case, e.g.
        // "yes" or "Yes"; any other text gives false.
        CmsManager.init(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),getString(R.string.crossPromotion).equalsIgnoreCase("YES"));
        initLibraries();
        initImageLoader();
        // Integer.valueOf throws NumberFormatException if the value is missing or not a whole
        // number, and nothing here catches it, so ConfigStore must hold "rewardTime" by now.
        rewardTime=Integer.valueOf(ConfigStore.getInstance().getValue("rewardTime"));
    }

    protected void initLibraries(){
        LibraryInitializer libraries = new LibraryInitializer(getApplicationContext());
        try {
            // Any exception is printed and swallowed so a failing library does not stop the app
            // from starting.
            libraries.initialize();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void initImageLoader() {
        // RGB_565 uses two bytes per pixel instead of four and drops alpha; EXACTLY scales each
        // image to the size of its target view.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(options)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        // ImageLoader must be initialised once before any load call, which is why this runs during
        // onCreate.
        ImageLoader.getInstance().init(config);
    }

    // Returns the screen diagonal in inches; also stores the screen size and a size-scaled density.
    public static double getScreenDiagonal(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        // Inches are pixels divided by dots per inch; e.g. 1080 x 1920 at 480 dpi gives 2.25 and
        // 4.0, and a returned diagonal of about 4.59.
        double widthInches = (double) dm.widthPixels / dm.densityDpi;
        double heightInches = (double) dm.heightPixels / dm.densityDpi;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        diagonalInches = Math.sqrt((metrics.widthPixels * metrics.widthPixels) + (metrics.heightPixels * metrics.heightPixels)) / metrics.densityDpi;
        density=metrics.density;
        // Larger screens get a larger density: above 9 inches it doubles (2.0 becomes 4.0), above
        // 6 inches it grows by half (2.0 becomes 3.0), otherwise it stays as reported.
        if(diagonalInches>9)
            density*=2;
        else if(diagonalInches>6)
            density*=1.5;
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();


        return Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

}
