/*
 * Turns a PdfDataBean into a PDF file: four HTML page templates are opened from the app's assets,
 * each is filled from the bean by one HtmlParse and appended in order to a Pdf that writes to the
 * path given at construction. Which asset folder is used depends on the device language. Listeners
 * must be registered before printPdf runs, and it reports success or failure to them on the
 * calling thread.
 */
package com.pelveno;

import android.content.Context;

import com.bravitec.frame.util.LogUtils;
import com.lowagie.text.DocumentException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class PdfHelper {
	/**
	 * Starts empty, meaning templates sit at the asset root; printPdf switches it to "en_pdf/" for
	 * any language other than "zh" and never sets it back, so the change persists on this helper.
	 */
	public String assetFolder = "";

	public static final String FILENAME_1 = "hero1.html";
	public static final String FILENAME_2 = "hero2.html";
	public static final String FILENAME_3 = "hero3.html";
	public static final String FILENAME_4 = "hero4.html";
	/**
	 * A set, so a listener added twice is held and called only once, in no fixed order.
	 */
	private Set<PrintPdfFinish> listens = new HashSet<>();

	private Context context;
    private String pdfFilePath;

	public PdfHelper(Context context,String pdfFilePath) {
		this.context = context;
        this.pdfFilePath = pdfFilePath;
	}

	public void printPdf(PdfDataBean bean) {
        Pdf pdf = new Pdf(pdfFilePath);
        InputStream page1 = null;
        InputStream page2 = null;
        InputStream page3 = null;
        InputStream page4 = null;
        boolean ok = false;
        try {//读数据到html
			// Only the language code is checked: "en" opens "en_pdf/hero1.html", while "zh" opens
			// "hero1.html".
			String country = Locale.getDefault().getLanguage();
			LogUtils.info("PdfHelper", country + "=====");
			if (!country.equals("zh"))
				assetFolder = "en_pdf/";
			page1 = context.getAssets().open(assetFolder+FILENAME_1);
			page2 = context.getAssets().open(assetFolder+FILENAME_2);
			page3 = context.getAssets().open(assetFolder+FILENAME_3);
			page4 = context.getAssets().open(assetFolder+FILENAME_4);
            HtmlParse htmlParse = new HtmlParse(bean);
            // The call order fixes the page order in the PDF.
            pdf.addPageDataToPdf(htmlParse.parseHtml(page1));
            pdf.addPageDataToPdf(htmlParse.parseHtml(page2));
            pdf.addPageDataToPdf(htmlParse.parseHtml(page3));
            pdf.addPageDataToPdf(htmlParse.parseHtml(page4));
			// Listeners hear success only after save() has run in the finally block.
			ok = true;
        } catch (IOException e) {
            // A failure is reported before save() runs in finally, and no success follows because
            // ok stays false.
            e.printStackTrace();
			notifyAllListeners(false, e.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
			notifyAllListeners(false, e.toString());
        } catch (DocumentException e) {
            e.printStackTrace();
			notifyAllListeners(false, e.toString());
        } finally {//将pdf写入文件
            // Called on every path, including after a failure, with whatever pages were added.
            pdf.save();
			// Each stream is closed in its own try so one failed close does not skip the rest;
			// null means its open was never reached.
			if (page1 != null) {
				try {
					page1.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (page2 != null) {
				try {
					page2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (page3 != null) {
				try {
					page3.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (page4 != null) {
				try {
					page4.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        }
        if (ok)
			notifyAllListeners(true, "");


	}
	public static interface PrintPdfFinish {
		public void onPrintPdfFinish(boolean isOk, String error);
	}

	public void addPdfListener(PrintPdfFinish listen) {
		if (!listens.contains(listen))
			listens.add(listen);
	}

	public void removePdfListener(PrintPdfFinish listen) {
		if (listens.contains(listen))
			listens.remove(listen);
	}

	public void cleanPdfListeners() {
		if (listens.isEmpty())
			return ;
		listens.clear();
	}

	/**
	 * Listeners run synchronously, one after another, in the set's iteration order.
	 */
	private void notifyAllListeners(boolean isOk, String error) {
		if (listens.isEmpty())
			return ;
		Iterator<PrintPdfFinish> iterator = listens.iterator();
		while (iterator.hasNext()) {
			iterator.next().onPrintPdfFinish(isOk, error);
		}
	}
}
