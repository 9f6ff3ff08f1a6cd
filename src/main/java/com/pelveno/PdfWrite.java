/*
 * Writes a PDF of text paragraphs and scaled images. Call order: construct with an orientation,
 * createPdfFile to bind and open the output, any adds, then closeFlie. Every failure is printed
 * and that call is skipped, so a missing file only shows up as printed stack traces. Text uses
 * Pdf.font, sharing the Unicode font Pdf loads.
 */
package com.pelveno;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Utilities;
import com.lowagie.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Simple PDF writer for waveform pages with OpenPDF: orientation 1 is landscape A4, otherwise
 * portrait. Failures are printed and the call is skipped.
 */
public class PdfWrite {
    private final Document document;

    public PdfWrite(int orientation) {
        // 20-point margins; rotate() swaps the A4 width and height for landscape.
        document = new Document(orientation == 1 ? PageSize.A4.rotate() : PageSize.A4, 20, 20, 20, 20);
    }

    public void createPdfFile(String dir, String name) {
        try {
            // When the writer cannot be created the document stays unopened, so every later add
            // fails and is printed.
            new File(dir).mkdirs();
            PdfWriter.getInstance(document, new FileOutputStream(new File(dir, name)));
            document.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addParagraph(String text) {
        try {
            // An empty string becomes one space so the paragraph still takes a line; null text
            // throws inside the try and is printed.
            document.add(new Paragraph(text.isEmpty() ? " " : text, Pdf.font(12)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds the image file centred, scaled to widthMm x heightMm. */
    public void addCenterImage(String path, float widthMm, float heightMm) {
        try {
            Image image = Image.getInstance(path);
            // Millimetres become points at 72/25.4 each, e.g. 100 mm gives about 283.5 points;
            // both sides are set, so the aspect ratio is not kept.
            image.scaleAbsolute(Utilities.millimetersToPoints(widthMm), Utilities.millimetersToPoints(heightMm));
            image.setAlignment(Element.ALIGN_CENTER);
            document.add(image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeFlie() {
        // Skips a document that was never opened, e.g. after a failed createPdfFile.
        if (document.isOpen()) {
            document.close();
        }
    }
}
