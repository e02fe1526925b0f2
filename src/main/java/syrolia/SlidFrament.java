/*
 * Shows one image view, handed in from outside, inside the fragment's own layout. setImagetView
 * must be called before the fragment creates its view, because onCreateView attaches the stored
 * image straight away.
 */
package syrolia;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivan.app.R;

public class SlidFrament extends Fragment {
    /**
     * Fills the parent in both directions with weight 1, so the image takes up all of ll_slid.
     */
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
    private ImageView imageView;
    View view;
    Context context;
    private LinearLayout ll_slid;
    public void setImagetView(ImageView imagetView)
    {
        imageView=imagetView;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getActivity();
        view=inflater.inflate(R.layout.frament_slid,null);
        ll_slid=(LinearLayout)view.findViewById(R.id.ll_slid);
        addview(imageView);
        return view;
    }

    public void addview(ImageView view)
    {
        // A view can have only one parent, so the image is first removed from any container it is
        // already in (for example, an earlier view of this fragment) before it is added here.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ll_slid.addView(view,lp);
    }


}
