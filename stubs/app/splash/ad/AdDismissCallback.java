package app.splash.ad;

/** Stand-in for the ad SDK's "splash ad closed" callback. */
public interface AdDismissCallback {
    void proceed();
}
