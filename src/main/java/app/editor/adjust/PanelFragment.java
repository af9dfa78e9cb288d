package app.editor.adjust;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the editor panels. The panels were written against short names for the Fragment calls
 * they make; each one here is that Fragment call under its short name.
 */
public class PanelFragment extends Fragment {

    /**
     * The panel's arguments, as getArguments() returns them.
     */
    public Bundle g_4;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        g_4 = args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g_4 = getArguments();
    }

    public FragmentActivity d0() {
        return getActivity();
    }

    public Context h0() {
        return getContext();
    }

    public Resources x0() {
        return getResources();
    }

    public Context q1() {
        return requireContext();
    }

    public void w1(Bundle args) {
        setArguments(args);
    }
}
