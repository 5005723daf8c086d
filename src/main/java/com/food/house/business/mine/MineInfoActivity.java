/*
 * Edits the user's profile: it fetches UserInfo, fills the avatar, nickname and sex radio buttons,
 * and posts all three back. The state lives in the fields headUrl, name and sex. updateView seeds
 * them from the server, the radio listener and text field change them, and postData reads them.
 * Changing the avatar goes through the system gallery: addImage starts a pick, onActivityResult
 * turns the picked file into a multipart part, and uploadImage sends it. The returned URL then
 * replaces headUrl. Saving needs all three values non-empty, and a successful save closes the
 * screen.
 */
package com.food.house.business.mine;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.food.house.R;
import com.food.house.baseui.BaseActivity;
import com.food.house.baseui.ContentViewManager;
import com.food.house.baseui.utils.ImageFileUtils;
import com.food.house.business.api.FoodApiService;
import com.food.house.business.mine.model.UserInfo;
import com.food.house.imageloader.ImageLoader;
import com.food.house.network.listener.OnCompleteListener;
import com.food.house.network.listener.OnSuccessListener;
import com.food.house.network.request.FoodRequest;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人信息
 */
public class MineInfoActivity extends BaseActivity {

    private ImageView headIcon;
    private EditText nickName;
    private TextView saveBtn;
    private RadioGroup sexGroup;
    private RadioButton sexMan;
    private RadioButton sexWoman;
    /**
     * Holds the male or female label exactly as received from and sent to the server; null until
     * loaded or chosen.
     */
    private String sex;
    /**
     * Server URL of the avatar, never a local path; it is set from UserInfo or from a finished
     * upload.
     */
    private String headUrl;
    private String name;
    /**
     * Last response from requestData, read by updateView.
     */
    private UserInfo userInfo;

