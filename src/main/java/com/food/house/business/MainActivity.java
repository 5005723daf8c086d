/*
 * Hosts four tab fragments and switches them from a bottom navigation bar. The fragments are
 * created once and kept in an array indexed 0–3; each menu item maps to one index, and
 * lastfragment holds the index now shown. The first tab is shown with replace. Later switches hide
 * the current fragment and show the target, adding it only on first use, so each tab's fragment
 * stays alive between switches.
 */
package com.food.house.business;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.business.collection.CollectionFragment;
import com.food.house.business.home.FoodRecordFragment;
import com.food.house.business.menu.FoodMenuFragment;
import com.food.house.business.mine.MineFragment;

public class MainActivity extends BaseActivity {

    private Fragment foodRecordFragment; // 食无忌记首页
    private Fragment foodMenuFragment; // 食无忌菜单界面
    private Fragment collectFragment; // 我的收藏界面
    private Fragment meFragment; // 我的界面

    private Fragment[] fragments;
    private BottomNavigationView mBottomNavigationView; // 底部导航栏

    /**
     * Index into fragments of the tab now shown. It starts at 0 to match setDefaultFragment(0).
     */
    private int lastfragment = 0;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        // 隐藏默认的toolBar
        getToolbar().setVisibility(View.GONE);

        // 初始化几个Fragment
        collectFragment = new CollectionFragment();
        meFragment = new MineFragment();
        foodMenuFragment = new FoodMenuFragment();
        foodRecordFragment = new FoodRecordFragment();

        // The array order must match the indices used in the navigation listener: record, menu,
        // collection, me.
        fragments = new Fragment[] {foodRecordFragment, foodMenuFragment, collectFragment, meFragment};

        // 初始化控件
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        // 让底部导航显示图标原色
        mBottomNavigationView.setItemIconTintList(null);
        // 设置默认的界面
        setDefaultFragment(0);

        // 设置底部导航栏的item选中事件
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Reselecting the current tab skips the transaction but still returns true, so the
                // item stays selected. An unknown id returns false and is not selected.
                switch (item.getItemId()){
                    case R.id.action_foodrecord:
                        if(lastfragment != 0){
                            switchFragment(lastfragment, 0);
                            lastfragment = 0;
                        }
                        return true;
                    case R.id.action_foodmenu:
                        if(lastfragment != 1){
                            switchFragment(lastfragment, 1);
                            lastfragment = 1;
                        }
                        return true;
                    case R.id.action_collection:
                        if(lastfragment != 2){
                            switchFragment(lastfragment, 2);
                            lastfragment = 2;
                        }
                        return true;
                    case R.id.action_me:
                        if(lastfragment != 3){
                            switchFragment(lastfragment, 3);
                            lastfragment = 3;
                        }
                        return true;
                }
                return false;
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. Going from 0 to 2 for the first time hides
     * the record fragment, adds the collection fragment, then shows it. Later visits only hide and
     * show.
     */
    private void switchFragment(int lastfragment, int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[lastfragment]);
        if (!fragments[index].isAdded()){
            transaction.add(R.id.fragment_container, fragments[index]);
        }
        transaction.show(fragments[index]).commitAllowingStateLoss();
    }

    /**
     * 跳转收藏界面
     */
    public void toCollection(){
        // Selecting the item from code fires the navigation listener, which performs the fragment
        // switch.
        mBottomNavigationView.setSelectedItemId(R.id.action_collection);
    }

    /**
     * 设置默认的界面
     */
    private void setDefaultFragment( int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Fragment 0 is added here, so isAdded is true for it in later switches. This commit,
        // unlike the others, does not allow state loss.
        transaction.replace(R.id.fragment_container, fragments[index]);
        transaction.commit();
    }
}
