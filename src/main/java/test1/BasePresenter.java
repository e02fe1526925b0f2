/*
 * Keeps one view callback for subclasses, set by add and cleared by remove.
 */
package test1;

public abstract class BasePresenter {
    protected ViewCallBack mViewCallBack;
    protected abstract void getData();

  void   add(ViewCallBack mCallBack){
       this.mViewCallBack=mCallBack;
    }
    void remove(){
        this.mViewCallBack=null;
    }
}
