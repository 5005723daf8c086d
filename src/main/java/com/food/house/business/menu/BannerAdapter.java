/*
 * Supplies ViewPager pages for a banner carousel. Each page is a prebuilt ImageView taken from a
 * list that runs parallel to the banner data. When a page is created, its image is loaded, and a
 * tap opens the food details route if the banner carries a content key. Pages are added to the
 * container and removed again by position.
 */
package com.food.house.business.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.menu.model.FoodMenuHomeModel;
import com.food.house.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    /**
     * This initial list is always replaced by the constructor argument.
     */
    private List<ImageView> mImages = new ArrayList<>();
    private List<FoodMenuHomeModel.BannerListBean> list;
    private Context mContext;

    /**
     * mImages must be at least as long as list, because the same position is used to look up both
     * a banner and its ImageView.
     */
    public BannerAdapter(List<FoodMenuHomeModel.BannerListBean> list, List<ImageView> mImages, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        this.mImages = mImages;
    }

    @Override
    public int getCount() {
        // The page count comes from the banner data only, not from the image list.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The ImageView itself is the page key, so it is matched by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //展示图片  找到图片的地址  去加载
        ImageLoader.getInstance().loadImage(list.get(position).getImgUrl()).start(mImages.get(position));

        ImageView imageview = mImages.get(position);
        //设置图片的点击事件
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoodMenuHomeModel.BannerListBean bannerListBean = list.get(position);
                //轮播图点击后的页面跳转
                if (TextUtils.isEmpty(bannerListBean.getContentMd5())) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("ContentUrlMd5", bannerListBean.getContentMd5());
                bundle.putString("UserMobile", bannerListBean.getUserMobile());
                // ContentType is always 2 for banner taps.
                bundle.putInt("ContentType", 2);
                IntentCenter.startActivityByPath(mContext, "/fooddetails", bundle);
            }
        });
        container.addView(imageview);
        return mImages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same ImageView instance that instantiateItem added for this position.
        container.removeView(mImages.get(position));
    }
}
