/*
 * Search screen that runs one of three paged searches, chosen by the integer type extra: 0 uses
 * getAttention, 1 uses getFind and 2 uses searchFoodMenuClass. The typed text, with spaces
 * removed, goes to the chosen request, and each successful batch is appended to the adapter.
 * Scrolling to the bottom asks for the next page while the last batch was full. The page number,
 * query and last batch size are fields shared by the editor, scroll and request callbacks. Tapping
 * a result opens a route chosen by the item's content type.
 */
package com.food.house.business.search;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.listener.RcvScrollListener;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.detailpage.SoftInputUtils;
import com.food.house.business.home.model.AttentionModel;
import com.food.house.business.home.model.FindModel;
import com.food.house.business.home.model.MainContentInfosBean;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivClear;
    private EditText etSearch;
    private RecyclerView rlvResult;
    private TextView tvCancel, tvResult, tvEmpty;
    /**
     * List instance passed to SearchAdapter at creation; results arrive through
     * adapter.appendToList.
     */
    private List<MainContentInfosBean> list = new ArrayList<>();
    /**
     * Page to request; starts at 1, goes back to 1 for each new search and is raised by the
     * bottom-scroll handler, with ++page before the call; a failed later page moves it back.
     */
    private int page = 1;
    /**
     * Search kind from the intent extra. A missing extra gives 0, and a value outside 0 to 2 makes
     * the editor and scroll switches do nothing.
     */
    private int type;
    /**
     * Last query sent; the scroll handler reuses it for later pages.
     */
    private String searchStr;
    private SearchAdapter adapter;
    /**
     * Size of the most recent batch; an empty response sets it to 0.
     */
    private int currentCount;
    /**
     * True while a later page is being requested, so the bottom-scroll handler waits for it.
     */
    private boolean isLoading;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        type = getIntent().getIntExtra("type", 0);
        searchStr = getIntent().getStringExtra("searchStr");
        // Only type 2 starts a search on open, and only with a non-empty searchStr extra. The
        // other types wait for the user to press search.
        if (2 == type && (searchStr != null && !"".equals(searchStr))) {
            etSearch.setText(searchStr);
            searchClass(page, searchStr);
        }
    }

    private void initView() {
        // The base toolbar is hidden because this layout carries its own search field and cancel
        // text.
        getToolbar().setVisibility(View.GONE);
        ivClear = findViewById(R.id.iv_search_clear);
        etSearch = findViewById(R.id.et_search);
        rlvResult = findViewById(R.id.rlv_search_result);
        tvCancel = findViewById(R.id.tv_search_cancel);
        tvResult = findViewById(R.id.tv_search_result);
        tvEmpty = findViewById(R.id.tv_search_result_empty);
        tvCancel.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        rlvResult.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(R.layout.item_search_result, list, this);
        rlvResult.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while there is text. Clearing through the icon also
                // passes through here and hides it.
                if (s.length() == 0) {
                    ivClear.setVisibility(View.GONE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; other actions return false
                // so default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // All spaces are stripped, so "fish soup" is sent as "fishsoup". Input of only
                    // spaces becomes empty and is rejected with a toast.
                    searchStr = etSearch.getText().toString().replace(" ", "");
                    if (searchStr == null || "".equals(searchStr)) {
                        Toast.makeText(SearchActivity.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    // A new search starts over at page 1 with an empty list, no footer and no empty
                    // notice, then dispatches on type; the keyboard is hidden after the request
                    // starts.
                    page = 1;
                    adapter.clear();
                    adapter.setHasFooter(false);
                    tvEmpty.setVisibility(View.GONE);
                    switch (type) {
                        case 0:
                            searchAttention(page, searchStr);
                            break;
                        case 1:
                            searchFind(page, searchStr);
                            break;
                        case 2:
                            //分类
                            searchClass(page, searchStr);
                            break;
                    }
                    SoftInputUtils.hiddenInput(SearchActivity.this, etSearch);
                    return true;
                }
                return false;
            }
        });
        // Drives paging. When the last batch held exactly 10 items, page is raised and the same
        // query is sent again. Any other size adds a footer once, guarded by hasFooter. Example: a
        // 10-item first page, then a bottom hit, requests page 2. If page 2 returns 4 items, the
        // next bottom hit adds the footer, and later hits do nothing.
        rlvResult.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {
                if (isLoading) {
                    return;
                }
                switch (type) {
                    case 0:
                        if (10 == currentCount) {
                            isLoading = true;
                            searchAttention(++page, searchStr);
                        } else {
                            if (!adapter.hasFooter()) {
                                // Inflated with a null parent, so the inflater applies no layout
                                // params from the footer's root.
                                adapter.addFooter(LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_footer, null));
                                adapter.setHasFooter(true);
                            }
                        }
                        break;
                    case 1:
                        if (10 == currentCount) {
                            isLoading = true;
                            searchFind(++page, searchStr);
                        } else {
                            if (!adapter.hasFooter()) {
                                adapter.addFooter(LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_footer, null));
                                adapter.setHasFooter(true);
                            }
                        }
                        break;
                    case 2:
                        //分类
                        if (10 == currentCount) {
                            isLoading = true;
                            searchClass(++page, searchStr);
                        } else {
                            if (!adapter.hasFooter()) {
                                adapter.addFooter(LayoutInflater.from(SearchActivity.this).inflate(R.layout.layout_footer, null));
                                adapter.setHasFooter(true);
                            }
                        }
                        break;
                }
            }
        });
        // Routes by content type. Type 1 opens /video/detail with md5 and mobile. Types 2 and 5
        // open /fooddetails with those values plus the type. Type 3 opens the item's ads web
        // address. Type 4 opens /video/ads with the video address, web address and title. Other
        // types are ignored.
        adapter.setOnItemClickListener(new OnRcvItemClickListener<MainContentInfosBean>() {
            @Override
            public void onItemClick(View v, MainContentInfosBean data) {
                switch (data.getContentType()) {
                    case 1:
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("ContentUrlMd5", data.getContentUrlMd5());
                        bundle1.putString("UserMobile", data.getMobile());
                        IntentCenter.startActivityByPath(SearchActivity.this, "/video/detail", bundle1);
                        break;
                    case 2:
                        Bundle bundle = new Bundle();
                        bundle.putString("ContentUrlMd5", data.getContentUrlMd5());
                        bundle.putString("UserMobile", data.getMobile());
                        bundle.putInt("ContentType", data.getContentType());
                        IntentCenter.startActivityByPath(SearchActivity.this, "/fooddetails", bundle);
                        break;
                    case 3:
                        IntentCenter.startActivity(SearchActivity.this, data.getAdsWebUrl());
                        break;
                    case 4:
                        Bundle bundlex = new Bundle();
                        bundlex.putString("video_url", data.getContentUrl());
                        bundlex.putString("web_url", data.getAdsWebUrl());
                        bundlex.putString("ads_title_name", data.getTitle());
                        IntentCenter.startActivityByPath(SearchActivity.this, "/video/ads", bundlex);
                        break;
                    case 5:
                        Bundle bundley = new Bundle();
                        bundley.putString("ContentUrlMd5", data.getContentUrlMd5());
                        bundley.putString("UserMobile", data.getMobile());
                        bundley.putInt("ContentType", data.getContentType());
                        IntentCenter.startActivityByPath(SearchActivity.this, "/fooddetails", bundley);
                        break;
                }
            }
        });
    }

    /**
     * The page and searchStr parameters shadow the fields, so the callbacks and the retry listener
     * capture this call's values. Only page 1 sets a page status before the request.
     */
    private void searchFind(final int page, final String searchStr) {
        if (page == 1) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        new FoodRequest<FindModel>()
                .setRequest(FoodApiService.getService().getFind(page, searchStr))
                .setSuccessListener(new OnSuccessListener<FindModel>() {
                    @Override
                    public void onSuccess(@NonNull FindModel findModel) {
                        // Status 0 is set on every success, empty or not. A non-empty batch
                        // records its size in currentCount and is appended; otherwise
                        // updateEmptyView ends paging.
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        isLoading = false;
                        if (findModel != null && findModel.getMainContentInfos() != null && findModel.getMainContentInfos().size() > 0) {
                            currentCount = findModel.getMainContentInfos().size();
                            updateView(findModel.getMainContentInfos());
                        } else {
                            updateEmptyView();
                        }
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Only a first-page failure sets status 3, with a retry that repeats this
                        // exact call. A failure on a later page moves page back, so the next
                        // bottom hit asks for that page again.
                        isLoading = false;
                        if (page == 1) {
                            setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchFind(page, searchStr);
                                }
                            });
                        } else {
                            SearchActivity.this.page = page - 1;
                        }
                    }
                })
                .start();
    }

    /**
     * Same flow as searchFind, but against getAttention and parsing an AttentionModel.
     */
    private void searchAttention(final int page, final String searchStr) {
        if (page == 1) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        new FoodRequest<AttentionModel>()
                .setRequest(FoodApiService.getService().getAttention(page, searchStr))
                .setSuccessListener(new OnSuccessListener<AttentionModel>() {
                    @Override
                    public void onSuccess(@NonNull AttentionModel attentionModel) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        isLoading = false;
                        if (attentionModel != null && attentionModel.getMainContentInfos() != null && attentionModel.getMainContentInfos().size() > 0) {
                            currentCount = attentionModel.getMainContentInfos().size();
                            updateView(attentionModel.getMainContentInfos());
                        } else {
                            updateEmptyView();
                        }
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        isLoading = false;
                        if (page == 1) {
                            setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchAttention(page, searchStr);
                                }
                            });
                        } else {
                            SearchActivity.this.page = page - 1;
                        }
                    }
                })
                .start();
    }

    /**
     * Same flow as searchFind, sending the query to searchFoodMenuClass. This is also the search
     * that onCreate can start from the intent extras.
     */
    private void searchClass(final int page, final String searchStr) {
        if (page == 1) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        new FoodRequest<FindModel>()
                .setRequest(FoodApiService.getService().searchFoodMenuClass(page, searchStr))
                .setSuccessListener(new OnSuccessListener<FindModel>() {
                    @Override
                    public void onSuccess(@NonNull FindModel findModel) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        isLoading = false;
                        if (findModel != null && findModel.getMainContentInfos() != null && findModel.getMainContentInfos().size() > 0) {
                            currentCount = findModel.getMainContentInfos().size();
                            updateView(findModel.getMainContentInfos());
                        } else {
                            updateEmptyView();
                        }
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        isLoading = false;
                        if (page == 1) {
                            setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchClass(page, searchStr);
                                }
                            });
                        } else {
                            SearchActivity.this.page = page - 1;
                        }
                    }
                })
                .start();
    }

    /**
     * Shows the result header and adds the batch after existing items, so pages accumulate in
     * order.
     */
    private void updateView(List<MainContentInfosBean> data) {
        tvResult.setVisibility(View.VISIBLE);
        adapter.appendToList(data);
    }

    /**
     * An empty batch ends paging, as a short one does; the empty notice shows only when the search
     * found nothing at all.
     */
    private void updateEmptyView() {
        currentCount = 0;
        tvResult.setVisibility(View.VISIBLE);
        if (adapter.getList().isEmpty()) {
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel closes the screen. The clear icon empties the field, which in turn hides the icon
     * through the text watcher.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.iv_search_clear:
                etSearch.setText("");
                break;
        }
    }
}
