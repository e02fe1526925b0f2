package test1;

/**
 * The view a BasePresenter reports to.
 */
public interface ViewCallBack {
}
