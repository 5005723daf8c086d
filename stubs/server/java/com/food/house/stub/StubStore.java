/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: its in-memory state,
 * loaded from the seed stub/seed.json. The seed writes its URLs relative ("/img/x.png", also
 * inside HTML as href="/page/x.html"); load() makes every JSON string that starts with "/"
 * absolute with the server's own URL, so they work on any port. A content's contentUrlMd5 is the
 * MD5 of its relative content URL, so it is the same on every port.
 * Callers hold the lock on this object.
 */
package com.food.house.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class StubStore {

    static final int PAGE_SIZE = 10;

    static final class User {
        String mobile;
        String nickName;
        String headImageUrl;
        /** "男" / "女" */
        String sex;
        /** One line about the user, shown as the description of a recommended user. */
        String intro;
    }

    /** A post: 1 video, 2 picture recipe, 3 H5 ad, 4 video ad, 5 video recipe. Newest first in the seed. */
    static final class Content {
        int type;
        String title;
        String mobile;
        String image;
        String video;
        String adsWebUrl;
        String time;
        int likes;
        int saves;
        int scans;
        /** The recipe's steps (FoodDetailsModel.DetailsBean), when the seed gives them. */
        List<Map<String, String>> steps;
        transient String md5;

        /** What the lists show as contentUrl: the picture (the cover for types 1 and 5), the video for a video ad. */
        String contentUrl() {
            return type == 4 ? video : image;
        }
    }

    /** A comment on a post, newest first in the seed; title names the post in the seed only. */
    static final class Comment {
        String title;
        String mobile;
        String content;
        String time;
        int likes;
        transient String md5;
        transient String contentMd5;
    }

    static final class Page {
        String title;
        String body;
    }

    private static final class Seed {
        JsonObject ads;
        JsonObject protectUser;
        JsonObject unLoginPage;
        JsonObject menu;
        JsonObject minePage;
        JsonObject aboutUs;
        JsonArray officialNotices;
        Map<String, Page> pages;
        List<User> users;
        Map<String, List<String>> follows;
        List<Content> contents;
        List<String> complainList;
        List<Comment> comments;
    }

    private static final Gson GSON = new Gson();
    private final Random random = new Random();

    private Seed seed;
    private String base;
    boolean showCsj;
    final Map<String, User> users = new LinkedHashMap<>();
    /** token -> mobile */
    final Map<String, String> tokens = new HashMap<>();
    /** mobile -> last SMS code issued and not yet used */
    final Map<String, String> codes = new HashMap<>();
    /** mobile -> mobiles it follows */
    final Map<String, Set<String>> follows = new HashMap<>();
    final List<Content> contents = new ArrayList<>();
    final Map<String, Content> contentByMd5 = new HashMap<>();
    /** contentUrlMd5 -> mobiles that liked it (on top of the seed's count) */
    final Map<String, Set<String>> likes = new HashMap<>();
    /** mobile -> contentUrlMd5 it collected */
    final Map<String, Set<String>> collections = new HashMap<>();
    /** mobile -> contentUrlMd5 it viewed while logged in, newest first (browse history) */
    final Map<String, List<String>> history = new HashMap<>();
    /** every post's comments, newest first */
    final List<Comment> comments = new ArrayList<>();
    /** commentMd5 -> mobiles that liked it (on top of the seed's count) */
    final Map<String, Set<String>> commentLikes = new HashMap<>();
    /** the reports received through /save/complain/content, each as "reason contentUrlMd5" */
    final List<String> reports = new ArrayList<>();
    /** "/upload/<name>" -> bytes of an uploaded image */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** "kind actor target" -> when a user did it (ms), for the system notices; see happened() */
    final Map<String, Long> happened = new HashMap<>();
    private long loadedAt;

    void load(String base) {
        String text;
        try (InputStream in = StubStore.class.getResourceAsStream("/stub/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stub/seed.json is not on the class path");
            }
            text = new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.base = base;
        seed = GSON.fromJson(text.replace("\"/", "\"" + base + "/"), Seed.class);
        showCsj = false;
        users.clear();
        tokens.clear();
        codes.clear();
        follows.clear();
        contents.clear();
        contentByMd5.clear();
        likes.clear();
        collections.clear();
        history.clear();
        uploads.clear();
        comments.clear();
        commentLikes.clear();
        reports.clear();
        happened.clear();
        loadedAt = System.currentTimeMillis();
        for (User u : seed.users) {
            users.put(u.mobile, u);
        }
        for (Map.Entry<String, List<String>> e : seed.follows.entrySet()) {
            follows.put(e.getKey(), new LinkedHashSet<>(e.getValue()));
        }
        for (Content c : seed.contents) {
            c.md5 = md5(c.contentUrl().substring(base.length()));
            contents.add(c);
            contentByMd5.put(c.md5, c);
        }
        for (Comment c : seed.comments) {
            for (Content content : contents) {
                if (content.title.equals(c.title)) {
                    c.contentMd5 = content.md5;
                }
            }
            c.md5 = md5(c.contentMd5 + "#" + comments.size());
            comments.add(c);
        }
    }

    JsonObject ads() {
        JsonObject o = seed.ads.deepCopy();
        o.addProperty("showCsj", showCsj);
        return o;
    }

    JsonObject protectUser() {
        return seed.protectUser;
    }

    /** The "menu" part of the seed (banners, categories), read by MenuEndpoints. */
    JsonObject menu() {
        return seed.menu;
    }

    JsonObject unLoginPage() {
        return seed.unLoginPage;
    }

    /** The logged-in mine page's links and image ad (MineInfo without the user's own fields). */
    JsonObject minePage() {
        return seed.minePage.deepCopy();
    }

    JsonObject aboutUs() {
        return seed.aboutUs;
    }

    /** OfficialModel's detailList: the official account's notices, newest first. */
    JsonArray officialNotices() {
        return seed.officialNotices;
    }

    /** The report reasons offered by /query/complain/list. */
    List<String> complainList() {
        return seed.complainList;
    }

    String page(String name) {
        Page p = seed.pages.get(name);
        return p == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.title
                + "</title></head><body><h1>" + p.title + "</h1><p>" + p.body + "</p></body></html>";
    }

    User userOfToken(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    String issueCode(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile, code);
        System.out.println("[StubServer] SMS code for " + mobile + ": " + code);
        return code;
    }

    /** A new mobile becomes a new user. */
    String login(String mobile) {
        if (!users.containsKey(mobile)) {
            User u = new User();
            u.mobile = mobile;
            u.nickName = "食客" + mobile.substring(Math.max(0, mobile.length() - 4));
            u.headImageUrl = base + "/img/avatar_default.png";
            u.sex = "";
            u.intro = "";
            users.put(mobile, u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, mobile);
        return token;
    }

    /** Keeps an uploaded image; returns the URL that serves it. */
    String upload(byte[] data, String ext) {
        String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
        uploads.put(path, data);
        return base + path;
    }

    /** A logged-in view of a post: it moves to the front of the viewer's browse history. */
    void scanned(String mobile, Content c) {
        List<String> h = history.computeIfAbsent(mobile, k -> new ArrayList<>());
        h.remove(c.md5);
        h.add(0, c.md5);
    }

    /** Notes that actor did kind ("like", "follow", "comment", "save") to target (a mobile or a post's md5) now. */
    void happened(String kind, String actor, String target) {
        happened.put(kind + " " + actor + " " + target, System.currentTimeMillis());
    }

    /** When actor did kind to target; what the seed holds happened when it was loaded. */
    long when(String kind, String actor, String target) {
        Long t = happened.get(kind + " " + actor + " " + target);
        return t == null ? loadedAt : t;
    }

    Set<String> followed(String mobile) {
        Set<String> s = follows.get(mobile);
        return s == null ? Collections.<String>emptySet() : s;
    }

    boolean isFollowing(String mobile, String target) {
        return followed(mobile).contains(target);
    }

    int likeCount(Content c) {
        Set<String> s = likes.get(c.md5);
        return c.likes + (s == null ? 0 : s.size());
    }

    int saveCount(Content c) {
        int n = c.saves;
        for (Set<String> s : collections.values()) {
            n += s.contains(c.md5) ? 1 : 0;
        }
        return n;
    }

    /** A MainContentInfosBean. */
    Map<String, Object> contentJson(Content c, User viewer) {
        User author = users.get(c.mobile);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentType", c.type);
        m.put("contentUrl", c.contentUrl());
        m.put("contentUrlMd5", c.md5);
        m.put("title", c.title);
        m.put("mobile", c.mobile);
        m.put("nickName", author.nickName);
        m.put("headImgUrl", author.headImageUrl);
        m.put("thumbUpContent", likeCount(c));
        m.put("saveCount", saveCount(c));
        m.put("adsWebUrl", c.adsWebUrl);
        m.put("isAttention", viewer != null && isFollowing(viewer.mobile, c.mobile));
        return m;
    }

    /** A MainContentInfosBean standing for a recommended user: title is the user's intro. */
    Map<String, Object> recommendJson(User u, User viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mobile", u.mobile);
        m.put("nickName", u.nickName);
        m.put("headImgUrl", u.headImageUrl);
        m.put("title", u.intro);
        m.put("isAttention", viewer != null && isFollowing(viewer.mobile, u.mobile));
        return m;
    }

    /** Page numbers start at 1, 10 to a page; past the end gives an empty list. */
    static <T> List<T> page(List<T> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
