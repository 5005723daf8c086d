/*
 * Stand-in for the app's API server (FoodApi), which can't be had here: the collection endpoints.
 * A user's collections are kept in StubStore.collections by contentUrlMd5. The saved list shows
 * the saved posts newest first; a user who has saved nothing gets the posts that are not ads
 * (types 1, 2 and 5), most saved first, as recommendations with saveContent false.
 */
package com.food.house.stub;

import com.food.house.stub.StubServer.ApiException;
import com.food.house.stub.StubServer.Call;
import com.food.house.stub.StubStore.Content;
import com.food.house.stub.StubStore.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class CollectionEndpoints {

    private CollectionEndpoints() {
    }

    static void register(StubServer s) {
        s.post("/query/save/content", CollectionEndpoints::saved);
        s.post("/save/content", c -> save(c, true));
        s.post("/cancel/save/content", c -> save(c, false));
    }

    /** CollectionModel: a page of the caller's saved posts, or of recommendations; titles hold searchStr. */
    private static Object saved(Call c) throws ApiException {
        User me = c.requireUser();
        Set<String> saved = c.store.collections.get(me.mobile);
        boolean hasSaved = saved != null && !saved.isEmpty();
        List<Content> all = new ArrayList<>();
        for (Content content : c.store.contents) {
            boolean fits = hasSaved ? saved.contains(content.md5) : content.type != 3 && content.type != 4;
            if (fits && content.title.contains(c.param("searchStr"))) {
                all.add(content);
            }
        }
        if (!hasSaved) {
            all.sort(Collections.reverseOrder((x, y) -> Integer.compare(c.store.saveCount(x), c.store.saveCount(y))));
        }
        List<Object> details = new ArrayList<>();
        for (Content content : StubStore.page(all, c.intParam("page", 1))) {
            details.add(c.store.contentJson(content, me));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("saveContent", hasSaved);
        m.put("contentDetails", details);
        return m;
    }

    private static Object save(Call c, boolean save) throws ApiException {
        User me = c.requireUser();
        String md5 = c.param("saveContentUrlMd5");
        if (!c.store.contentByMd5.containsKey(md5)) {
            throw new ApiException(400, "内容不存在");
        }
        if (save) {
            c.store.collections.computeIfAbsent(me.mobile, k -> new LinkedHashSet<>()).add(md5);
            c.store.happened("save", me.mobile, md5);
        } else if (c.store.collections.containsKey(me.mobile)) {
            c.store.collections.get(me.mobile).remove(md5);
        }
        return true;
    }
}
