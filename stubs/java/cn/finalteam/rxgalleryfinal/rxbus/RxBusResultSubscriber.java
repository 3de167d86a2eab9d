// Stand-in for RxGalleryFinal's RxBusResultSubscriber: receives the picker's result event.
package cn.finalteam.rxgalleryfinal.rxbus;

public abstract class RxBusResultSubscriber<T> {

    /** Called on the main thread with the picker's result. */
    protected abstract void onEvent(T t) throws Exception;
}
