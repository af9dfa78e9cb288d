package net.fenvaro.android.xmlparser.gift;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the promotion SDK's gift page (not available): it closes at once. */
public class GiftWithGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
