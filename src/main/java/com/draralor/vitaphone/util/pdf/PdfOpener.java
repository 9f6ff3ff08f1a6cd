/*
 * Opens a local file in an outside PDF viewer through a VIEW intent. It uses a file URI below API
 * 24 and a FileProvider content URI from API 24 on. When no app can handle the intent, it asks the
 * user whether to get a reader. On yes, UrlCheckTask probes the download URL and calls back
 * onResult, which opens either that URL or a fallback web page. The context from the last openPdf
 * call is kept so that onResult can start that activity.
 */
package com.draralor.vitaphone.util.pdf;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.draralor.vitah1.R;

import java.io.File;

/**
 * 尝试打开PDF文件
 */
public class PdfOpener implements UrlCheckCallback
{
    private Context context;

    public void openPdf(Context context, File file)
    {
        try
        {
            this.context = context;
            if (file.exists())
            {
                // The extension is the text after the last dot, lowercased, so "Report.PDF" gives
                // "pdf". With no dot, lastIndexOf returns -1, so the whole name is taken.
                String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
                if ("pdf".equals(extension))
                {
                    Intent pdfIntent = createOpenPdfIntent(context, file);
                    context.startActivity(pdfIntent);
                }
                else
                {
                    Toast.makeText(context, R.string.open_failed_because_no_pdf, Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
        catch (ActivityNotFoundException anf)
        {
            anf.printStackTrace();
            new AlertDialog.Builder(context).setMessage(context.getString(R.string.have_not_app_to_read_pdf_download)).setPositiveButton(context.getString(R.string.public_yes), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    new UrlCheckTask(apkUrl, PdfOpener.this, context).execute();
                }
            }).setNegativeButton(context.getString(R.string.public_no), null).show();
        }
    }

    private final String apkUrl = "http://21.down.119g.com/21/50633DEB721ED6A16E9EBEBE42F2DAD42968F74C/Wps%20Office%e5%8e%bb%e5%b9%bf%e5%91%8a%e6%b8%85%e7%88%bdV5%e7%89%88v10.0.3%e5%ae%89%e5%8d%93%e7%89%88.apk";
    private final String webUrl = "http://mo.wps.cn/office-for-android/android.html";

    public Intent createOpenPdfIntent(Context cont, File file)
    {
        if (Build.VERSION.SDK_INT < 24)
        {
            Uri uri = Uri.fromFile(file);
            Intent target = new Intent("android.intent.action.VIEW", uri);
            target.setType("application/pdf");
            // setType clears any data set before it, so setDataAndType is the call that leaves
            // both the URI and the type on the intent. FLAG_ACTIVITY_NEW_TASK lets a non-activity
            // context start it.
            target.setDataAndType(uri, "application/pdf");
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return target;
        }
        else
        {
            // android N的权限管理与Android之前的版本是不同。
            if (cont != null)
            {
                if(!file.getParentFile().exists()){
                    file.getParentFile().mkdirs();
                }

                // The authority must match a FileProvider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException. The read-permission grant lets
                // the viewer open the content URI.
                Uri uri = FileProvider.getUriForFile(cont, "com.draralor.vitah1.fileprovider", file);
                Intent target = new Intent(Intent.ACTION_VIEW, uri);
                target.addCategory(Intent.CATEGORY_DEFAULT);
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                target.setType("application/pdf");
                target.setDataAndType(uri, "application/pdf");
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return target;
            }
            else
            {
                return null;
            }
        }

    }

    @Override
    public void onResult(boolean result)
    {
        // true means the check got a response other than 404 or 403, so the download URL is
        // opened. false falls back to the web page.
        Uri uri = Uri.parse(apkUrl);
        if (!result)
        {
            uri = Uri.parse(webUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
