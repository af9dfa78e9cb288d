package app.startup;

import java.util.ArrayList;

import app.promo.core.ads.CalroNia;

/**
 * Stand-in for the promotion SDK's "promoted apps loaded" listener (also written
 * ads.sdk.promo.core.ShopHostFragment). The stand-in SDK never calls it.
 */
public interface ShopHostFragment {
    boolean onAdsLoaded(ArrayList<CalroNia> ads);
}
