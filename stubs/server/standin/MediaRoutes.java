/*
 * Each route reads its list from the shared data on every request, filters it by the query, and
 * pages or limits it into its service's response shape; no state is kept between calls.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's media endpoints: the video search API (www.googleapis.com), the community search
 * (community.vendor.example) and the security advisory list (secure.vendor.example), answered from
 * the data file's "videos", "community" and "advisories".
 */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(SupportServer s) {
        // Video search: every word of q must be in the title, description or tags; pages of
        // maxResults, the page token being the position of the page's first video.
        s.route("youtube/v3/search", r -> {
            // Any non-empty key passes, unlike the YouTube Data API, whose error bodies also carry
            // an errors array that is left out here.
            if (isEmpty(r.query.get("key"))) {
                return youtubeError(403, "The request is missing a valid API key.");
            }
            String token = r.query.get("pageToken");
            int start = 0;
            if (!isEmpty(token)) {
                if (!token.matches("CAQ\\d+")) {
                    return youtubeError(400, "The request specifies an invalid page token.");
                }
                start = Integer.parseInt(token.substring(3));
            }
            // YouTube caps maxResults at 50; no cap is applied here.
            int size = Integer.parseInt(r.query.getOrDefault("maxResults", "5"));
            String[] words = String.valueOf(r.query.get("q")).toLowerCase(Locale.ROOT).trim().split("[\\s+]+");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("videos")) {
                JsonObject video = e.getAsJsonObject();
                String text = (video.get("title").getAsString() + " " + video.get("description").getAsString() + " "
                        + video.get("tags").toString()).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : words) {
                    all &= text.contains(word);
                }
                if (all) {
                    found.add(video);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("kind", "youtube#searchListResponse");
            if (start + size < found.size()) {
                answer.addProperty("nextPageToken", "CAQ" + (start + size));
            }
            JsonObject pageInfo = new JsonObject();
            pageInfo.addProperty("totalResults", found.size());
            pageInfo.addProperty("resultsPerPage", size);
            answer.add("pageInfo", pageInfo);
            JsonArray items = new JsonArray();
            for (JsonObject video : found.subList(Math.min(start, found.size()), Math.min(start + size, found.size()))) {
                // channelId is only copied into each result and does not filter videos, as it does
                // on YouTube.
                items.add(searchResult(video, r.query.get("channelId"), r.headers.getFirst("Host")));
            }
            answer.add("items", items);
            return answer;
        });
        // Community search: the LiQL query names the interest (c_interests MATCHES "X") and a
        // LIMIT; threads are listed newest first.
        s.route("ejquo23388/api/2.0/search", r -> {
            String q = String.valueOf(r.query.get("q"));
            Matcher interest = Pattern.compile("c_interests MATCHES \"([^\"]*)\"").matcher(q);
            Matcher limit = Pattern.compile("LIMIT (\\d+)").matcher(q);
            if (!interest.find()) {
                JsonObject error = new JsonObject();
                error.addProperty("status", "error");
                error.addProperty("http_code", 400);
                error.addProperty("message", "Invalid query syntax");
                return error;
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("community")) {
                JsonObject item = e.getAsJsonObject();
                for (String tag : item.get("c_interests").getAsString().split(",")) {
                    if (tag.trim().equalsIgnoreCase(interest.group(1).trim())) {
                        found.add(item);
                        break;
                    }
                }
            }
            found.sort((a, b) -> b.get("post_time").getAsString().compareTo(a.get("post_time").getAsString()));
            int max = limit.find() ? Integer.parseInt(limit.group(1)) : 25;
            JsonArray items = new JsonArray();
            for (JsonObject item : found.subList(0, Math.min(max, found.size()))) {
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", "messages");
            data.addProperty("size", items.size());
            data.add("items", items);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "success");
            answer.addProperty("http_code", 200);
            answer.add("data", data);
            return answer;
        });
        // Security advisories: every advisory in the asked language, up to articlescount; the app
        // keeps those whose TaggedProducts name its product.
        s.route("kb/services/apexrest/articlevulnerability", r -> {
            int count = Integer.parseInt(r.query.getOrDefault("articlescount", "10"));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("advisories")) {
                if (list.size() < count && e.getAsJsonObject().get("Language").getAsString().equals(r.query.get("lang"))) {
                    list.add(e);
                }
            }
            return list;
        });
    }

    private static JsonObject searchResult(JsonObject video, String channelId, String host) {
        String videoId = video.get("videoId").getAsString();
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.addProperty("videoId", videoId);
        JsonObject medium = new JsonObject();
        // The thumbnail is served by the stand-in's host too (it answers 404, so the placeholder stays).
        medium.addProperty("url", "http://" + host + "/i.ytimg.com/vi/" + videoId + "/mqdefault.jpg");
        JsonObject thumbnails = new JsonObject();
        thumbnails.add("medium", medium);
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
        snippet.addProperty("channelId", channelId);
        snippet.addProperty("title", video.get("title").getAsString());
        snippet.addProperty("description", video.get("description").getAsString());
        snippet.add("thumbnails", thumbnails);
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        item.add("id", id);
        item.add("snippet", snippet);
        return item;
    }

    private static JsonObject youtubeError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
