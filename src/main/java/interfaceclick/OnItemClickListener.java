package interfaceclick;

import android.view.View;

/**
 * Told which list item was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
