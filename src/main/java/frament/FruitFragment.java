/*
 * Inflates the fragment_fruit layout into its container without attaching it, so the fragment
 * framework can add it; the fragment has no other behaviour.
 */
package frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravivan.app.R;

public class FruitFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fruit, container, false);
        return view;
    }

}
