package com.food.house.business.api;

import android.support.annotation.Keep;

import com.food.house.business.collection.model.CollectionModel;
import com.food.house.business.detailpage.model.CommentDetailsModel;
import com.food.house.business.detailpage.model.FoodDetailsModel;
import com.food.house.business.detailpage.model.ReportMode;
import com.food.house.business.home.model.AttentionModel;
import com.food.house.business.home.model.FindModel;
import com.food.house.business.homepage.model.HomePageContentsModel;
import com.food.house.business.homepage.model.UserInfoModel;
import com.food.house.business.login.UnLoginInfo;
import com.food.house.business.menu.model.FoodMenuClassModel;
import com.food.house.business.menu.model.FoodMenuHomeModel;
import com.food.house.business.message.model.OfficialModel;
import com.food.house.business.message.model.SystemModel;
import com.food.house.business.mine.model.AboutUsInfo;
import com.food.house.business.mine.model.AttentionFansUserModel;
import com.food.house.business.mine.model.BrowseModel;
import com.food.house.business.mine.model.MineInfo;
import com.food.house.business.mine.model.UserInfo;
import com.food.house.network.ApiResponse;
import com.food.house.splash.model.AdsModel;
import com.food.house.splash.model.SplashDialogInfo;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

@Keep
public interface FoodApi {


    /*** 服务地址 **/
    String RELEASE_URL = "https://203.0.113.10:9998";

    /*******
     * 获取验证码
     *
     * @param mobile 手机号
     * @return
     */
    @GET("/food/query/identify/code")
    Call<ApiResponse<Boolean>> getSmsCode(@Query("mobile") String mobile);


    /*******
     * 登录
     * @return 返回 token
     */
    @FormUrlEncoded
    @POST("/food/user/login")
    Call<ApiResponse<String>> login(@Field("pwd") String pwd, @Field("userName") String userName);


    /*******
     * 首页 获取关注的菜谱
     *
     * @param page 当前页
     * @return
     */
    @POST("/food/food/attention/content/list")
    Call<ApiResponse<AttentionModel>> getAttention(@Query("page") int page, @Query("searchStr") String searchStr);

    /*******
     * 首页 发现的菜谱
     *
     * @param page 当前页
     * @return
     */
    @POST("/food/find/content/list")
    Call<ApiResponse<FindModel>> getFind(@Query("page") int page, @Query("searchStr") String searchStr);

    /*******
     * 首页 搜索
     *
     * @param page      当前页
     * @param typeTitle 菜谱名或用户名
     * @return
     */
    @POST("/query/category/content")
    Call<ApiResponse<FindModel>> searchFoodMenuClass(@Query("page") int page, @Query("searchStr") String typeTitle);


    /******
     * 获取菜谱分类 主页面
     *
     * @return
     */
    @POST("/query/menu/category")
    Call<ApiResponse<FoodMenuClassModel>> getFoodMenuClass();


    /******
     * 获取菜谱 主页面
     * @param page  当前页
     * @param menuId    菜谱id
     * @return
     */
    @POST("/query/menu/main")
    Call<ApiResponse<FoodMenuHomeModel>> getFoodMenu(@Query("page") int page, @Query("searchStr") String menuId);
    /******
     *  上传文件
     * @param body  文件
     * @return  服务器返回的文件路径
     */
    @Multipart
    @POST("/upload/image")
    Call<ApiResponse<String>> uploadImage(@Part MultipartBody.Part body);


    /********
     * 设置个人信息
     * @param headImageUrl  头像地址
     * @param nickName 昵称
     * @param sex  性别
     * @return
     */
    @FormUrlEncoded
    @POST("/mine/save/info")
    Call<ApiResponse<Boolean>> saveUserInfo(@Field("headImageUrl") String headImageUrl, @Field("nickName") String nickName, @Field("sex") String sex);

    /*******
     * 获取我的页面数据 未登录
     * @return
     */
    @GET("/mine/unLogin/page")
    Call<ApiResponse<UnLoginInfo>> getUnLoginInfo();

    /*******
     * 获取我的页面数据,已登录
     * @return
     */
    @GET("/mine/login/page")
    Call<ApiResponse<MineInfo>> getMineInfo();


    /*****
     * 获取个人信息
     *
     * @return
     */
    @POST("/mine/query/info")
    Call<ApiResponse<UserInfo>> getUserInfo();


    /******
     * 启动广告
     * @return
     */
    @GET("/food/loading/ads")
    Call<ApiResponse<AdsModel>> getAds();


    @GET("/food/auth/message/notice")
    Call<ApiResponse<OfficialModel>> getAuthMessage();

    @POST("/food/message/system/notice")
    Call<ApiResponse<SystemModel>> getSystemMessage();

    /**
     * 退出登录
     *
     * @return
     */
    @GET("/food/user/exit")
    Call<ApiResponse<Boolean>> exitLogin();

    /**********
     *  我的收藏 列表
     * @param page
     * @param searchStr   搜索条件
     * @return
     */
    @POST("/query/save/content")
    Call<ApiResponse<CollectionModel>> getCollection(@Query("page") int page, @Query("searchStr") String searchStr);

    /*****
     * 我的 浏览记录 列表
     *
     * @param page
     * @return
     */
    @POST("/query/scan/history")
    Call<ApiResponse<BrowseModel>> getBrowse(@Query("page") int page);

