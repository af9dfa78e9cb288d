package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import gallery.photo.albums.collage.R;

/**
 * Stand-in for the SDK's privacy-policy page (the SDK and its policy text are not available).
 * It shows the title and the policy address when one is given, and with "show_options" an accept
 * and a decline button that return the "accept" extra.
 */
public class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(R.string.fenvaro_setting_privacypolicy_title);
        layout.addView(title);
        String url = getIntent().getStringExtra("privacy_url");
        if (url != null) {
            TextView address = new TextView(this);
            address.setText(url);
            layout.addView(address);
        }
        if (getIntent().getBooleanExtra("show_options", false)) {
            layout.addView(answerButton(android.R.string.ok, true));
            layout.addView(answerButton(android.R.string.cancel, false));
        }
        setContentView(layout);
    }

    private Button answerButton(int text, boolean accept) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("accept", accept));
            finish();
        });
        return button;
    }
}
