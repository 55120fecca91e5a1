/*
 * Delegates straight to the library's ImageSource.uri, letting page code name image sources
 * through this package.
 */
package br.com.evvenor.app.ui.issue;

/**
 * Image sources for SubsamplingScaleImageView, made by the library's ImageSource.
 */
public final class ImageSource {

    private ImageSource() {
    }

    public static com.davemorrissey.labs.subscaleview.ImageSource uri(String uri) {
        return com.davemorrissey.labs.subscaleview.ImageSource.uri(uri);
    }
}
