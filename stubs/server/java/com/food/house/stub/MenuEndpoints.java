/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: the menu tab's endpoints,
 * fed by the "menu" part of stub/seed.json. The menu lists the posts that are not ads (types 1, 2
 * and 5), newest first. A post belongs to a category when its title holds one of the dish names
 * listed under it.
 */
package com.food.house.stub;

import com.food.house.stub.StubServer.Call;
import com.food.house.stub.StubStore.Content;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MenuEndpoints {

    private MenuEndpoints() {
    }

    static void register(StubServer s) {
        s.post("/query/menu/main", MenuEndpoints::main);
        s.post("/query/menu/category", c -> {
            JsonObject o = new JsonObject();
            o.add("firstCategoryDetails", c.store.menu().get("firstCategoryDetails"));
            return o;
        });
        s.post("/query/category/content", MenuEndpoints::search);
    }

    /**
     * FoodMenuHomeModel: a page of posts whose title holds searchStr; the first page also carries
     * the categories and the banners.
     */
    private static Object main(Call c) {
        List<Content> posts = new ArrayList<>();
        for (Content content : recipes(c)) {
            if (content.title.contains(c.param("searchStr"))) {
                posts.add(content);
            }
        }
        JsonObject menu = c.store.menu();
        JsonArray banners = new JsonArray();
        for (JsonElement e : menu.getAsJsonArray("bannerList")) {
            String title = e.getAsJsonObject().get("title").getAsString();
            JsonObject banner = new JsonObject();
            banner.add("imgUrl", e.getAsJsonObject().get("imgUrl"));
            for (Content content : c.store.contents) {
                if (content.title.equals(title)) {
                    banner.addProperty("contentMd5", content.md5);
                    banner.addProperty("userMobile", content.mobile);
                }
            }
            banners.add(banner);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("contentInfos", json(c, StubStore.page(posts, c.intParam("page", 1))));
        if (c.intParam("page", 1) <= 1) {
            m.put("menuKindDetails", menu.get("menuKindDetails"));
            m.put("bannerList", banners);
        }
        return m;
    }

    /**
     * FindModel: the posts whose title holds searchStr, or one of the dish names under the
     * first-level category or the group (menuTitle) that searchStr names.
     */
    private static Object search(Call c) {
        String q = c.param("searchStr");
        Set<String> names = new LinkedHashSet<>();
        names.add(q);
        for (JsonElement first : c.store.menu().getAsJsonArray("firstCategoryDetails")) {
            boolean all = q.equals(first.getAsJsonObject().get("title").getAsString());
            for (JsonElement group : first.getAsJsonObject().getAsJsonArray("details")) {
                JsonObject g = group.getAsJsonObject();
                if (all || q.equals(g.get("menuTitle").getAsString())) {
                    for (JsonElement dish : g.getAsJsonArray("details")) {
                        names.add(dish.getAsString());
                    }
                }
            }
        }
        names.remove("");
        List<Content> found = new ArrayList<>();
        for (Content content : recipes(c)) {
            for (String name : names) {
                if (content.title.contains(name)) {
                    found.add(content);
                    break;
                }
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mainContentInfos", json(c, StubStore.page(found, c.intParam("page", 1))));
        return m;
    }

    private static List<Content> recipes(Call c) {
        List<Content> out = new ArrayList<>();
        for (Content content : c.store.contents) {
            if (content.type == 1 || content.type == 2 || content.type == 5) {
                out.add(content);
            }
        }
        return out;
    }

    private static List<Object> json(Call c, List<Content> contents) {
        List<Object> out = new ArrayList<>();
        for (Content content : contents) {
            out.add(c.store.contentJson(content, c.user()));
        }
        return out;
    }
}
