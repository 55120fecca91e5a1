/*
 * Decodes one PDF page of file into a white-backed ARGB bitmap for the image view's full-image
 * decoder. decode opens the file read-only, opens page position and renders it through a uniform
 * scale matrix. It closes page, renderer and descriptor before returning, so each call stands
 * alone and keeps nothing open.
 */
package br.com.evvenor.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;

import java.io.File;

/**
 * Whole-page counterpart of PDFRegionDecoder: renders one page of the file at the given scale.
 */
public class PDFDecoder implements ImageDecoder {
    private int position;
    private File file;
    private float scale;

    public PDFDecoder(int position, File file, float scale) {
        this.file = file;
        this.scale = scale;
        this.position = position;
    }

    /**
     * The uri is not read; the page comes from the file. Size is the page in points times scale,
     * rounded as in PDFRegionDecoder.
     */
    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = null;
        PdfRenderer.Page page;
        try {
            renderer = new PdfRenderer(descriptor);
            // position is zero-based; an index past the last page makes openPage throw, and the
            // catch then closes what was opened.
            page = renderer.openPage(position);
        } catch (Exception e) {
            // As in PDFRegionDecoder.init: what a failed open left open is closed.
            if (renderer != null) renderer.close();
            descriptor.close();
            throw e;
        }

        // Adding 0.5 before the int cast rounds to nearest. For example, a 595 by 842 point page
        // at scale 1.25 gives 743.75 and 1052.5, hence a 744 by 1053 bitmap.
        int width = (int) ((page.getWidth() * scale) + 0.5f);
        int height = (int) ((page.getHeight() * scale) + 0.5f);

        // ARGB_8888 takes four bytes a pixel, so the 744 by 1053 page above needs about 3.1 MB.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);

        // Rendering draws only page content, so the background is filled white first.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // A null clip renders into the whole bitmap; the matrix alone sets the page's size within
        // it, matching the rounded dimensions.
        page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

        // Page, then renderer, then descriptor, as in PDFRegionDecoder.recycle.
        page.close();
        renderer.close();
        descriptor.close();

        return bitmap;
    }
}
