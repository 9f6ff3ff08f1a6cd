/*
 * Groups the album pictures of one bucket under its id and name; images starts as an empty list.
 */
package com.draralor.vitaphone.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder (bucket) of the phone's album and its pictures.
 */
public class ImageFolder {
    public String bucketId;
    public String name;
    public List<ImageItem> images = new ArrayList<ImageItem>();
}
