/*
 * Holds process-wide configuration as static state in nested holders, all filled by init from the
 * application Context. init stores the context, caches package info, matches the OEM_ID string
 * resource to a numeric OEM id, picks a screen theme from that id and snapshots time-format and
 * locale settings. The order matters because each step reads what earlier steps set. After init,
 * the feature, product-name and screen checks read the cached OEM id, so their answers stay fixed
 * for the life of the process.
 */
package com.zennenor.android.inexviewer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zennenor.android.inexviewer.activity.style.AppTheme;
import com.zennenor.android.inexviewer.activity.style.DefaultTheme;
import com.zennenor.android.inexviewer.activity.style.Theme;
import com.zennenor.android.inexviewer.util.DeviceUtils;
import com.zennenor.android.inexviewer.util.LocaleUtil;
import com.zennenor.android.inexviewer.util.TimeFormatter;

public final class AppEnv {

    /**
     * Null until init runs; isContextReady lets callers check this before using members that call
     * appContext.getString or query the package manager.
     */
    private static Context appContext = null;

    public static boolean isContextReady() {
        return appContext != null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Must run before any member here that reads appContext or the OEM id. The context is stored
     * first because resolveOemId and loadPackageInfo both dereference it, and initScreen must
     * follow resolveOemId or the theme would be chosen for id -1. A repeated call keeps an already
     * resolved id, the cached package info and the theme, but refreshes the stored context and the
     * time and locale snapshot.
     */
    public static void init(Context context) {
        /* step 1 : get context */
        appContext = context;
        /* Step 2 : load package settings */
        PackageInfoHolder.loadPackageInfo();
        /* Step 3 : load target device settings */
        OemInfo.resolveOemId();
        /* Step 4 : create screen theme */
        ScreenFactory.initScreen(OemInfo.getOemId());
        /* Step 5 : load time format and locale settings */
        SystemInfoCache.load();
    }

    /**
     * Device capability checks.
     */
    public final static class DeviceFeatures {

        /**
         * Passes the stored context to DeviceUtils, so it needs init first; MainApp uses the
         * result to choose between the accelerated and the bitmap image setup.
         */
        public final static boolean isSupportedDevice() {
            return DeviceUtils.ScreenInfo.hasGlEs2Support(appContext);
        }

        /**
         * OEM ids 16 and 14 are rejected and every other value is accepted, negative ones included.
         */
        public final static boolean isSupportedType(int oemId) {
            return !(oemId == 16 ||
                    oemId == 14);
        }

        /**
         * Needs both the GL check and an OEM id in the set 0, 4, 12, 13, 17, 18, 19; an unresolved
         * id of -1 always gives false, and so does id 12 on a device without GL ES 2 support.
         */
        public final static boolean isDewarpSupported() {
            int oem = OemInfo.getOemId();
            return isSupportedDevice() && (oem == 0 || oem == 18 || oem == 12 || oem == 13 || oem == 4 || oem == 17 || oem == 19);
        }
    }

    public final static class OemInfo {

        /**
         * -1 marks an unresolved id; resolveOemId is the only writer and stores an index from 0 to
         * 19 whose name matches the resource.
         */
        private static int oemId = -1;

        public static int getOemId() {
            return oemId;
        }

        /**
         * Accepts exactly 0 to 19, the indices getOemIdName maps to a name; -1 and 20 are both
         * invalid.
         */
        public static boolean isValidOemId(int id) {
            return id > -1 && id < 20;
        }

        /**
         * Each name is the exact text resolveOemId compares with the OEM_ID resource, so renaming
         * an entry changes which id a build resolves to.
         */
        public final static String getOemIdName(int oemId){
            switch(oemId)
            {
                case 0 : return "OEM_ID_TYPE1";
                case 1 : return "OEM_ID_ADT";
                case 2 : return "OEM_ID_REVO";
                case 3 : return "OEM_ID_SECURIX";
                case 4 : return "OEM_ID_PACOM";
                case 5 : return "OEM_ID_SPECO";
                case 6 : return "OEM_ID_SIEMENS";
                case 7 : return "OEM_ID_ATV";
                case 8 : return "OEM_ID_TIS";
                case 9 : return "OEM_ID_SYSCOM";
                case 10: return "OEM_ID_SKT";
                case 11: return "OEM_ID_S1";
                case 12: return "OEM_ID_IDIS";
                case 13: return "OEM_ID_IDIS_KOREA";
                case 14: return "OEM_ID_KT";
                case 15: return "OEM_ID_HDPRO";
                case 16: return "OEM_ID_TYPE1_KT";
                case 17: return "OEM_ID_APOLLO";
                case 18: return "OEM_ID_HILLS";
                case 19: return "OEM_ID_COSTAR";
                default: return "UNKNOWN";
            }
        }

        /**
         * Only ids 0, 12, 17 and 19 have a display name; any other id, including 13 and -1, yields
         * "UNKNOWN".
         */
        public final static String getProductDisplayName(int oemId) {
            switch(oemId)
            {
                case 0 : return "iNEX Mobile Plus";
                case 12: return "IDIS Mobile Plus";
                case 17: return "RoadRunner Mobile Plus";
                case 19: return "StarNET Mobile Plus";
                default: return "UNKNOWN";
            }
        }

        /**
         * Matches the R.string.OEM_ID resource against each name from getOemIdName. If none match,
         * the id stays -1, which later checks treat as no listed OEM and the product name falls
         * to the default branch.
         */
        private static void resolveOemId()
        {
            if(!isValidOemId(oemId)) {
                String keyDefaultName = appContext.getString(R.string.OEM_ID);
                // Skipped once an id in range is stored; the loop checks all 20 ids without
                // stopping, and since the names are distinct at most one matches.
                for (int entry= 0; entry<20; ++entry){
                    String keySearchName = getOemIdName(entry);
                    if ( keySearchName.equals(keyDefaultName) ) {
                        oemId = entry;
                    }
                }
            }
        }
    }

    public final static class ProductNames {

        /**
         * Ids 1, 2, 5 and 8 share FEN_OLD, while ids 12 and 13, any unlisted id and the unresolved
         * -1 all fall through to FEN_IDIS.
         */
        public static String getProductName() {
            String ret;
            switch (OemInfo.getOemId()) {
                case 1: /* ADT */
                case 2: /* REVO */
                case 5: /* SPECO */
                case 8: /* TIS */
                    ret = appContext.getString(R.string.FEN_OLD);
                    break;
                case 11: /* S1 */
                    ret = appContext.getString(R.string.FEN_S1);
                    break;
                case 14: /* KT */
                    ret = appContext.getString(R.string.FEN_KT);
                    break;
                case 15: /* HDPRO */
                    ret = appContext.getString(R.string.FEN_HDPRO);
                    break;
                case 12: /* IDIS */
                case 13: /* IDIS */
                default:
                    ret = appContext.getString(R.string.FEN_IDIS);
                    break;
            }
            return ret;
        }

        /**
         * With the flag set, the product name fills the placeholder of RS_FEN_NAME; without it the
         * plain RS_ADDRESS text is returned.
         */
        public static String getDisplayName(boolean prependProductLabel) {
            return prependProductLabel ? String.format(appContext.getString(R.string.RS_FEN_NAME), getProductName())
                    : appContext.getString(R.string.RS_ADDRESS);
        }

        public static String getUsageText() {
            return String.format(appContext.getString(R.string.RS_USE_FEN), getProductName());
        }

        /**
         * Same labelled branch as getDisplayName; only the fallback differs, returning
         * RS_IP_ADDRESS.
         */
        public static String getDisplayAddress(boolean prependProductLabel) {
            return prependProductLabel ? String.format(appContext.getString(R.string.RS_FEN_NAME), getProductName())
                    : appContext.getString(R.string.RS_IP_ADDRESS);
        }

        /**
         * Returns a resource id rather than text, so the caller resolves it; ids 12 and 13 get
         * RS_CALENDAR, all others RS_GOTO.
         */
        public static int getCalendarOrGotoLabel() {
            return ScreenFactory.isIdisType() ? R.string.RS_CALENDAR : R.string.RS_GOTO;
        }
    }

    public final static class PackageInfoHolder {

        /**
         * Shared cache filled by loadPackageInfo or getVersionName, whichever runs first; it stays
         * null after a failed lookup, so the next call tries again.
         */
        private static PackageInfo pInfo = null;

        public static String getAppPackageName(Context context) {
            return context.getString(R.string.APP_PACKAGE_NAME);
        }

        public static String getAppFullName(Context context) {
            return context.getString(R.string.APP_FULL_NAME);
        }

        /**
         * Looks the package up by the APP_PACKAGE_NAME resource, not by the context's own package
         * name; a lookup failure is only printed.
         */
        private static void loadPackageInfo() {
            if (pInfo == null) {
                String packageName = getAppPackageName(appContext);
                try {
                    pInfo = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Usable before init because it takes its own Context; once the cache is filled, the
         * context is not used for a lookup.
         */
        public static String getVersionName(Context context) {
            /* reuse global pInfo if possible */
            if (pInfo == null) {
                String packageName = context.getString(R.string.APP_PACKAGE_NAME);
                try {
                    pInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return pInfo.versionName;
        }

        public static String getVersionLabel(Context context) {
            return context.getString(R.string.RS_VERSION);
        }

        public static String getBuildNumPrefix(Context context) {
            return context.getString(R.string.APP_BUILD_NUM_PREFIX);
        }

        public static String getBuildNumPostfix(Context context) {
            return context.getString(R.string.APP_BUILD_NUM_POSTFIX);
        }

        public static String getCopyrightInfo(Context context) {
            return context.getString(R.string.APP_COPYRIGHT_INFO);
        }

        /* Version label, version name and build number */
        public static String getFullVersionString(Context context) {
            // Spaces separate label, version name and build number, but prefix and postfix are
            // joined directly: label "L", name "N", prefix "P", postfix "Q" give "L N PQ".
            return getVersionLabel(context) + " " + getVersionName(context) + " " + getBuildNumPrefix(context) + getBuildNumPostfix(context);
        }
    }

    public final static class SystemInfoCache {
        /**
         * Filled by load at init time; is24Hour returns this snapshot, so a later change to the
         * system clock format is seen only after load runs again.
         */
        private static boolean use24Hour = false;
        private static String country = "";
        private static String language = "";
        private static int codePage = 0;

        public static void load() {
            use24Hour = TimeFormatter.getInstance().is24Hour(appContext);
            country = LocaleUtil.getCountry();
            language = LocaleUtil.getLanguage();
            codePage = LocaleUtil.getCodePage();
        }

        public static boolean is24Hour() {
            return use24Hour;
        }
    }

    public final static class ScreenFactory {

        /**
         * Created once by initScreen and never replaced; null until init has run.
         */
        private static Theme screen = null;

        public static Theme getScreen() {
            return screen;
        }

        private static void initScreen(int oemId) {
            if(screen == null) {
                // AppTheme for ids 12 and 13, DefaultTheme for every other id, including the
                // unresolved -1.
                screen = isIdisType() ?  new AppTheme() : new DefaultTheme();
            }
        }

        public static boolean isStandardScreen() {
            return !isIdisType();
        }

        /*  determines whether IDIS 12, IDIS12KR 13 */
        public static boolean isIdisType() {
            int oem = OemInfo.getOemId();
            boolean result = (oem == 12) || (oem == 13);
            return result;
        }

        /* determines   :  IDIS 12, IDIS12KR 13, INEX 0, Star Net Type 19  */
        public static boolean isPlusType() {
            int oem = OemInfo.getOemId();
            boolean result = (oem == 12) || (oem == 13) || (oem == 0) || (oem == 19);
            return result;
        }

        /* determines :  IDIS 12, IDIS12KR 13, INEX 0, Star Net Type 19, RR Mobile 17 */
        public static boolean isExtendedType() {
            int oem = OemInfo.getOemId();
            boolean result = (oem == 12) || (oem == 13) || (oem == 0) || (oem == 19) || (oem == 17);
            return result;
        }

        /* the IDIS screens have dark title bars, so they take the dark platform theme */
        public static boolean prefersDarkTheme() {
            return isIdisType();
        }

        /* push registration (device token, push on/off) belongs to the Plus products */
        public static boolean isPushEnabled() {
            return isPlusType();
        }

        /* the IDIS screens spread the landscape play controls over the screen width */
        public static boolean isWideScreen() {
            return isIdisType();
        }

        /* the IDIS screens draw their text with the bundled ArchivoNarrow fonts */
        public static boolean usesAssetFonts() {
            return isIdisType();
        }

    }
}
