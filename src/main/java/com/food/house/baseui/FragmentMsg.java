/*
 * Plain message object with an int code and an optional payload, both public and mutable.
 */
package com.food.house.baseui;

/**
 * Fragment发给宿主Activity的消息
 */
public class FragmentMsg {

    public int what;
    public Object obj;

    public FragmentMsg(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
