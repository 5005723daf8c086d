/*
 * Shows the signed-in user's paged browse history in a list and lets them open an entry, toggle
 * its collected state, or clear the whole history. Pages are fetched through FoodRequest and
 * appended to the adapter, which shares the list field. The page and currentCount fields carry
 * paging state between getBrowse and the scroll listener. Collect, un-collect and clear requests
 * all reset page to 1 and reload, so the first page replaces whatever was loaded before.
 */
package com.food.house.business.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.listener.RcvScrollListener;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.baseui.widget.BaseAlertDialog;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.mine.model.BrowseModel;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

public class MineBrowseHistoryActivity extends BaseActivity {

    private RecyclerView rlvBrowse;
    private LinearLayout llBrowse;
    /**
     * Next page number to request; the scroll listener increments it, a failed later page moves it
     * back, and the collection and clear callbacks reset it to 1.
     */
    private int page = 1;
    /**
     * Size of the last page received (0 for an empty one); it stays 0 until one arrives, so
     * reaching the bottom before any load adds the footer.
     */
    private int currentCount;
    /**
     * Backing list handed to the adapter, which is then filled through clear and appendToList.
     */
    private List<BrowseModel.DetailsBean> list = new ArrayList<>();
    private BrowseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("浏览历史");
        // Clearing never happens straight from the toolbar; the icon only opens a confirmation
        // dialog.
        getToolbar().setRightView(R.mipmap.clear_browse, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });
        initView();
        // Runs after initView because the success callback writes into the adapter and the
        // llBrowse view it creates.
        getBrowse(page);
    }

    private void initView() {
        llBrowse = findViewById(R.id.ll_browse_recommend);
        rlvBrowse = findViewById(R.id.rlv_browse_result);
        rlvBrowse.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrowseAdapter(R.layout.item_collection_result, list, this);
        rlvBrowse.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnRcvItemClickListener<BrowseModel.DetailsBean>() {
            @Override
            public void onItemClick(View view, BrowseModel.DetailsBean detailsBean) {
                // Type 1 opens the video detail route, types 2 and 5 open the food details route,
                // and any other type is ignored on tap.
                switch (detailsBean.getContentType()) {
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("ContentUrlMd5", detailsBean.getContentUrlMd5());
                        bundle1.putString("UserMobile", detailsBean.getMobile());
                        IntentCenter.startActivityByPath(MineBrowseHistoryActivity.this, "/video/detail", bundle1);
                        break;

                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", detailsBean.getContentUrlMd5());
                        bundle.putString("UserMobile", detailsBean.getMobile());
                        // Unlike the video route, this route also receives ContentType, so one
                        // screen can serve both types 2 and 5.
                        bundle.putInt("ContentType", detailsBean.getContentType());
                        IntentCenter.startActivityByPath(MineBrowseHistoryActivity.this, "/fooddetails", bundle);
                        break;

                    case 5:
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("ContentUrlMd5", detailsBean.getContentUrlMd5());
                        bundle2.putString("UserMobile", detailsBean.getMobile());
                        bundle2.putInt("ContentType", detailsBean.getContentType());
                        IntentCenter.startActivityByPath(MineBrowseHistoryActivity.this, "/fooddetails", bundle2);
                        break;
                }
            }
        });
        adapter.setOnCollectionClickListener(new BrowseAdapter.OnCollectionClickListener() {
            @Override
            public void onClick(BrowseModel.DetailsBean detailsBean, int position) {
                // The entry's current saved flag picks the request, so each tap toggles the
                // collected state on the server.
                if (detailsBean.isHasSaveContent()) {
                    setCollectionCancel(detailsBean.getContentUrlMd5());
                } else {
                    setCollection(detailsBean.getContentUrlMd5());
                }
            }
        });
        rlvBrowse.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {
                // a full page of 10 means more may follow
                if (10 == currentCount) {
                    // The page is incremented before the call, so the first bottom hit after page
                    // 1 requests page 2; if page 2 returns 7 items, currentCount becomes 7 and the
                    // next bottom hit adds the footer.
                    getBrowse(++page);
                } else {
                    // The hasFooter flag keeps repeated bottom hits from stacking several footers.
                    if (!adapter.hasFooter()) {
                        adapter.addFooter(LayoutInflater.from(MineBrowseHistoryActivity.this).inflate(R.layout.layout_footer, null));
                        adapter.setHasFooter(true);
                    }
                }
            }
        });
    }

    /**
     * The page parameter shadows the field and is final so the callbacks below can read it; list
     * contents are replaced only on page 1 and appended otherwise.
     */
    private void getBrowse(final int page) {
        if (page == 1) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        FoodRequest<BrowseModel> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().getBrowse(page))
                .setSuccessListener(new OnSuccessListener<BrowseModel>() {
                    @Override
                    public void onSuccess(@NonNull BrowseModel browseModel) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        // Set before the empty check, so a null or empty result gives 0 and the
                        // next bottom hit adds the footer; it leaves the list and llBrowse
                        // untouched.
                        currentCount = browseModel == null || browseModel.getDetails() == null
                                ? 0 : browseModel.getDetails().size();
                        if (browseModel != null && browseModel.getDetails() != null && browseModel.getDetails().size() > 0) {
                            // Page 1 replaces the list, which is how reloads after a collect or
                            // clear drop every earlier page.
                            if (1 == page) {
                                adapter.clear();
                            }
                            // llBrowse is made visible when the server reports no scan history;
                            // nothing here hides it again.
                            if (!browseModel.isHasScanHistory()){
                                llBrowse.setVisibility(View.VISIBLE);
                            }
                            adapter.appendToList(browseModel.getDetails());
                        }
                    }
                }).setFailListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Only a failed first page changes the page status; a failed later page moves the
                // field back, so the next bottom hit asks for it again.
                if (page == 1) {
                    setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The retry reuses the page value captured by this call, not the
                            // field's current value.
                            getBrowse(page);
                        }
                    });
                } else {
                    MineBrowseHistoryActivity.this.page = page - 1;
                }
            }
        }).start();
    }

    private void clearBrowse() {
        FoodRequest<Boolean> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().clearBrowse())
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            // The reset keeps later scroll loads counting from page 2 after the
                            // refreshed first page.
                            page = 1;
                            getBrowse(page);
                            // The toast is shown only when the server returns true; a false or
                            // failed response gives no feedback.
                            Toast.makeText(MineBrowseHistoryActivity.this, "清除浏览记录成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).start();
    }

    private void setCollection(final String ContentUrlMd5) {
        FoodRequest<Boolean> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().setCollection(ContentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            // Reloading from page 1 refreshes the saved flag shown on every entry,
                            // at the cost of discarding pages loaded beyond the first.
                            page = 1;
                            getBrowse(page);
                        }
                    }
                }).start();
    }

    private void setCollectionCancel(final String ContentUrlMd5) {
        FoodRequest<Boolean> request = new FoodRequest<>();
        request.setRequest(FoodApiService.getService().setCollectionCancel(ContentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            page = 1;
                            getBrowse(page);
                        }
                    }
                }).start();
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.mine_browse_history_activity_layout;
    }

    /**
     * Both buttons and outside taps close the dialog; only the positive button sends the clear
     * request.
     */
    private void showClearDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.clear_browse_dialog, null);
        new BaseAlertDialog.Builder(this)
                .setView(view)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearBrowse();
                    }
                })
                .setCancelable(true)
                .show();
    }
}
