package standin;

/** The stand-in's Knowledge endpoints. */
final class KnowledgeRoutes {
    private KnowledgeRoutes() {
    }

    static void register(SupportServer s) {
    }
}
