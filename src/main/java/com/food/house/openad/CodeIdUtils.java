/*
 * Hands out ad slot code IDs for list, banner and splash placements. Each call picks one entry of
 * the matching fixed array at random through getRandom.
 */
package com.food.house.openad;

import java.util.Random;

public class CodeIdUtils {
    private  static String[] banner = {"YOUR_BANNER_CODE_ID_1","YOUR_BANNER_CODE_ID_2","YOUR_BANNER_CODE_ID_3","YOUR_BANNER_CODE_ID_4","YOUR_BANNER_CODE_ID_5"};
    private  static String[] splash = {"YOUR_SPLASH_CODE_ID_1","YOUR_SPLASH_CODE_ID_2","YOUR_SPLASH_CODE_ID_3","YOUR_SPLASH_CODE_ID_4","YOUR_SPLASH_CODE_ID_5"};
    private  static String[] list   = {"YOUR_LIST_CODE_ID_1","YOUR_LIST_CODE_ID_2","YOUR_LIST_CODE_ID_3","YOUR_LIST_CODE_ID_4","YOUR_LIST_CODE_ID_5",
            "YOUR_LIST_CODE_ID_6","YOUR_LIST_CODE_ID_7","YOUR_LIST_CODE_ID_8","YOUR_LIST_CODE_ID_9","YOUR_LIST_CODE_ID_10"};

    public static String getListCodeId(){
        return  list[getRandom(list.length)];
    }

    public static String getBannerCodeId(){
        return  banner[getRandom(banner.length)];
    }

    public static String getSplashCodeId(){
        return  splash[getRandom(splash.length)];
    }

    /**
     * Returns a value from 0 to count - 1 from a new Random. count must be positive, since nextInt
     * throws IllegalArgumentException otherwise.
     */
    public static int getRandom(int count){
        Random r = new Random();
        return r.nextInt(count);
    }
}