    /**
     * Matched in onActivityResult to recognize the gallery result.
     */
    private static final int IMAGE_REQUEST_CODE = 10;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.mine_info_activity_layout;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("我的资料");
        init();
    }

    /**
     * 初始化页面
     */
    private void init(){
        headIcon = findViewById(R.id.head_icon);
        nickName = findViewById(R.id.nick_name);
        saveBtn = findViewById(R.id.save_btn);
        sexMan = findViewById(R.id.sex_man);
        sexWoman = findViewById(R.id.sex_woman);
        sexGroup = findViewById(R.id.sex_group);
        // Runs both on user taps and when updateView checks a button, so sex follows the checked
        // button.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.sex_man){
                    sex = "男";
                }else{
                    sex = "女";
                }
            }
        });// 单选组监听

        saveBtn.setOnClickListener(new View.OnClickListener() {// 保存监听
            @Override
            public void onClick(View v) {
                postData();
            }
        });

        headIcon.setOnClickListener(new View.OnClickListener() {// 上传头像
            @Override
            public void onClick(View v) {
                addImage();
            }
        });
        // Requested after the listeners are attached, so updateView's setChecked calls also pass
        // through the radio listener.
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
            setPageStatus(ContentViewManager.STATUS_LOADING);// 加载中

            new FoodRequest<UserInfo>()
                    .setRequest(FoodApiService.getService().getUserInfo())
                    .setSuccessListener(new OnSuccessListener<UserInfo>() {
                        @Override
                        public void onSuccess(@NonNull UserInfo data) {

                                setPageStatus(ContentViewManager.STATUS_CONTENT);// 隐藏状态页

                            userInfo = data;
                            updateView();
                        }
                    })
                    .setFailListener(new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                                // On failure the status page is just hidden; the fields stay empty
                                // and postData refuses to save until they are filled.
                                setPageStatus(ContentViewManager.STATUS_CONTENT);
                        }
                    })
                    .start();

    }

    private void updateView(){
        if(userInfo == null){
            return;
        }
        sex = userInfo.getSex(); // 性别
        name = userInfo.getNickName(); // 昵称
        headUrl = userInfo.getHeadImageUrl();// 头像
        // An unrecognized or empty sex value leaves both buttons as they are.
        if("男".equals(sex)){
            sexMan.setChecked(true);
            sexWoman.setChecked(false);
        }else if("女".equals(sex)){
            sexWoman.setChecked(true);
            sexMan.setChecked(false);
        }
        if(!TextUtils.isEmpty(headUrl)){
            ImageLoader.getInstance().loadImage(headUrl)
                    .placeholder(R.mipmap.photo_bitmap)
                    .circle()
                    .start(headIcon);
        }else{
            ImageLoader.getInstance().loadImage(R.mipmap.photo_bitmap)
                    .circle()
                    .start(headIcon);
        }
        // An empty nickname keeps whatever is already in the field.
        if(!TextUtils.isEmpty(name)){
            nickName.setText(name);
        }
    }

    /**
     * 保存信息
     */
    private void postData(){
        // The typed text always overrides the loaded name, so clearing the field blocks saving.
        if(nickName.getText() != null){
            name = nickName.getText().toString();
        }
        // All three values are required, and headUrl is only filled by the server, so a user
        // without an avatar must upload one before saving.
        if(TextUtils.isEmpty(headUrl) || TextUtils.isEmpty(name) || TextUtils.isEmpty(sex)){
            Toast.makeText(MineInfoActivity.this, "信息填写不完成！", Toast.LENGTH_SHORT).show();
            return;
        }
        new FoodRequest<Boolean>()
                .setRequest(FoodApiService.getService().saveUserInfo(headUrl, name, sex))
                .setSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(@NonNull Boolean data) {
                        Toast.makeText(MineInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                        // Closes only on success; on failure the screen stays open with the
                        // entered values.
                        finish();
                    }
                })
                .setFailListener(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        Toast.makeText(MineInfoActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                    }
                })
                .start();
    }

    private void uploadImage(MultipartBody.Part data) {
            // Shows the loading page for the length of the upload; both outcomes hide it again.
            setPageStatus(ContentViewManager.STATUS_LOADING);

        new FoodRequest<String>()
                .setRequest(FoodApiService.getService().uploadImage(data))
                .setSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(@NonNull String data) {
                        setPageStatus(ContentViewManager.STATUS_CONTENT);
                        // An empty reply leaves the previous headUrl and avatar in place.
                        if(TextUtils.isEmpty(data)){
                            return;
                        }
                        headUrl = data;
                        ImageLoader.getInstance().loadImage(headUrl)
                                .placeholder(R.mipmap.photo_bitmap)
                                .error(R.mipmap.photo_bitmap)
                                .circle()
                                .start(headIcon);
                    }
                })
                .setFailListener(() -> {
                    setPageStatus(ContentViewManager.STATUS_CONTENT);
                    Toast.makeText(MineInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                })
                .start();
    }

    private void addImage(){
        startActivityForResult(selectPicture(), IMAGE_REQUEST_CODE);
    }

    /**
     * 返回图片Intent
     */
    public Intent selectPicture() {
        //调取系统相册的Intent
        return new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only a successful gallery pick that carries data is handled; every result still reaches
        // super afterwards.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null){
            // Each step that yields an empty path stops quietly, so an image that cannot be
            // resolved or processed uploads nothing.
            String filePath = ImageFileUtils.getPath(this, data.getData());
            if(TextUtils.isEmpty(filePath)){return;}
            // The picked file passes through ImageFileUtils.handleImage, and the path it returns
            // is what gets uploaded.
            filePath = ImageFileUtils.handleImage(filePath, 5);
            if(TextUtils.isEmpty(filePath)){return;}
            File file = new File(filePath);
            RequestBody bodyFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The form part is named file and uses the processed path as its file name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file",
                    filePath, bodyFile);
            uploadImage(body);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
