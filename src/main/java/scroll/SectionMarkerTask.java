package scroll;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvaro.photos.gallery.simple.widget.FastScrollBar;

import java.util.Map;

/**
 * Places the label of one section (year.month) on the fast-scroll track, at the fraction of the
 * list where the section starts. Sections with fewer rows than the bar's minimum get no label.
 * Labels stay hidden until a drag on the bar shows them.
 */
public final class SectionMarkerTask implements Runnable {
    private final FastScrollBar bar;
    private final float fraction;
    private final Map.Entry<String, Integer> entry;

    public SectionMarkerTask(FastScrollBar bar, float fraction, Map.Entry<String, Integer> entry) {
        this.bar = bar;
        this.fraction = fraction;
        this.entry = entry;
    }

    @Override
    public void run() {
        Integer count = bar.countByKey.get(entry.getKey());
        if (count == null || count < bar.minSectionCount) {
            return;
        }
        TextView label = new TextView(bar.getContext());
        label.setText(entry.getKey());
        label.setTextSize(12f);
        label.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = bar.topOffset + (int) (fraction * bar.trackHeight);
        bar.addView(label, params);
        bar.headerViews.add(label);
    }
}
