/*
 * Serves one PDF page as a tiled image source for the subsampling scale image view. init opens the
 * file passed to the constructor (the uri argument is not read), opens the page at position and
 * reports its scaled size. decodeRegion renders requested tiles from that page, and recycle closes
 * the page, renderer and descriptor in that order. decodeRegion depends on init having succeeded.
 */
package br.com.evvenor.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.io.File;
import java.io.IOException;

public class PDFRegionDecoder implements ImageRegionDecoder {
    private PdfRenderer.Page page;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    /**
     * Multiplier from page points to pixels; init's reported size and decodeRegion's matrix both
     * use it, so tiles line up with the full image.
     */
    private float scale;
    private int position;
    private File file;
    /**
     * Fill color drawn under each tile; the three-argument constructor passes 0.
     */
    private int backgroundColorPdf;

    public PDFRegionDecoder(int position, File file, float scale) {
        this(position, file, scale, 0);
    }

    public PDFRegionDecoder(int position, File file, float scale, int backgroundColorPdf) {
        this.file = file;
        this.scale = scale;
        this.position = position;
        this.backgroundColorPdf = backgroundColorPdf;
    }

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        try {
            renderer = new PdfRenderer(descriptor);
            page = renderer.openPage(position); // Open page
        } catch (Exception e) {
            // A failed init gets no recycle call, so what it opened is closed here.
            if (renderer != null) renderer.close();
            descriptor.close();
            throw e;
        }

        // Rounds to the nearest pixel; for example, a 595-point page at scale 1.5 gives 892.5 +
        // 0.5 = 893.
        int width = (int) ((page.getWidth() * scale) + 0.5f);
        int height = (int) ((page.getHeight() * scale) + 0.5f);

        return new Point(width, height);
    }

    @Override
    public Bitmap decodeRegion(Rect rect, int sample) {

        // Tile size in sampled pixels, using integer division; for example, a 512-pixel-wide rect
        // at sample 2 gives 256.
        Bitmap bitmap = Bitmap.createBitmap(rect.width() / sample, rect.height() / sample, Bitmap.Config.ARGB_8888);

        Matrix matrix = new Matrix();

        // Scales the page to full-image pixels and divides by sample, then shifts so the rect's
        // top-left corner lands at 0,0 of the tile.
        matrix.setScale(scale / sample, scale / sample);
        matrix.postTranslate(- rect.left / sample, - rect.top / sample);


        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColorPdf);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // Renders from the single page kept open since init.
        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        return bitmap;
    }

    @Override
    public void recycle() {
        // The page is closed before the renderer because PdfRenderer refuses to close while a page
        // is open.
        page.close();
        renderer.close();
        try {
            descriptor.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isReady() {
        // Reports ready without checking whether init has run.
        return true;
    }
}
