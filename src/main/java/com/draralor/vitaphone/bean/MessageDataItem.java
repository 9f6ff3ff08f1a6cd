/*
 * Holds one display entry made of a name, a date, a result text and an optional image. The image
 * is stored as PNG bytes because a Bitmap cannot go through Java serialization as a plain field,
 * and getImageBm decodes those bytes into a new Bitmap on each call.
 */
package com.draralor.vitaphone.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class MessageDataItem implements Serializable{
    private static final long serialVersionUID = 1L;
    private String name;
    private byte[] byteImageBm;
    private String date;
    private String measureResult;
    public MessageDataItem(Bitmap imageBm, String name, String date, String measureResult) {
        super();
        if (imageBm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality argument 0 and the image
            // keeps full quality.
            imageBm.compress(Bitmap.CompressFormat.PNG, 0, baos);
            this.byteImageBm = baos.toByteArray();
        }
        this.name = name;
        this.date = date;
        this.measureResult = measureResult;
    }

    public String getName() {
        return name;
    }
    public String getDate() {
        return date;
    }


    public String getMeasureResult() {
        return measureResult;
    }

    public Bitmap getImageBm() {
       // Returns null when the item was built with a null image or through the no-argument
       // constructor.
       if (byteImageBm == null) {
           return null;
       }
       return BitmapFactory.decodeByteArray(byteImageBm, 0, byteImageBm.length);
    }
    public MessageDataItem() {
        super();
    }
}
