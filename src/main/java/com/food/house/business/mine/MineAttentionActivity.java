/*
 * Hosts two pages, a MineAttentionFragment and a MineFansFragment, in a ViewPager linked to a
 * SlidingTabLayout whose tab titles come from mTitles in the same order. The "type" int extra
 * picks the starting tab: 0 opens the second page. Any other value, or a missing extra (read as
 * -1), keeps the first page.
 */
package com.food.house.business.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.business.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
public class MineAttentionActivity extends BaseActivity{

    private SlidingTabLayout tabLayout;
    /**
     * Order matters here: the fragment at index i is shown under mTitles[i].
     */
    private List<Fragment>fragments=new ArrayList<Fragment>();
    private MyPagerAdapter mAdapter;
    private final String[]mTitles={"关注","粉丝"};
    private Fragment fragment1,fragment2;
    private int type;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.mine_attention_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的好友");
       // initView must run before the extra is read, because setCurrentTab needs tabLayout to be
       // assigned and already linked to the ViewPager.
       initView();

        type=getIntent().getIntExtra("type",-1);
        if(type==0){
            tabLayout.setCurrentTab(1);
        }
    }

    private void initView(){
        fragment1=new MineAttentionFragment();
        fragment2=new MineFansFragment();
        fragments.add(fragment1);
        fragments.add(fragment2);

        tabLayout=findViewById(R.id.tl_2);
        ViewPager vp = findViewById(R.id.vp);
        mAdapter=new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout.setViewPager(vp);
        tabLayout.setOnTabSelectListener(new SlidingTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Serves the fragments created up front in initView by index; getCount and getPageTitle rely
     * on fragments and mTitles having the same length.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }
}
