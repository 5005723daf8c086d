/*
 * Shows the signed-in user's saved content as a paged, searchable list, and shows a login prompt
 * in its place when no account is signed in. The view setup wires the list, the scroll, search and
 * row listeners once, and every load then goes through getCollection. getCollection fetches one
 * page, clears the rows when that page is 1 and appends them otherwise. The fields page, searchStr
 * and currentCount are shared by the scroll listener, the search box and the request callbacks, so
 * any caller that wants the rows replaced must set page to 1 before it calls. Saving or unsaving
 * from a row reloads page 1 with no search text.
 */
package com.food.house.business.collection;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseFragment;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.listener.OnRcvItemClickListener;
import com.food.house.baseui.listener.RcvScrollListener;
import com.food.house.baseui.utils.IntentCenter;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.collection.model.CollectionModel;
import com.food.house.business.detailpage.SoftInputUtils;
import com.food.house.business.login.AccountUtils;
import com.food.house.business.login.view.LoginView;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the search clear icon and the cancel button, and onClick
 * tells them apart by view id.
 */
public class CollectionFragment extends BaseFragment implements View.OnClickListener{
    private RecyclerView rlvCollection;
    private LinearLayout llRecommend;
    private LinearLayout llRoot;
    private LoginView loginView;
    private CollectionAdapter adapter;
    /**
     * 搜索输入框
     */
    private EditText etSearch;
    /**
     * 取消按钮
     */
    private TextView tvCancel;
    /**
     * 清空按钮
     */
    private ImageView ivClear;
    private TextView tvEmpty;

