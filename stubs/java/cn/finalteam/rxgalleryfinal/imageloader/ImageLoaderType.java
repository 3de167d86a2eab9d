// Stand-in for RxGalleryFinal's ImageLoaderType: which image library draws the thumbnails.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
