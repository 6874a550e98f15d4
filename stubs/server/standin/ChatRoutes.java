package standin;

/** The stand-in's Chat endpoints. */
final class ChatRoutes {
    private ChatRoutes() {
    }

    static void register(SupportServer s) {
    }
}
