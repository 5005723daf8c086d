/*
 * Default values that Config.Builder starts from: 250 MiB, or 262,144,000 bytes, for each cache
 * limit.
 */
package com.food.house.imageloader;

/**
 * 配置
 */

public class Constants {

    public static final String DEFAULT_DISK_CACHE_DIR="";
    public static final int DEFAULT_DISK_CACHE_MAX_SIZE=250*1024*1024;
    public static final int DEFAULT_MEMORY_CACHE_MAX_SIZE=250*1024*1024;
}
