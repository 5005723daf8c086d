/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: a user's home page, their
 * profile with real counts and the caller's follow state, and their posts newest first, on the
 * state in StubStore.
 */
package com.food.house.stub;

import com.food.house.stub.StubServer.ApiException;
import com.food.house.stub.StubServer.Call;
import com.food.house.stub.StubStore.Content;
import com.food.house.stub.StubStore.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomePageEndpoints {

    private HomePageEndpoints() {
    }

    static void register(StubServer s) {
        s.post("/food/user/page/info", HomePageEndpoints::info);
        s.post("/food/user/page/content", HomePageEndpoints::content);
    }

    /** UserInfoModel of userId (a mobile); thumbUpCount is the likes on all of the user's posts. */
    private static Object info(Call c) throws ApiException {
        User u = c.store.users.get(c.param("userId"));
        if (u == null) {
            throw new ApiException(400, "用户不存在");
        }
        User viewer = c.user();
        int thumbUps = 0;
        for (Content content : c.store.contents) {
            thumbUps += content.mobile.equals(u.mobile) ? c.store.likeCount(content) : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("headImgUrl", u.headImageUrl);
        m.put("nickName", u.nickName);
        m.put("attentionCount", c.store.followed(u.mobile).size());
        m.put("fansCount", MineEndpoints.fans(c.store, u).size());
        m.put("thumbUpCount", thumbUps);
        m.put("hasAttention", viewer != null && c.store.isFollowing(viewer.mobile, u.mobile));
        m.put("mobile", u.mobile);
        return m;
    }

    /** HomePageContentsModel: a page of userMobile's posts. */
    private static Object content(Call c) {
        List<Content> all = new ArrayList<>();
        for (Content content : c.store.contents) {
            if (content.mobile.equals(c.param("userMobile"))) {
                all.add(content);
            }
        }
        List<Object> items = new ArrayList<>();
        for (Content content : StubStore.page(all, c.intParam("page", 1))) {
            items.add(c.store.contentJson(content, c.user()));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentInfos", items);
        return m;
    }
}
