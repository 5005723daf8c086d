/*
 * Holds the cache settings that ImageLoader.init passes on to the adapter through setConfig: the
 * disk and memory size limits and whether each cache is on. Values are set only through the nested
 * Builder, whose setters return the builder for chaining. build() copies the current values into a
 * fresh Config, so a Config already built does not change when the builder is changed later.
 */
package com.food.house.imageloader;

public class Config {
    private int diskCacheMaxSize;
    private int memoryCacheMaxSize;
    private boolean diskCacheEnable;
    private boolean memoryCacheEnable;

    public int getDiskCacheMaxSize() {
        return diskCacheMaxSize;
    }

    public int getMemoryCacheMaxSize() {
        return memoryCacheMaxSize;
    }

    public boolean isDiskCacheEnable() {
        return diskCacheEnable;
    }

    public boolean isMemoryCacheEnable() {
        return memoryCacheEnable;
    }

    /**
     * Non-static inner class, so a Builder can only be created from an existing Config instance.
     * It starts from the Constants sizes with both caches enabled.
     */
    public class Builder{
        Config config;
        private int diskCacheMaxSize=Constants.DEFAULT_DISK_CACHE_MAX_SIZE;
        private int memoryCacheMaxSize=Constants.DEFAULT_MEMORY_CACHE_MAX_SIZE;
        private boolean diskCacheEnable=true;
        private boolean memoryCacheEnable=true;

        public Builder setDiskCacheMaxSize(int diskCacheMaxSize) {
            this.diskCacheMaxSize = diskCacheMaxSize;
            return this;
        }

        public Builder setMemoryCacheMaxSize(int memoryCacheMaxSize) {
            this.memoryCacheMaxSize = memoryCacheMaxSize;
            return this;
        }

        public Builder setDiskCacheEnable(boolean diskCacheEnable) {
            this.diskCacheEnable = diskCacheEnable;
            return this;
        }

        public Builder setMemoryCacheEnable(boolean memoryCacheEnable) {
            this.memoryCacheEnable = memoryCacheEnable;
            return this;
        }

        public Config build(){
            Config config = new Config();
            config.diskCacheEnable = diskCacheEnable;
            config.diskCacheMaxSize = diskCacheMaxSize;
            config.memoryCacheEnable = memoryCacheEnable;
            config.memoryCacheMaxSize = memoryCacheMaxSize;
            return config;
        }
    }

}
