package base;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's PDF renderer, which Robolectric lacks: each page is a plain bitmap
 * canvas, and writeTo writes what was drawn on it, a line per text, then the page's drawing
 * description (the bitmaps drawn on it), page by page. It does the host's part and no more.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private final List<Canvas> pages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(pageInfo.getPageWidth(), pageInfo.getPageHeight(), Bitmap.Config.ARGB_8888));
        pages.add(canvas);
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    /**
     * Does nothing here; Android's finishPage closes the page and rejects later drawing.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        for (Canvas canvas : pages) {
            ShadowCanvas page = Shadows.shadowOf(canvas);
            out.write("--- page\n".getBytes(UTF_8));
            for (int i = 0; i < page.getTextHistoryCount(); i++) {
                out.write((page.getDrawnTextEvent(i).text + "\n").getBytes(UTF_8));
            }
            out.write((page.getDescription() + "\n").getBytes(UTF_8));
        }
    }

    /**
     * Does nothing here, so writeTo still works afterwards; Android throws once the document is
     * closed.
     */
    @Implementation
    protected void close() {
    }
}
