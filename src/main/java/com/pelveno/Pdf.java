/*
 * Turns a series of HTML strings into one PDF file. The constructor binds the document to its
 * output and stores any failure instead of throwing; addPageDataToPdf rethrows that failure, opens
 * the document on the first call and starts a new page on each later one, then parses the HTML
 * into elements. A provider map sends every font the HTML asks for to the shared font() cache.
 * save() must be the last call: it makes sure there is at least one element before closing.
 */
package com.pelveno;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.FontProvider;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * A4 PDF file written with OpenPDF (its folder made when missing): each added HTML page starts a
 * new PDF page. save() closes the file. Text uses the first Unicode (CJK-capable) system font found, else Helvetica.
 */
public class Pdf {
    /**
     * Each entry goes to BaseFont.createFont; a ",0" suffix picks the first face of a .ttc
     * collection, so font() checks only the part before the comma for existence.
     */
    private static final String[] FONT_PATHS = {"/system/fonts/NotoSansCJK-Regular.ttc,0",
            "/system/fonts/DroidSansFallback.ttf", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"};
    /**
     * Shared by every Pdf and PdfWrite and loaded at most once per JVM; while no listed file loads
     * it stays null and each call searches again.
     */
    private static BaseFont baseFont;
    /**
     * A4 with 36-point (half-inch) margins on every side.
     */
    private final Document document = new Document(PageSize.A4, 36, 36, 36, 36);
    /**
     * Handed to HTMLWorker as its provider map; the "font_factory" entry supplies the fonts.
     */
    private final Map<String, Object> providers = new HashMap<>();
    /**
     * Still false means nothing was added, and save() then adds a blank paragraph so close() has a
     * page to write.
     */
    private boolean hasPage;
    /**
     * Keeps the constructor from throwing; every addPageDataToPdf call rethrows this same
     * exception.
     */
    private DocumentException openError;

    public Pdf(String path) {
        try {
            // getAbsoluteFile gives a bare file name a parent (the working directory), so
            // getParentFile is not null.
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            PdfWriter.getInstance(document, new FileOutputStream(path));
        } catch (IOException | DocumentException e) {
            // Wrapping the IOException leaves callers one checked type, the one addPageDataToPdf
            // declares.
            openError = new DocumentException(e);
        }
        providers.put("font_factory", new FontProvider() {
            @Override
            public boolean isRegistered(String name) {
                // Accepts every name, so each font the HTML requests goes through getFont below.
                return true;
            }

            @Override
            public Font getFont(String name, String encoding, boolean embedded, float size, int style, Color color) {
                // The requested family and encoding are ignored; a non-positive size becomes 10
                // points, e.g. size -1 gives a 10-point font.
                Font font = font(size <= 0 ? 10 : size);
                // A negative style becomes NORMAL; other style bits pass through.
                font.setStyle(style < 0 ? Font.NORMAL : style);
                if (color != null) {
                    font.setColor(color);
                }
                return font;
            }
        });
    }

    static synchronized Font font(float size) {
        if (baseFont == null) {
            for (String path : FONT_PATHS) {
                // Only the file part is tested, e.g. "/system/fonts/NotoSansCJK-Regular.ttc" for
                // the first entry.
                if (new File(path.split(",")[0]).exists()) {
                    try {
                        // IDENTITY_H with embedding lets any Unicode character the font has, CJK
                        // included, be written; a file that fails to load is printed and the next
                        // path is tried.
                        baseFont = BaseFont.createFont(path, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A new Font on each call, so one caller's style or colour changes never reach another.
        return baseFont != null ? new Font(baseFont, size) : FontFactory.getFont(FontFactory.HELVETICA, size);
    }

    public void addPageDataToPdf(String html) throws DocumentException {
        if (openError != null) {
            throw openError;
        }
        // One HTML string per page start; long content can still flow onto further pages.
        if (!document.isOpen()) {
            document.open();
        } else {
            document.newPage();
        }
        try {
            // No style sheet; elements are added in the order the parser returns them.
            for (Element element : HTMLWorker.parseToList(new StringReader(html), null, providers)) {
                document.add(element);
            }
        } catch (IOException e) {
            throw new DocumentException(e);
        }
        // A parse failure leaves this unchanged, since it is set only after every element was
        // added.
        hasPage = true;
    }

    public void save() {
        try {
            // Opens a document that was never used, so a Pdf with no pages still gets closed
            // properly.
            if (!document.isOpen()) {
                document.open();
            }
            if (!hasPage) {
                document.add(new Paragraph(" "));
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        // Runs even when adding the blank paragraph failed, so the output stream is always
        // released.
        document.close();
    }
}
