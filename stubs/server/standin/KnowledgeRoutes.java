/*
 * Each request reads the shared data's articles and catalogue afresh and builds its answer from
 * them, so nothing is cached between calls. Search scores every article by word occurrences and
 * keeps it only if the Required parser accepts its fields. The sorted matches are then paged, and
 * the filter counts are taken over all matches, not just the page. Suggestions gather matching
 * words first and matching titles after, with duplicates dropped by the set.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The stand-in's knowledge endpoints, answered from the data file's "articles": the knowledge-base
 * list of a product and one article (secure.vendor.example, Salesforce apexrest), and the site
 * search with its suggestions (www.vendor.example, JSONP).
 */
final class KnowledgeRoutes {
    private KnowledgeRoutes() {
    }

    static void register(SupportServer s) {
        // The most viewed articles of a product (prodcat = its SalesForceProductID), with the data
        // categories they are filed under.
        s.route("kb/services/apexrest/ng_recentandmostviewedkbarticles", r -> {
            String product = String.valueOf(r.query.get("prodcat"));
            int count = Integer.parseInt(r.query.getOrDefault("articlescount", "100"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject article : articles(s)) {
                if (has(article.getAsJsonArray("products"), product)) {
                    found.add(article);
                }
            }
            found.sort((a, b) -> b.get("views").getAsInt() - a.get("views").getAsInt());
            JsonArray mostViewed = new JsonArray();
            Map<String, JsonObject> categories = new LinkedHashMap<>();
            for (JsonObject article : found.subList(0, Math.min(count, found.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("Title", article.get("title").getAsString());
                row.addProperty("LastPublishedDate", article.get("published").getAsString());
                row.addProperty("Language", "en_US");
                row.addProperty("dataCategories", article.get("category").getAsString());
                row.addProperty("Count", article.get("views").getAsInt());
                row.add("ArticleSEOComponent", null);
                row.addProperty("ArticleId", article.get("id").getAsString());
                row.addProperty("AnswerId", article.get("number").getAsString());
                row.addProperty("Answer", article.get("answer").getAsString());
                mostViewed.add(row);
                JsonObject category = new JsonObject();
                category.addProperty("dataCategoryDesc", article.get("categoryDesc").getAsString());
                category.addProperty("dataCategoryLabel", article.get("categoryLabel").getAsString());
                category.addProperty("dataCategoryName", article.get("category").getAsString());
                categories.putIfAbsent(article.get("category").getAsString(), category);
            }
            JsonObject answer = new JsonObject();
            answer.add("ProductCategory", productCategory(s, product));
            answer.add("MostRecentlyPublishedArticle", new JsonArray());
            answer.add("MostViewedArticle", "true".equals(r.query.get("showMostViewed")) ? mostViewed : new JsonArray());
            JsonArray dataCategories = new JsonArray();
            categories.values().forEach(dataCategories::add);
            answer.add("DataCategories", dataCategories);
            return answer;
        });
        // One article by its number; no such article gives no records.
        s.route("cts/services/apexrest/ng_kbarticle", r -> {
            JsonArray records = new JsonArray();
            for (JsonObject article : articles(s)) {
                if (article.get("number").getAsString().equals(r.query.get("articleNumber"))) {
                    JsonObject record = new JsonObject();
                    record.addProperty("ArticleNumber", article.get("number").getAsString());
                    record.addProperty("Title", article.get("title").getAsString());
                    record.addProperty("Answer", article.get("answer").getAsString());
                    records.add(record);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("records", records);
            return answer;
        });
        // Site search (mode=search) and its suggestions (mode=autocomplete), wrapped in the
        // callback the app names.
        s.route("searchdynnav_handler.ashx", r -> {
            String q = String.valueOf(r.query.get("q")).trim().toLowerCase(Locale.ROOT);
            JsonObject answer = "autocomplete".equals(r.query.get("mode")) ? suggestions(s, q)
                    : search(s, q, r.query.getOrDefault("requiredfields", ""),
                    Integer.parseInt(r.query.getOrDefault("start", "0")), Integer.parseInt(r.query.getOrDefault("num", "10")));
            return r.query.getOrDefault("callback", "data") + "(" + SupportServer.GSON.toJson(answer) + ")";
        });
    }

    private static List<JsonObject> articles(SupportServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("articles")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static boolean has(JsonArray values, String value) {
        for (JsonElement e : values) {
            if (e.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    /** The catalogue's entry for the product, as the Salesforce product category. */
    private static JsonArray productCategory(SupportServer s, String product) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("catalogue")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("SalesForceProductID").getAsString().equals(product)) {
                JsonObject category = new JsonObject();
                category.addProperty("productCategoryName", item.get("Name").getAsString());
                category.addProperty("productCategoryLevel", "2");
                category.addProperty("productCategoryId", product);
                category.addProperty("productCategoryDesciption", item.get("Description").getAsString());
                category.addProperty("parentProductCategoryName", item.get("Category").getAsString());
                category.addProperty("parentProductCategoryId", item.get("familyGroup").getAsString());
                list.add(category);
            }
        }
        return list;
    }

    private static String text(JsonObject article) {
        return (article.get("title").getAsString() + " " + article.get("answer").getAsString().replaceAll("<[^>]*>", " "))
                .replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /** The search fields of an article: document_type, category and model (one per product). */
    private static Map<String, List<String>> fields(JsonObject article) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        fields.put("category", Collections.singletonList(article.get("categoryLabel").getAsString()));
        List<String> models = new ArrayList<>();
        article.getAsJsonArray("products").forEach(p -> models.add(p.getAsString()));
        fields.put("model", models);
        fields.put("document_type", Collections.singletonList(article.get("documentType").getAsString()));
        return fields;
    }

    /**
     * Every word of q must be in the title or text, and the article must meet requiredfields: terms
     * "field:value", "." for and, "|" for or, brackets for grouping. Results are ordered by how
     * often the words occur, the title counting double.
     */
    private static JsonObject search(SupportServer s, String q, String required, int start, int num) {
        String[] words = q.split("[\\s+]+");
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Integer> scores = new LinkedHashMap<>();
        for (JsonObject article : articles(s)) {
            String text = text(article);
            int score = 0;
            for (String word : words) {
                int n = occurrences(text, word) + occurrences(article.get("title").getAsString().toLowerCase(Locale.ROOT), word);
                score = n == 0 || (score < 0) ? -1 : score + n;
            }
            if (!q.isEmpty() && score > 0 && new Required(required, fields(article)).matches()) {
                found.add(article);
                scores.put(article, score);
            }
        }
        found.sort((a, b) -> scores.get(b) - scores.get(a));
        JsonArray results = new JsonArray();
        for (JsonObject article : found.subList(Math.min(start, found.size()), Math.min(start + num, found.size()))) {
            JsonObject result = new JsonObject();
            String url = "https://kb.support.example/" + article.get("number").getAsString();
            result.addProperty("url", url);
            result.addProperty("source", article.get("documentType").getAsString());
            result.addProperty("title", article.get("title").getAsString());
            result.addProperty("isPromotedResult", false);
            String plain = article.get("answer").getAsString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            result.addProperty("excerpt", plain.length() > 140 ? plain.substring(0, 140) + "..." : plain);
            result.addProperty("canonical", url);
            result.add("thumb", null);
            results.add(result);
        }
        // The filter groups with the number of matching articles per value, most first; the model
        // group comes second, where the app looks for the product.
        JsonArray categories = new JsonArray();
        String[][] groups = {{"category", "Category"}, {"model", "Model"}, {"document_type", "Source"}};
        for (String[] group : groups) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject article : found) {
                for (String value : fields(article).get(group[0])) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
            JsonArray cats = new JsonArray();
            counts.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> {
                JsonObject cat = new JsonObject();
                cat.addProperty("name", e.getKey());
                cat.addProperty("c", String.valueOf(e.getValue()));
                cats.add(cat);
            });
            if (cats.size() > 0) {
                JsonObject category = new JsonObject();
                category.addProperty("name", group[0]);
                category.addProperty("dn", group[1]);
                category.add("cats", cats);
                categories.add(category);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.add("categories", categories);
        return answer;
    }

    private static int occurrences(String text, String word) {
        int n = 0;
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + word.length())) {
            n++;
        }
        return n;
    }

    /** Words of the articles that start with q, then the titles that contain it; ten at most. */
    private static JsonObject suggestions(SupportServer s, String q) {
        Set<String> texts = new LinkedHashSet<>();
        if (!q.isEmpty()) {
            for (JsonObject article : articles(s)) {
                for (String word : text(article).split("[^\\p{L}\\p{N}]+")) {
                    if (word.startsWith(q)) {
                        texts.add(word);
                    }
                }
            }
            for (JsonObject article : articles(s)) {
                if (article.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                    texts.add(article.get("title").getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        texts.stream().limit(10).forEach(t -> {
            JsonObject item = new JsonObject();
            item.addProperty("text", t);
            list.add(item);
        });
        JsonObject answer = new JsonObject();
        answer.add("s", list);
        return answer;
    }

    /** A requiredfields expression, read by recursive descent over the article's fields. */
    private static final class Required {
        private final String text;
        private final Map<String, List<String>> fields;
        private int at;

        Required(String text, Map<String, List<String>> fields) {
            this.text = text == null ? "" : text.trim();
            this.fields = fields;
        }

        boolean matches() {
            return text.isEmpty() || or();
        }

        private boolean or() {
            boolean value = and();
            while (at < text.length() && text.charAt(at) == '|') {
                at++;
                value |= and();
            }
            return value;
        }

        private boolean and() {
            boolean value = term();
            while (at < text.length() && text.charAt(at) == '.') {
                at++;
                value &= term();
            }
            return value;
        }

        private boolean term() {
            if (at < text.length() && text.charAt(at) == '(') {
                at++;
                boolean value = or();
                at++;
                return value;
            }
            int end = at;
            while (end < text.length() && ".|()".indexOf(text.charAt(end)) < 0) {
                end++;
            }
            String[] pair = text.substring(at, end).split(":", 2);
            at = end;
            List<String> values = fields.get(pair[0].trim());
            if (values == null || pair.length < 2) {
                return false;
            }
            for (String v : values) {
                if (v.equalsIgnoreCase(pair[1].trim())) {
                    return true;
                }
            }
            return false;
        }
    }
}
