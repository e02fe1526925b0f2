package util;

/**
 * Told which image was tapped.
 */
public interface EventClick {
    void eventClick(String img);
}
