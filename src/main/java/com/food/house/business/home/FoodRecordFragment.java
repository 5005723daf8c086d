/*
 * Builds a two-tab screen whose first page is AttentionFragment and second FindFragment, paged by
 * a ViewPager bound to a SlidingTabLayout. When the view is created, initView makes both children,
 * fills mFragments, attaches MyPagerAdapter and selects tab 1. The tab listener stores the
 * selected index in type, and a tap on the search row passes that index to the search screen,
 * while the notify icon opens the message screen. Hidden-state changes are forwarded to both
 * children, which works only once initView has assigned them.
 */
package com.food.house.business.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.food.house.R;
import com.food.house.baseui.BaseFragment;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.widget.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 群菜菜页：
 * 这个页面分为两个子视图:
 * 1、关注界面
 * 2、发现界面
 */
public class FoodRecordFragment extends BaseFragment implements View.OnClickListener{

    //关注｜发现fragment
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    //标题
    private final String[] mTitles = {
            "关注", "发现"
    };
    //关注
    private Fragment attentionFragment;
    //发现
    private Fragment findFragment;
    private MyPagerAdapter mAdapter;
    /**
     * Index of the last selected tab, 0 for the follow tab and 1 for the discover tab; it starts at
     * 1 because the pager opens on tab 1.
     */
    private int type=1;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_foodrecord;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        attentionFragment=new AttentionFragment();
        findFragment=new FindFragment();
        mFragments.add(attentionFragment);
        mFragments.add(findFragment);
        // Widgets are looked up in the host activity's view tree, not this fragment's own view, so
        // each id must be findable from the activity; a null result would fail at its first setter
        // call below.
        SlidingTabLayout tabLayout = getBaseActivity().findViewById(R.id.tl_2);
        ViewPager vp = getBaseActivity().findViewById(R.id.vp);
        LinearLayout searchLinear=getBaseActivity().findViewById(R.id.ll_search);
        ImageView ivNotify=getBaseActivity().findViewById(R.id.iv_notify);
        mAdapter = new MyPagerAdapter(getBaseActivity().getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout.setViewPager(vp);
        // Tab 1 is the discover page, matching type's starting value of 1, so both must change
        // together.
        tabLayout.setCurrentTab(1);
        searchLinear.setOnClickListener(this);
        ivNotify.setOnClickListener(this);
        tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                type=position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 此函数为当前fragment处于前后台切换时调用方法，同步通知两个子页面
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Both children are assigned in initView, so a call before onViewCreated would reach null
        // fields here.
        attentionFragment.onHiddenChanged(hidden);
        findFragment.onHiddenChanged(hidden);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_notify:
                IntentCenter.startActivityByPath(getBaseActivity(), "/message/main");
                break;
            case R.id.ll_search:
                Bundle bundle=new Bundle();
                // Sends the current tab index as the int extra "type": 0 for follow, 1 for
                // discover, e.g. 1 if the user never switched tabs.
                bundle.putInt("type",type);
                IntentCenter.startActivityByPath(getBaseActivity(), "/search", bundle);
                break;
        }
    }

    /**
     * Pages come from mFragments and titles from mTitles by the same index, so both must keep the
     * same length and order; with a third fragment but two titles, getPageTitle(2) throws
     * ArrayIndexOutOfBoundsException.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}
