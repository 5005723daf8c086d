/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: the detail pages' endpoints
 * (picture and video detail, likes, comments and their likes, report reasons and reports), on the
 * state in StubStore. A logged-in view of a detail counts as a scan and goes to the front of the
 * viewer's browse history. Collecting and following are in CollectionEndpoints and Endpoints.
 */
package com.food.house.stub;

import com.food.house.stub.StubServer.ApiException;
import com.food.house.stub.StubServer.Call;
import com.food.house.stub.StubStore.Comment;
import com.food.house.stub.StubStore.Content;
import com.food.house.stub.StubStore.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class DetailEndpoints {

    private DetailEndpoints() {
    }

    static void register(StubServer s) {
        s.post("/food/image/content/detail", c -> detail(c, false));
        s.post("/food/video/content/detail", c -> detail(c, true));
        s.post("/save/content/thumbUp", c -> like(c, c.store.likes, content(c).md5, "like", true));
        s.post("/cancel/content/thumbUp", c -> like(c, c.store.likes, content(c).md5, "like", false));
        s.post("/query/comment/content/list", DetailEndpoints::comments);
        s.post("/save/comment", DetailEndpoints::post);
        s.post("/save/comment/thumbUp", c -> like(c, c.store.commentLikes, commentOf(c).md5, null, true));
        s.post("/cancel/comment/thumbUp", c -> like(c, c.store.commentLikes, commentOf(c).md5, null, false));
        s.post("/query/complain/list", c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("complainList", c.store.complainList());
            return m;
        });
        s.post("/save/complain/content", c -> {
            String reason = c.param("complainContent");
            if (!c.store.complainList().contains(reason)) {
                throw new ApiException(400, "请选择举报原因");
            }
            // kept as "reason contentUrlMd5"; the ad page sends no content id
            c.store.reports.add(reason + " " + c.param("contentUrlMd5"));
            return true;
        });
    }

    /** The post that contentUrlMd5 names. */
    private static Content content(Call c) throws ApiException {
        Content content = c.store.contentByMd5.get(c.param("contentUrlMd5"));
        if (content == null) {
            throw new ApiException(400, "内容不存在");
        }
        return content;
    }

    /** The comment that contentUrlMd5 names (the app sends a comment's commentMd5 under that key). */
    private static Comment commentOf(Call c) throws ApiException {
        for (Comment comment : c.store.comments) {
            if (comment.md5.equals(c.param("contentUrlMd5"))) {
                return comment;
            }
        }
        throw new ApiException(400, "评论不存在");
    }

    /** FoodDetailsModel; titleContentUrl is the picture, or the video for the video detail. */
    private static Object detail(Call c, boolean video) throws ApiException {
        Content content = content(c);
        User viewer = c.user();
        if (viewer != null) {
            content.scans++;
            c.store.scanned(viewer.mobile, content);
        }
        User author = c.store.users.get(content.mobile);
        Set<String> liked = c.store.likes.get(content.md5);
        Set<String> saved = viewer == null ? null : c.store.collections.get(viewer.mobile);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentType", content.type);
        m.put("contentUrlMd5", content.md5);
        m.put("userId", content.mobile);
        m.put("nickName", author.nickName);
        m.put("userHeadImgUrl", author.headImageUrl);
        m.put("titleContentUrl", video ? content.video : content.image);
        m.put("titleDesc", content.title);
        m.put("showTime", content.time);
        m.put("scanCount", content.scans);
        m.put("saveCount", c.store.saveCount(content));
        m.put("thumbUpCount", c.store.likeCount(content));
        m.put("hasThumbUp", viewer != null && liked != null && liked.contains(viewer.mobile));
        m.put("hasSave", saved != null && saved.contains(content.md5));
        m.put("hasAttention", viewer != null && c.store.isFollowing(viewer.mobile, content.mobile));
        m.put("details", content.steps == null ? new ArrayList<>() : content.steps);
        return m;
    }

    /** Adds or takes away the caller's like of md5 in likes; kind names it for the system notices. */
    private static Object like(Call c, Map<String, Set<String>> likes, String md5, String kind, boolean like)
            throws ApiException {
        User me = c.requireUser();
        if (like) {
            likes.computeIfAbsent(md5, k -> new LinkedHashSet<>()).add(me.mobile);
            if (kind != null) {
                c.store.happened(kind, me.mobile, md5);
            }
        } else if (likes.containsKey(md5)) {
            likes.get(md5).remove(me.mobile);
        }
        return true;
    }

    /** CommentDetailsModel: a page of the post's comments, newest first. */
    private static Object comments(Call c) {
        User viewer = c.user();
        List<Comment> all = new ArrayList<>();
        for (Comment comment : c.store.comments) {
            if (comment.contentMd5.equals(c.param("contentUrlMd5"))) {
                all.add(comment);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Comment comment : StubStore.page(all, c.intParam("page", 1))) {
            User u = c.store.users.get(comment.mobile);
            Set<String> liked = c.store.commentLikes.get(comment.md5);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commentMd5", comment.md5);
            m.put("nickName", u.nickName);
            m.put("headImgUrl", u.headImageUrl);
            m.put("content", comment.content);
            m.put("showTime", comment.time);
            m.put("thumbUpCount", comment.likes + (liked == null ? 0 : liked.size()));
            m.put("mythumbUp", viewer != null && liked != null && liked.contains(viewer.mobile));
            rows.add(m);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("commentDetails", rows);
        return m;
    }

    /** A new comment by the caller goes first; an empty one is refused. */
    private static Object post(Call c) throws ApiException {
        User me = c.requireUser();
        Content content = content(c);
        String text = c.param("commentContent").trim();
        if (text.isEmpty()) {
            throw new ApiException(400, "评论内容不能为空");
        }
        Comment comment = new Comment();
        comment.mobile = me.mobile;
        comment.content = text;
        comment.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        comment.contentMd5 = content.md5;
        comment.md5 = StubStore.md5(UUID.randomUUID().toString());
        c.store.comments.add(0, comment);
        c.store.happened("comment", me.mobile, content.md5);
        return true;
    }
}
