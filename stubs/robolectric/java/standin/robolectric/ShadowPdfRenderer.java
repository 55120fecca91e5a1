// Stand-in for the host's android.graphics.pdf.PdfRenderer, which has no implementation under
// Robolectric (its PDF engine is native): opens the PDF with pdfbox-android, reports its page count
// and, through ShadowPdfRendererPage, its page sizes and a plain rendering of a page.
package standin.robolectric;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject private PdfRenderer realRenderer;
    PDDocument document;

    /** Reads the whole file behind the descriptor; a file that is no PDF throws, as on a device. */
    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        if (!PDFBoxResourceLoader.isReady()) PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
        FileChannel channel = new FileInputStream(input.getFileDescriptor()).getChannel();
        ByteBuffer bytes = ByteBuffer.allocate((int) channel.size());
        while (bytes.hasRemaining() && channel.read(bytes, bytes.position()) > 0) { }
        try {
            // A password-protected PDF fails here as an IOException, while the platform throws
            // SecurityException for it.
            document = PDDocument.load(bytes.array());
        } catch (IOException e) {
            throw new IOException("file not in PDF format or corrupted", e);
        }
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Opening a page while another is still open is allowed here; the platform throws
        // IllegalStateException.
        if (index < 0 || index >= getPageCount()) throw new IllegalArgumentException("Invalid page index");
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            document.close();
        } catch (IOException ignored) {
        }
    }

    @Implementation
    protected void finalize() {
    }
}
