package lib.ads.base.app.exit;

/**
 * Stand-in for the ad SDK's exit interstitial. No ad shows: intercept never takes over, so the
 * caller goes on with its own exit.
 */
public final class ExitInterceptor {
    private static final ExitInterceptor INSTANCE = new ExitInterceptor();

    public static ExitInterceptor getInstance() {
        return INSTANCE;
    }

    /**
     * Returns true when an ad took over and will run onExit itself; never here.
     */
    public boolean intercept(Runnable onExit) {
        return false;
    }
}
