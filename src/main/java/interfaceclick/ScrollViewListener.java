package interfaceclick;

/**
 * Told the new position after a scroll view moves.
 */
public interface ScrollViewListener {
    void onScrollChanged(int index);
}