    /**
     * 1-based index of the last requested page: set to 1 before each reload that should replace
     * the rows, raised by the scroll listener and lowered again when a later page fails.
     */
    private int page = 1;
    private List<CollectionModel.ContentDetailsBean> list = new ArrayList<>();
    /**
     * Last successful response, or null until a load succeeds; the row's collect control reads its
     * isSaveContent flag to choose between unsaving and saving.
     */
    private CollectionModel collectionModel;
    /**
     * Becomes false when a resume finds no signed-in account, and a successful load sets it back
     * to true. It starts true so the first resume after onViewCreated does not start a second
     * load.
     */
    private boolean isLogin = true;
    /**
     * Row count of the last non-null response; onBottom compares it with 10 to choose between
     * fetching another page and showing the end footer.
     */
    private int currentCount;
    /**
     * Search text of the last request, so the next page continues the same list.
     */
    private String searchStr = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // With an account, page 1 loads with the loading state shown; without one, only the login
        // view stays visible and nothing is requested.
        if (AccountUtils.isLogin()){
            getCollection(page,"",true);
        }else {
            loginView.setVisibility(View.VISIBLE);
            rlvCollection.setVisibility(View.GONE);
            llRecommend.setVisibility(View.GONE);
            llRoot.setVisibility(View.GONE);
        }
    }

    /**
     * page goes back to 1 only when a resume reloads the list, so a later scroll continues after
     * the rows shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Example: the user signs out, so this resume sets isLogin to false and shows the login
        // view. After they sign in and return, the next resume sees isLogin still false, resets
        // page and reloads unfiltered with the loading state.
        if (!AccountUtils.isLogin()){//如果是没登录状态
            isLogin = false;
        }
        if (AccountUtils.isLogin()){
            llRoot.setVisibility(View.VISIBLE);
            if (!isLogin){
                page = 1;
                getCollection(page,"",true);
            }

        }else {
            loginView.setVisibility(View.VISIBLE);
            rlvCollection.setVisibility(View.GONE);
            llRecommend.setVisibility(View.GONE);
            llRoot.setVisibility(View.GONE);
        }
        // Closes an open search on resume by clearing focus and hiding cancel; the text stays in
        // the box and the list is not reloaded here.
        if (tvCancel.getVisibility() == View.VISIBLE){
            etSearch.clearFocus();
            tvCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Applies the same search closing when the fragment is hidden or shown.
        if (tvCancel.getVisibility() == View.VISIBLE){
            etSearch.clearFocus();
            tvCancel.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any load, because the callbacks in getCollection use the adapter and views
     * looked up here.
     */
    private void initView(View view) {
        rlvCollection = view.findViewById(R.id.rlv_collection_result);
        llRecommend = view.findViewById(R.id.ll_collection_recommend);
        llRoot = view.findViewById(R.id.ll_root);
        loginView = view.findViewById(R.id.ll_collection_not_login);
        etSearch = view.findViewById(R.id.et_search);
        tvCancel = view.findViewById(R.id.tv_search_cancel);
        ivClear = view.findViewById(R.id.iv_search_clear);
        tvEmpty = view.findViewById(R.id.tv_collection_empty);
        tvCancel.setVisibility(View.GONE);
        tvCancel.setOnClickListener(this);
        ivClear.setOnClickListener(this);
        rlvCollection.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The adapter starts from list; later changes to the rows go through adapter.clear and
        // appendToList.
        adapter = new CollectionAdapter(R.layout.item_collection_result,list,getBaseActivity());
        rlvCollection.setAdapter(adapter);
        adapter.setOnCollectionClickListener(new CollectionAdapter.OnCollectionClickListener<CollectionModel.ContentDetailsBean>() {
            @Override
            public void onCollectionClick(RecyclerView.ViewHolder holder, CollectionModel.ContentDetailsBean bean, int position) {
                // The choice follows the flag of the whole last response rather than the tapped
                // row. Either request reloads page 1 with no search text when the server answers
                // true.
                if (collectionModel.isSaveContent()){
                    setCollectionCancel(bean.getContentUrlMd5());
                }else {
                    setCollection(bean.getContentUrlMd5());
                }
            }
        });
        adapter.setOnItemClickListener(new OnRcvItemClickListener<CollectionModel.ContentDetailsBean>() {
            @Override
            public void onItemClick(View view, CollectionModel.ContentDetailsBean data) {
                // Without an account the login route opens. Otherwise contentType picks the
                // target: 1 opens video detail; 2 and 5 open food detail with the type; 3 opens
                // the web URL directly; 4 opens the ad player with video URL, web URL and title.
                // Any other value does nothing.
                if (!AccountUtils.isLogin()){
                    IntentCenter.startActivityByPath(getBaseActivity(), "/login");
                }else {
                    switch (data.getContentType()){
                        case 1://视频
                            Bundle bundle = new Bundle();
                            bundle.putString("ContentUrlMd5", data.getContentUrlMd5());
                            bundle.putString("UserMobile", data.getMobile());
                            IntentCenter.startActivityByPath(getBaseActivity(), "/video/detail", bundle);
                            break;
                        case 2://图文
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("ContentUrlMd5", data.getContentUrlMd5());
                            bundle1.putString("UserMobile", data.getMobile());
                            bundle1.putInt("ContentType",data.getContentType());
                            IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle1);
                            break;
                        case 3:
                            //HTML5
                            IntentCenter.startActivity(getContext(),data.getAdsWebUrl());
                            break;
                        case 4:
                            //程序化详情页
                            Bundle bundleAds = new Bundle();
                            bundleAds.putString("video_url",data.getContentUrl());
                            bundleAds.putString("web_url",data.getAdsWebUrl());
                            bundleAds.putString("ads_title_name",data.getTitle());
                            IntentCenter.startActivityByPath(getContext(),"/video/ads",bundleAds);
                            break;
                        case 5:
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("ContentUrlMd5", data.getContentUrlMd5());
                            bundle2.putString("UserMobile", data.getMobile());
                            bundle2.putInt("ContentType",data.getContentType());
                            IntentCenter.startActivityByPath(getBaseActivity(), "/fooddetails", bundle2);
                            break;
                    }
                }
            }
        });
        // Example: page 1 returned 10 rows, so page becomes 2 and is fetched with the same
        // searchStr and no loading state. If it returned 7, a footer is added, and the hasFooter
        // flag keeps later scrolls from adding a second one.
        rlvCollection.addOnScrollListener(new RcvScrollListener() {
            @Override
            public void onBottom() {

                // a full page of 10 means more may follow; otherwise show the end footer
                if (10 == currentCount){
                    // page is incremented before the request; a failed load moves it back, so the
                    // next scroll asks for the same page again.
                    page++;
                    getCollection(page, searchStr, false);
                }else {
                    if (!adapter.hasFooter()) {
                        View footerView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_footer,null);
                        adapter.addFooter(footerView);
                        adapter.setHasFooter(true);
                    }
                }
            }
        });

        etSearch.setHint(R.string.search_collection);
        // Cancel shows only while the box has focus, so each clearFocus call elsewhere also hides
        // it through this listener.
        etSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvCancel.setVisibility(View.VISIBLE);
                } else {
                    tvCancel.setVisibility(View.GONE);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the box holds text.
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
                boolean b = false;
                // Only the keyboard's search action is handled, and it returns true to consume it;
                // other actions return false so default handling goes on. All spaces are removed,
                // so "a b" searches "ab" and "  " only shows the toast. The keyboard is hidden
                // only when a search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索功能
                    String s = etSearch.getText().toString().replace(" ", "");
                    if (s != null && !"".equals(s)) {
                        // A search starts at page 1, so its results replace the rows shown.
                        page = 1;
                        getCollection(page, s, false);

                        SoftInputUtils.hiddenInput(getBaseActivity(),etSearch);
                    }else {
                        Toast.makeText(getBaseActivity(), "请输入搜索内容！", Toast.LENGTH_SHORT).show();
                    }
                    b = true;

                }
                return b;
            }
        });

    }

    /**
     * 获取已收藏列表
     */
    private void getCollection(final int page, String search, final boolean isShowLoading) {
        // searchStr is recorded before the request is sent, so a scroll while this request is
        // pending already pages through the new text.
        searchStr = search;
        if (isShowLoading) {
            setPageStatus(ContentViewManager.STATUS_LOADING);
        }
        new FoodRequest<CollectionModel>()
                .setRequest(FoodApiService.getService().getCollection(page,search))
                .setSuccessListener(new OnSuccessListener<CollectionModel>() {
                    @Override
                    public void onSuccess(@NonNull CollectionModel collectionModel) {
                        if (isShowLoading) {
                            setPageStatus(ContentViewManager.STATUS_CONTENT);
                        }
                        if (!isLogin){
                            isLogin = true;
                        }
                        // The loading state is cleared before this check, so an empty body still
                        // removes the spinner. It leaves the rows, currentCount and
                        // collectionModel unchanged.
                        if (collectionModel == null||collectionModel.getContentDetails()==null){
                            return;
                        }
                        // This tests the page value captured when the request was made, not the
                        // field, which a scroll may have changed since.
                        if (page == 1){
                            adapter.clear();//清空列表
                        }
                        currentCount = collectionModel.getContentDetails().size();
                        CollectionFragment.this.collectionModel = collectionModel;
                        adapter.setSaveContent(collectionModel.isSaveContent());
                        // With saved content, the recommend block is hidden and the rows are
                        // appended. If none came back and no rows are shown, the list is hidden
                        // and the empty text shown instead; a later page with zero rows changes
                        // nothing. Without saved content, the recommend block is shown together
                        // with the appended rows.
                        if (collectionModel.isSaveContent()){//已收藏,不用展示推荐，其他都要展示
                            llRecommend.setVisibility(View.GONE);
                            rlvCollection.setVisibility(View.VISIBLE);
                            loginView.setVisibility(View.GONE);
                            if ( collectionModel.getContentDetails().size() > 0){
                                adapter.appendToList(collectionModel.getContentDetails());
                                tvEmpty.setVisibility(View.GONE);
                            }else if (adapter.getList().isEmpty()) {
                                llRecommend.setVisibility(View.GONE);
                                rlvCollection.setVisibility(View.GONE);
                                loginView.setVisibility(View.GONE);
                                tvEmpty.setVisibility(View.VISIBLE);
                            }
                        }else {
                            llRecommend.setVisibility(View.VISIBLE);
                            rlvCollection.setVisibility(View.VISIBLE);
                            loginView.setVisibility(View.GONE);
                            adapter.appendToList(collectionModel.getContentDetails());
                        }
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // A failure shows the retry page only for a loading request. Retry reloads
                        // the same page with no search text and the loading state on. A failed later
                        // page moves page back, so the next scroll asks for it again.
                        if (isShowLoading) {
                            setPageStatus(ContentViewManager.STATUS_ERROR, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getCollection(page, "", true);
                                }
                            });
                        } else if (page > 1) {
                            CollectionFragment.this.page = page - 1;
                        }
                    }
                })
                .start();
    }

    /**
     * 取消收藏
     */
    private void setCollectionCancel(String contentUrlMd5) {
        // Sends the unsave request, and only a true result reloads page 1 unfiltered without the
        // loading state, so an active search is dropped. No failure listener is set here, so a
        // failed request leaves the list as it is.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setCollectionCancel(contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean result) {
                        if (result){
                            CollectionFragment.this.page = 1;
                            getCollection(page,"",false);
                        }
                    }
                })
                .start();
    }

    /**
     * 收藏
     */
    private void setCollection(String contentUrlMd5) {
        // Works like setCollectionCancel but saves the content: a true result reloads page 1
        // unfiltered and silently.
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().setCollection(contentUrlMd5))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean result) {
                        if (result){
                            CollectionFragment.this.page = 1;
                            getCollection(page,"",false);
                        }
                    }
                })
                .start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_clear:
                // Only empties the box; the text watcher then hides the clear icon, and the list
                // is not reloaded.
                etSearch.setText("");
                break;
            case R.id.tv_search_cancel://取消
                // Cancel reloads the unfiltered list from page 1, replacing the search results.
                page = 1;
                // The reload starts before focus is cleared, and clearing focus also hides cancel
                // through the focus listener.
                getCollection(page, "", false);
                etSearch.clearFocus();
                SoftInputUtils.hiddenInput(getBaseActivity(),etSearch);
                tvCancel.setVisibility(View.GONE);
                break;
        }
    }
}
