package test1;

/**
 * Told which row of an RvAdapter list was tapped: the tapped view's id and the row's position.
 */
public interface RvListener {
    void onItemClick(int id, int position);
}
