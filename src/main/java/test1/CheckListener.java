package test1;

/**
 * Told which group a linked goods list has reached: position is the group's index, isLeftClick
 * whether a click on the group list caused it (false when the goods list itself scrolled there).
 */
public interface CheckListener {
    void check(int position, boolean isLeftClick);
}
