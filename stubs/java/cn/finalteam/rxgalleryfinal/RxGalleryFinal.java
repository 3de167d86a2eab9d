// Stand-in for RxGalleryFinal's RxGalleryFinal: the builder the app uses to pick one picture from the
// device. Only the single-image mode the app asks for (image().radio()) exists here.
package cn.finalteam.rxgalleryfinal;

import android.content.Context;

import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.PickImageActivity;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

public class RxGalleryFinal {

    private final Context context;
    private RxBusResultSubscriber<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Pictures only: the picker is always opened on image/*. */
    public RxGalleryFinal image() {
        return this;
    }

    /** Single choice: the picker always returns one picture. */
    public RxGalleryFinal radio() {
        return this;
    }

    /** The system picker draws its own thumbnails, so no image loader is needed. */
    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /** Opens the device's image picker; the chosen picture reaches the subscriber's onEvent. */
    public void openGallery() {
        PickImageActivity.start(context, subscriber);
    }
}
