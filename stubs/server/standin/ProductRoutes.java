package standin;

/** The stand-in's product endpoints: the catalogue. */
final class ProductRoutes {
    private ProductRoutes() {
    }

    static void register(SupportServer s) {
        s.route("oc/cts_product_list", r -> {
            Object bad = s.badKey(r);
            return bad != null ? bad : SupportServer.ok(s.data.getAsJsonArray("catalogue"));
        });
    }
}
