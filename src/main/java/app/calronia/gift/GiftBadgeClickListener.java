/*
 * Click handler for a gift badge view. A tap starts the gift activity, and the badge view's own
 * context is used both to build the explicit intent and to launch it.
 */
package app.calronia.gift;

import android.content.Intent;
import android.view.View;

import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;

public class GiftBadgeClickListener implements View.OnClickListener{
    public  final GiftBadgeActionView badgeView;

    public GiftBadgeClickListener(GiftBadgeActionView badgeView) {
        this.badgeView = badgeView;
    }

    @Override
    public void onClick(View v) {
        badgeView.getContext().startActivity(new Intent(badgeView.getContext(), GiftWithGameActivity.class));
    }
}