    /********
     * 查询粉丝用户列表
     * @param page
     * @return
     */
    @POST("/query/fans/user/list")
    Call<ApiResponse<AttentionFansUserModel>> getFansUser(@Query("page") int page);

    /**********
     *  关注用户列表
     *
     * @param page
     * @return
     */
    @POST("/query/attention/user/list")
    Call<ApiResponse<AttentionFansUserModel>> getAttentionUser(@Query("page") int page);

    /*********
     * 收藏 与 取消收藏
     * @param saveContentUrlMd5 MD5内容地址
     * @return
     */
    @POST("/save/content")
    Call<ApiResponse<Boolean>> setCollection(@Query("saveContentUrlMd5") String saveContentUrlMd5);

    @POST("/cancel/save/content")
    Call<ApiResponse<Boolean>> setCollectionCancel(@Query("saveContentUrlMd5") String saveContentUrlMd5);

    /******* 前往首页关注 *********/
    @POST("/save/attention/user")
    Call<ApiResponse<Boolean>> setAttention(@Query("mobile") String mobile);

    /******* 首页取消关注 ************/
    @POST("/cancel/attention/user")
    Call<ApiResponse<Boolean>> setAttentionCancel(@Query("mobile") String mobile);


    /** 清空浏览记录 **/
    @POST("/clean/scan/history")
    Call<ApiResponse<Boolean>> clearBrowse();


    /******
     * 获取详情页面数据
     * @param contentUrlMd5 文件地址加密
     * @param mobile 上传者手机号
     * @return
     */
    @POST("/food/image/content/detail")
    Call<ApiResponse<FoodDetailsModel>> getFoodDetails(@Query("contentUrlMd5") String contentUrlMd5, @Query("uploadUserMobile") String mobile);

    /***
     *  获取视频详情
     * @param contentUrlMd5 文件地址加密
     * @param mobile 上传者手机号
     * @return
     */
    @FormUrlEncoded
    @POST("/food/video/content/detail")
    Call<ApiResponse<FoodDetailsModel>> getVideoDetail(@Field("contentUrlMd5") String contentUrlMd5,@Field("uploadUserMobile")String mobile);

    /*****
     * 内容点赞
     *
     * @param contentUrlMd5
     * @return
     */
    @POST("/save/content/thumbUp")
    Call<ApiResponse<Boolean>> setThumbUpContent(@Query("contentUrlMd5") String contentUrlMd5);

    /***
     * 内容取消点赞
     * @param contentUrlMd5
     * @return
     */
    @POST("/cancel/content/thumbUp")
    Call<ApiResponse<Boolean>> cancelThumbUpContent(@Query("contentUrlMd5") String contentUrlMd5);

    /***
     * 获取评论列表
     *
     * @param contentUrlMd5
     * @param page          页码
     * @return
     */
    @POST("/query/comment/content/list")
    Call<ApiResponse<CommentDetailsModel>> getCommentDetails(@Query("page") int page, @Query("contentUrlMd5") String contentUrlMd5);

    /******
     * 评论点赞
     *
     * @param contentUrlMd5
     * @return
     */
    @POST("/save/comment/thumbUp")
    Call<ApiResponse<Boolean>> setThumbUpComment(@Query("contentUrlMd5") String contentUrlMd5);

    /*****
     *  评论 取消点赞
     *
     * @param contentUrlMd5
     * @return
     */
    @POST("/cancel/comment/thumbUp")
    Call<ApiResponse<Boolean>> cancelThumbUpComment(@Query("contentUrlMd5") String contentUrlMd5);

    /*****
     * 提交评论
     * @param contentUrlMd5 评论对应的内容id
     * @param pContent 评论内容
     * @return
     */
    @POST("/save/comment")
    Call<ApiResponse<Boolean>> setComment(@Query("contentUrlMd5") String contentUrlMd5, @Query("commentContent") String pContent);

    /******
     * 首页 获取别的用户信息
     *
     * @param mobile 手机号
     * @return
     */
    @POST("/food/user/page/info")
    Call<ApiResponse<UserInfoModel>> getHomePageUserInfo(@Query("userId") String mobile);

    /****
     *  首页 获取该用户的具体菜谱
     *
     * @param page
     * @param mobile 手机号
     * @return
     */
    @POST("/food/user/page/content")
    Call<ApiResponse<HomePageContentsModel>> getHomePageContent(@Query("page") int page, @Query("userMobile") String mobile);

    /********
     * 提交举报信息
     *
     * @param complainContent
     * @return
     */
    @POST("/save/complain/content")
    Call<ApiResponse<Boolean>> setReport(@Query("complainContent") String complainContent);

    /********
     * 提交举报信息，带上被举报内容
     *
     * @param complainContent
     * @param contentUrlMd5   被举报的内容
     * @return
     */
    @POST("/save/complain/content")
    Call<ApiResponse<Boolean>> setReport(@Query("complainContent") String complainContent, @Query("contentUrlMd5") String contentUrlMd5);

    /***** 获取举报列表 **/
    @POST("/query/complain/list")
    Call<ApiResponse<ReportMode>> getReportList();

    @GET("/mine/about/us")
    Call<ApiResponse<AboutUsInfo>> getAboutUs();

    /*** 获取 用户介绍 启动页面**/
    @GET("/food/loading/protect/user")
    Call<ApiResponse<SplashDialogInfo>> getIntroduceInfo();
}
