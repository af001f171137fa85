/*
 * Part of the portal server stand-in (see PortalServer): the older app's content paths on
 * www.cyt-portal.example: article lists by channel, tag and title (paged), an article's page,
 * a user's favourites, and comments. State: the Store's "channels", "articles", "favourites"
 * (username, contentId) and "comments" (contentId, username, text, createTime).
 * Paging: the page asked for is kept within 1..totalPage and nextPageNo is always that page + 1,
 * so asking past the last page gives the last page again with the same nextPageNo (the app drops
 * such a reply as a repeat).
 */
package stub.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentApi {
    static void register() {
        PortalServer.route("/app/content/list.json", r -> page(articles(r.get("channelId"), r.get("tagId"), r.get("title"), null),
                r.get("count"), r.get("pageNum")));
        PortalServer.route("/app/collect/collectList.json", r -> {
            JsonObject user = AccountApi.userByToken(r.get("token"));
            return user == null ? AppApi.tokenError(r) : page(articles(r.get("channelId"), r.get("tagId"), "", user),
                    r.get("pageSize"), r.get("pageNo"));
        });
        PortalServer.route("/app/comment/load.json", ContentApi::comments);
        PortalServer.route("/app/comment/comment.json", r -> {
            JsonObject user = AccountApi.userByToken(r.get("token"));
            if (user == null) {
                return AppApi.tokenError(r);
            }
            if (r.get("text").trim().isEmpty() || Store.find("articles", "id", r.get("contentId")) == null) {
                return Store.json("errorCode", "100");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", Store.nextId("comments"));
            comment.addProperty("contentId", r.get("contentId"));
            comment.addProperty("username", user.get("username").getAsString());
            comment.addProperty("text", r.get("text"));
            comment.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            Store.list("comments").add(comment);
            return Store.json("errorCode", "");
        });
        for (JsonElement e : Store.list("articles")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            PortalServer.route("/app/content/mobcontent/" + id + ".jspx", r -> articlePage(id));
        }
    }

    private static JsonObject favourite(JsonObject user, String contentId) {
        for (JsonElement e : Store.list("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("username").equals(user.get("username")) && f.get("contentId").getAsString().equals(contentId)) {
                return f;
            }
        }
        return null;
    }

    /** Articles of the channel, tag and title part given (each only when not empty), or of the user's favourites, newest first. */
    private static List<JsonObject> articles(String channelId, String tagId, String title, JsonObject user) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.list("articles")) {
            JsonObject a = e.getAsJsonObject();
            if ((channelId.isEmpty() || channelId.equals(a.get("channelId").getAsString()))
                    && (tagId.isEmpty() || hasTag(a, tagId))
                    && a.get("title").getAsString().contains(title)
                    && (user == null || favourite(user, a.get("id").getAsString()) != null)) {
                found.add(withChannel(a));
            }
        }
        found.sort((x, y) -> y.get("releaseDate").getAsString().compareTo(x.get("releaseDate").getAsString()));
        return found;
    }

    private static boolean hasTag(JsonObject article, String tagId) {
        for (JsonElement tag : article.getAsJsonArray("tags")) {
            if (tagId.equals(tag.getAsJsonObject().get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The article with its channel's number, name and type. */
    private static JsonObject withChannel(JsonObject article) {
        JsonObject a = article.deepCopy();
        JsonObject channel = Store.find("channels", "id", a.get("channelId").getAsString());
        a.addProperty("channel", Integer.parseInt(a.get("channelId").getAsString()));
        a.addProperty("channelName", channel.get("name").getAsString());
        a.addProperty("channelType", channel.get("type").getAsString());
        return a;
    }

    private static String page(List<JsonObject> items, String size, String pageNo) {
        int count = Store.number(size, 10);
        int totalPage = (items.size() + count - 1) / count;
        int page = Math.max(1, Math.min(Store.number(pageNo, 1), totalPage));
        JsonArray contents = new JsonArray();
        for (JsonObject item : Store.page(items, page, count)) {
            contents.add(item);
        }
        return Store.json("errorCode", "", "totalCount", String.valueOf(items.size()), "totalPage", String.valueOf(totalPage),
                "nextPageNo", String.valueOf(page + 1), "contents", contents);
    }

    /** A page of an article's comments, newest first; totalPage tells how many pages there are. */
    private static Object comments(Request r) {
        JsonObject user = AccountApi.userByToken(r.get("token"));
        if (user == null) {
            return AppApi.tokenError(r);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Store.list("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("contentId").getAsString().equals(r.get("contentId"))) {
                JsonObject writer = Store.find("users", "username", c.get("username").getAsString());
                JsonObject shown = c.deepCopy();
                shown.addProperty("realname", writer == null ? c.get("username").getAsString() : writer.get("realname").getAsString());
                found.add(0, shown);
            }
        }
        int size = Store.number(r.get("pageSize"), 15);
        JsonArray list = new JsonArray();
        for (JsonObject c : Store.page(found, Store.number(r.get("pageNo"), 1), size)) {
            list.add(c);
        }
        return Store.json("errorCode", "", "totalPage", String.valueOf((found.size() + size - 1) / size), "commentList", list);
    }

    private static Object articlePage(String id) {
        JsonObject a = withChannel(Store.find("articles", "id", id));
        StringBuilder tags = new StringBuilder();
        for (JsonElement tag : a.getAsJsonArray("tags")) {
            tags.append(' ').append(tag.getAsJsonObject().get("name").getAsString());
        }
        return WapApi.page(a.get("title").getAsString(), "<p>" + WapApi.esc(a.get("channelName").getAsString() + " "
                + a.get("releaseDate").getAsString()) + "</p><p>关键词：" + WapApi.esc(tags.toString()) + "</p><p>"
                + WapApi.esc(a.get("description").getAsString()) + "</p>");
    }
}
