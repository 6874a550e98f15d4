package standin;

/** The stand-in's Media endpoints. */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(SupportServer s) {
    }
}
