package standin;

/** The stand-in's Case endpoints. */
final class CaseRoutes {
    private CaseRoutes() {
    }

    static void register(SupportServer s) {
    }
}
