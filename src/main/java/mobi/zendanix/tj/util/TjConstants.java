package mobi.zendanix.tj.util;

import mobi.zendanix.integrate.game.Constants;

/**
 * Statistics upload addresses and the texts and names the statistics module uses.
 */
public class TjConstants {

    private static final String BRANCH_ONE = Constants.host("https://tj-one.zendanix.example", "/tj-one");
    private static final String OTHER_BRANCH = Constants.host("https://tj-other.zendanix.example", "/tj-other");

    /**
     * Upload addresses in use, one each for events, user-action logs and game info.
     */
    public static class Active {
        public static String eventUrl = BranchOne.eventUrl;
        public static String actionUrl = BranchOne.actionUrl;
        public static String gameUrl = BranchOne.gameUrl;
    }

    public static class BranchOne {
        public static final String eventUrl = BRANCH_ONE + "/event";
        public static final String actionUrl = BRANCH_ONE + "/action";
        public static final String gameUrl = BRANCH_ONE + "/game";
    }

    public static class OtherBranch {
        public static final String eventUrl = OTHER_BRANCH + "/event";
        public static final String actionUrl = OTHER_BRANCH + "/action";
        public static final String gameUrl = OTHER_BRANCH + "/game";
    }

    /**
     * Upload tags: which of the active addresses a body goes to.
     */
    public static class Upload {
        public static final String EVENT = "event";
        public static final String ACTION = "action";
        public static final String GAME = "game";
    }

    public static class LogText {
        public static final String CRASH_HANDLER_FORWARD = "crash handler forward";
        public static final String SYSTEM_HANDLER_FORWARD = "system handler forward";
    }

    public static class ThreadReflect {
        public static final String DEFAULT_HANDLER_GETTER = "getDefaultUncaughtExceptionHandler";
        public static final String DEFAULT_HANDLER_FIELD = "defaultUncaughtExceptionHandler";
    }
}
