package app.editor.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter's change notifications under the short names the editor panels call them by
 * (adapter.a_4.b() and so on); each one is the RecyclerView.Adapter call it stands for.
 */
public class AdapterNotifier {
    public final RecyclerView.Adapter<?> adapter;

    public AdapterNotifier(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    /** notifyDataSetChanged() */
    public void b() {
        adapter.notifyDataSetChanged();
    }

    /** notifyItemRangeChanged(start, count) */
    public void d(int start, int count) {
        adapter.notifyItemRangeChanged(start, count);
    }

    /** notifyItemRangeChanged(start, count, payload) */
    public void e(int start, int count, Object payload) {
        adapter.notifyItemRangeChanged(start, count, payload);
    }
}
