/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: one handler per FoodApi
 * path, with the method FoodApi gives it. A handler returns the envelope's data (shaped as the
 * app's Gson model) or throws ApiException for a failure envelope. To add an endpoint, add a line
 * to register().
 */
package com.food.house.stub;

import com.food.house.stub.StubServer.ApiException;
import com.food.house.stub.StubServer.Call;
import com.food.house.stub.StubStore.Content;
import com.food.house.stub.StubStore.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class Endpoints {

    private Endpoints() {
    }

    static void register(StubServer s) {
        s.get("/food/loading/ads", c -> c.store.ads());
        s.get("/food/loading/protect/user", c -> c.store.protectUser());
        s.get("/mine/unLogin/page", c -> c.store.unLoginPage());
        s.get("/food/query/identify/code", Endpoints::smsCode);
        s.post("/food/user/login", Endpoints::login);
        s.post("/food/find/content/list", Endpoints::find);
        s.post("/food/food/attention/content/list", Endpoints::attention);
        s.post("/save/attention/user", c -> follow(c, true));
        s.post("/cancel/attention/user", c -> follow(c, false));
    }

    private static Object smsCode(Call c) throws ApiException {
        String mobile = c.param("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiException(400, "手机号格式不正确");
        }
        c.store.issueCode(mobile);
        return true;
    }

    /** userName is the mobile, pwd the SMS code issued for it; a code is good for one login. */
    private static Object login(Call c) throws ApiException {
        String mobile = c.param("userName");
        String code = c.param("pwd");
        if (mobile.isEmpty() || code.isEmpty()) {
            throw new ApiException(400, "手机号或验证码不能为空");
        }
        if (!code.equals(c.store.codes.get(mobile))) {
            throw new ApiException(400, "验证码错误");
        }
        c.store.codes.remove(mobile);
        return c.store.login(mobile);
    }

    /** FindModel: every post, newest first. */
    private static Object find(Call c) {
        User viewer = c.user();
        List<Object> items = new ArrayList<>();
        for (Content content : StubStore.page(matching(c, null), c.intParam("page", 1))) {
            items.add(c.store.contentJson(content, viewer));
        }
        return contentList(items);
    }

    /**
     * AttentionModel: showStyle 1 with the posts of the users the caller follows; when the caller
     * follows nobody, showStyle 0 with the other users as recommendations.
     */
    private static Object attention(Call c) throws ApiException {
        User me = c.requireUser();
        List<Object> items = new ArrayList<>();
        int showStyle;
        if (!c.store.followed(me.mobile).isEmpty()) {
            showStyle = 1;
            for (Content content : StubStore.page(matching(c, me), c.intParam("page", 1))) {
                items.add(c.store.contentJson(content, me));
            }
        } else {
            showStyle = 0;
            List<User> others = new ArrayList<>();
            for (User u : c.store.users.values()) {
                if (!u.mobile.equals(me.mobile) && u.intro.contains(c.param("searchStr"))) {
                    others.add(u);
                }
            }
            for (User u : StubStore.page(others, c.intParam("page", 1))) {
                items.add(c.store.recommendJson(u, me));
            }
        }
        Map<String, Object> m = contentList(items);
        m.put("showStyle", showStyle);
        return m;
    }

    private static Object follow(Call c, boolean follow) throws ApiException {
        User me = c.requireUser();
        String target = c.param("mobile");
        if (!c.store.users.containsKey(target)) {
            throw new ApiException(400, "用户不存在");
        }
        if (target.equals(me.mobile)) {
            throw new ApiException(400, "不能关注自己");
        }
        if (follow) {
            c.store.follows.computeIfAbsent(me.mobile, k -> new LinkedHashSet<>()).add(target);
            c.store.happened("follow", me.mobile, target);
        } else {
            c.store.followed(me.mobile).remove(target);
        }
        return true;
    }

    /** Posts whose title contains searchStr; only those of the users followedBy follows when given. */
    private static List<Content> matching(Call c, User followedBy) {
        List<Content> out = new ArrayList<>();
        for (Content content : c.store.contents) {
            if (content.title.contains(c.param("searchStr"))
                    && (followedBy == null || c.store.isFollowing(followedBy.mobile, content.mobile))) {
                out.add(content);
            }
        }
        return out;
    }

    private static Map<String, Object> contentList(List<Object> items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mainContentInfos", items);
        return m;
    }
}
