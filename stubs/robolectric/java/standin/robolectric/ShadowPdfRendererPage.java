// Stand-in for the host's android.graphics.pdf.PdfRenderer.Page (no implementation under
// Robolectric): the page's size in points from its crop box, and render() draws the page with
// pdfbox-android's PDFRenderer on a white ground into the given Bitmap, through the given matrix.
package standin.robolectric;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {

    private ShadowPdfRenderer renderer;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        this.renderer = Shadow.extract(renderer);
        this.index = index;
    }

    private PDRectangle box() {
        return renderer.document.getPage(index).getCropBox();
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return (int) box().getWidth();
    }

    @Implementation
    protected int getHeight() {
        return (int) box().getHeight();
    }

    /** Without a matrix the page fills the bitmap, as on a device. */
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
        // renderMode and the bitmap's config are ignored; the platform throws
        // IllegalArgumentException for a mode other than display or print, or for a bitmap that is
        // not ARGB_8888.
        Canvas canvas = new Canvas(destination);
        if (destClip != null) canvas.clipRect(destClip);
        if (transform != null) {
            canvas.concat(transform);
        } else {
            canvas.scale(destination.getWidth() / box().getWidth(), destination.getHeight() / box().getHeight());
        }
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        new PDFRenderer(renderer.document).renderPageToGraphics(index, paint, canvas);
    }

    /**
     * Does nothing, so the page stays usable; the platform's close makes later calls throw
     * IllegalStateException.
     */
    @Implementation
    protected void close() {
    }

    @Implementation
    protected void finalize() {
    }
}
