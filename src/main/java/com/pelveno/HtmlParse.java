/*
 * Reads the whole template stream as UTF-8 text. Then, for each public instance field of
 * PdfDataBean that appears as a placeholder, it replaces every occurrence with the field's escaped
 * value. Fields are visited in reflection order, and a null value becomes empty text.
 */
package com.pelveno;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills an HTML page template: every {{field}} is replaced by that public field of the
 * PdfDataBean (HTML-escaped).
 */
public class HtmlParse {
    private final PdfDataBean bean;

    public HtmlParse(PdfDataBean bean) {
        this.bean = bean;
    }

    public String parseHtml(InputStream in) throws IOException, IllegalAccessException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        String html = out.toString("UTF-8");
        for (Field field : PdfDataBean.class.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && html.contains("{{" + field.getName() + "}}")) {
                Object value = field.get(bean);
                // String.replace changes every occurrence of the placeholder, not only the first.
                html = html.replace("{{" + field.getName() + "}}", escape(value == null ? "" : String.valueOf(value)));
            }
        }
        return html;
    }

    private static String escape(String text) {
        // & is replaced first, so the & in the inserted &lt; and &gt; is not escaped again; quotes
        // are left as they are.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
