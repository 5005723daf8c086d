/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: the message centre. The
 * official notices come from the seed; a user's system notices are made from what other users did
 * to them and their posts in StubStore (likes, follows, comments, collections), newest first.
 */
package com.food.house.stub;

import com.food.house.stub.StubServer.ApiException;
import com.food.house.stub.StubServer.Call;
import com.food.house.stub.StubStore.Content;
import com.food.house.stub.StubStore.User;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the message centre's two responses from StubStore. The official notices are passed
 * through from the store as they are. The caller's system notices come from three scans: users who
 * follow the caller, other users' likes and collections of the caller's posts, and others'
 * comments on those posts. Each notice takes its time from store.when, keyed by the KINDS name for
 * its type, the actor and the target. The list is sorted on that raw timestamp, which is then
 * dropped from each notice.
 */
final class MessageEndpoints {

    /** SystemMessageAdapter's noticeType: 1 liked, 2 followed you, 3 commented on your post, 4 collected your post. */
    private static final String[] KINDS = {null, "like", "follow", "comment", "save"};

    private MessageEndpoints() {
    }

    static void register(StubServer s) {
        s.get("/food/auth/message/notice", c -> {
            JsonObject o = new JsonObject();
            o.add("detailList", c.store.officialNotices());
            return o;
        });
        s.post("/food/message/system/notice", MessageEndpoints::system);
    }

    /** SystemModel */
    private static Object system(Call c) throws ApiException {
        User me = c.requireUser();
        List<Map<String, Object>> notices = new ArrayList<>();
        for (User u : c.store.users.values()) {
            // A follow targets the caller, not a post, so the notice's target is the caller's
            // mobile and its contentUrlMd5 is null.
            if (!u.mobile.equals(me.mobile) && c.store.isFollowing(u.mobile, me.mobile)) {
                notices.add(notice(c.store, 2, u, me.mobile, null));
            }
        }
        for (Content content : c.store.contents) {
            if (!content.mobile.equals(me.mobile)) {
                continue;
            }
            Set<String> liked = c.store.likes.get(content.md5);
            // Each other user is checked once per post for a like and again for a collection, so a
            // user who did both gets two notices for the same post.
            for (User u : c.store.users.values()) {
                if (u.mobile.equals(me.mobile)) {
                    continue;
                }
                if (liked != null && liked.contains(u.mobile)) {
                    notices.add(notice(c.store, 1, u, content.md5, content.md5));
                }
                Set<String> saved = c.store.collections.get(u.mobile);
                if (saved != null && saved.contains(content.md5)) {
                    notices.add(notice(c.store, 4, u, content.md5, content.md5));
                }
            }
        }
        for (StubStore.Comment comment : c.store.comments) {
            // Relies on every comment's contentMd5 being a key in contentByMd5; each matching
            // comment makes its own notice, so two comments by one user give two.
            Content content = c.store.contentByMd5.get(comment.contentMd5);
            if (content.mobile.equals(me.mobile) && !comment.mobile.equals(me.mobile)) {
                notices.add(notice(c.store, 3, c.store.users.get(comment.mobile), content.md5, content.md5));
            }
        }
        // Descending by timestamp: an entry with at 2000 sorts ahead of one with at 1000.
        notices.sort((x, y) -> Long.compare((Long) y.get("at"), (Long) x.get("at")));
        // Must run after the sort, which reads at; removing it keeps the helper field out of the
        // response.
        notices.forEach(n -> n.remove("at"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("detailList", notices);
        return m;
    }

    private static Map<String, Object> notice(StubStore store, int type, User actor, String target, String md5) {
        // The index into KINDS equals noticeType, so type 1 looks up "like" and type 4 looks up
        // "save".
        long at = store.when(KINDS[type], actor.mobile, target);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentUrlMd5", md5);
        m.put("happenTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(at)));
        m.put("headImgUrl", actor.headImageUrl);
        m.put("noticeType", type);
        m.put("user", actor.nickName);
        m.put("userMobile", actor.mobile);
        m.put("at", at);
        return m;
    }
}
