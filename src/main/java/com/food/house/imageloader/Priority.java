/*
 * Integer priority levels for image requests, from LOW (0) to IMMEDIATE (3). PriorityType lets
 * lint check that an int argument is one of these four; it is kept in source only.
 */
package com.food.house.imageloader;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Priority {
    /**
     * 低优先级
     */
    public static final int LOW = 0;
    /**
     * 普通优先级
     */
    public static final int NORMAL =1;
    /**
     * 高优先级
     */
    public static final int HIGH =2;
    /**
     * 立即
     */
    public static final int IMMEDIATE =3;
    @IntDef({ LOW, NORMAL, HIGH , IMMEDIATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PriorityType {

    }
}
