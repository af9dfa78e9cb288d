package app.promo.core.ads;

/**
 * Stand-in for the promotion SDK's promoted-app record (also written app.startup.CalroNia and
 * ads.sdk.promo.core.ExitAd). The SDK never supplies any here.
 */
public class CalroNia {
    public String packageName;
    public String title;
    public String subtitle;
    public String buttonText;
    public String bannerPath;
    public String bannerPath2;
    public String bannerPath3;
    public String iconUrl;
    public String iconPath;
}
