package app.promo.core.ads.host;

/** Stand-in for the promotion SDK's activity host: only its callback type is used. */
public final class ActivityHost {
    private ActivityHost() {
    }

    public interface Callback {
    }
}
