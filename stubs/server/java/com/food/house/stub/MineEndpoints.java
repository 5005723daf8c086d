/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: the endpoints of the mine
 * tab and its screens (mine page, my info and avatar upload, follow and fan lists, browse history,
 * logout, about us), on the state in StubStore.
 */
package com.food.house.stub;

import com.food.house.stub.StubServer.ApiException;
import com.food.house.stub.StubServer.Call;
import com.food.house.stub.StubStore.Content;
import com.food.house.stub.StubStore.User;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MineEndpoints {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

    private MineEndpoints() {
    }

    static void register(StubServer s) {
        s.get("/mine/login/page", MineEndpoints::minePage);
        s.post("/mine/query/info", MineEndpoints::userInfo);
        s.post("/mine/save/info", MineEndpoints::saveInfo);
        s.post("/upload/image", MineEndpoints::upload);
        s.post("/query/attention/user/list", c -> users(c, true));
        s.post("/query/fans/user/list", c -> users(c, false));
        s.post("/query/scan/history", MineEndpoints::history);
        s.post("/clean/scan/history", c -> {
            c.store.history.remove(c.requireUser().mobile);
            return true;
        });
        s.get("/food/user/exit", c -> {
            c.requireUser();
            c.store.tokens.remove(c.param("loginToken"));
            return true;
        });
        s.get("/mine/about/us", c -> c.store.aboutUs());
    }

    /** MineInfo: the seed's links and ad, with the caller's avatar, name and real counts. */
    private static Object minePage(Call c) throws ApiException {
        User me = c.requireUser();
        JsonObject o = c.store.minePage();
        o.addProperty("headImgUrl", me.headImageUrl);
        o.addProperty("nickName", me.nickName);
        o.addProperty("attentionCount", c.store.followed(me.mobile).size());
        o.addProperty("fansCount", fans(c.store, me).size());
        Set<String> saved = c.store.collections.get(me.mobile);
        o.addProperty("collectCount", saved == null ? 0 : saved.size());
        return o;
    }

    /** UserInfo */
    private static Object userInfo(Call c) throws ApiException {
        User me = c.requireUser();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sex", me.sex);
        m.put("nickName", me.nickName);
        m.put("headImageUrl", me.headImageUrl);
        return m;
    }

    private static Object saveInfo(Call c) throws ApiException {
        User me = c.requireUser();
        String head = c.param("headImageUrl").trim();
        String name = c.param("nickName").trim();
        String sex = c.param("sex");
        if (head.isEmpty() || name.isEmpty() || !("男".equals(sex) || "女".equals(sex))) {
            throw new ApiException(400, "信息不完整");
        }
        me.headImageUrl = head;
        me.nickName = name;
        me.sex = sex;
        return true;
    }

    /** Multipart part "file": kept by the store; the answer is the URL that serves it. */
    private static Object upload(Call c) throws ApiException {
        c.requireUser();
        Matcher b = BOUNDARY.matcher(c.contentType);
        if (!c.contentType.startsWith("multipart/") || !b.find()) {
            throw new ApiException(400, "需要multipart上传");
        }
        // ISO-8859-1 maps every byte to one char, so the file's bytes come back unchanged.
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (String part : body.split(Pattern.quote(delimiter))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"file\"")) {
                continue;
            }
            String head = part.substring(0, headEnd);
            String data = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            if (data.isEmpty()) {
                break;
            }
            Matcher name = Pattern.compile("filename=\"[^\"]*?(\\.[A-Za-z]+)\"").matcher(head);
            String ext = name.find() ? name.group(1).toLowerCase() : ".jpg";
            return c.store.upload(data.getBytes(StandardCharsets.ISO_8859_1), ext);
        }
        throw new ApiException(400, "没有上传文件");
    }

    /** AttentionFansUserModel: the users the caller follows, or the users who follow the caller. */
    private static Object users(Call c, boolean followed) throws ApiException {
        User me = c.requireUser();
        List<User> all = new ArrayList<>();
        if (followed) {
            for (String mobile : c.store.followed(me.mobile)) {
                all.add(c.store.users.get(mobile));
            }
        } else {
            all = fans(c.store, me);
        }
        List<Object> rows = new ArrayList<>();
        for (User u : StubStore.page(all, c.intParam("page", 1))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("nickName", u.nickName);
            m.put("headImgUrl", u.headImageUrl);
            m.put("mobile", u.mobile);
            rows.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userInfos", rows);
        return m;
    }

    static List<User> fans(StubStore store, User me) {
        List<User> out = new ArrayList<>();
        for (User u : store.users.values()) {
            if (store.isFollowing(u.mobile, me.mobile)) {
                out.add(u);
            }
        }
        return out;
    }

    /**
     * BrowseModel: the caller's history, newest first; with none, hasScanHistory=false and the most
     * viewed posts (ads left out) as recommendations.
     */
    private static Object history(Call c) throws ApiException {
        User me = c.requireUser();
        List<Content> all = new ArrayList<>();
        List<String> viewed = c.store.history.get(me.mobile);
        boolean hasHistory = viewed != null && !viewed.isEmpty();
        if (hasHistory) {
            for (String md5 : viewed) {
                all.add(c.store.contentByMd5.get(md5));
            }
        } else {
            for (Content content : c.store.contents) {
                if (content.type != 3 && content.type != 4) {
                    all.add(content);
                }
            }
            all.sort(Collections.reverseOrder((x, y) -> Integer.compare(x.scans, y.scans)));
        }
        Set<String> saved = c.store.collections.get(me.mobile);
        List<Object> details = new ArrayList<>();
        for (Content content : StubStore.page(all, c.intParam("page", 1))) {
            Map<String, Object> m = c.store.contentJson(content, me);
            m.put("collectCount", c.store.saveCount(content));
            m.put("hasSaveContent", saved != null && saved.contains(content.md5));
            details.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasScanHistory", hasHistory);
        m.put("details", details);
        return m;
    }
}
