/*
 * Reads positive integers from the first comma-separated column of a text file, which may be
 * gzip-compressed. open chooses plain or gzip decoding from the file name, decodes the text as
 * UTF-8 and discards the first line. Each readValues call then fills an array, continuing from
 * where the previous call stopped, and close releases the file. open must succeed before
 * readValues is called, because readValues uses the shared reader.
 */
package com.draralor.vitaphone.sync;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipLineReader {
    BufferedReader reader = null;

    /**
     * Returns -1 when the file does not exist and 0 otherwise, including when the streams cannot
     * be opened.
     */
    public int open(String fileName)
    {
        File fh = new File(fileName);
        if (!fh.exists())
            return -1;


        try {
            // The match ignores case, so "DATA.GZ" is decompressed too.
            if (fileName.toLowerCase().endsWith("gz")) {
                GZIPInputStream gzin = new GZIPInputStream(new FileInputStream(fh));
                InputStreamReader isr = new InputStreamReader(gzin, "UTF-8");
                reader = new BufferedReader(isr);
            } else {
                reader = new BufferedReader(
                        new InputStreamReader(
                                new FileInputStream(fh), "UTF-8"
                        )
                );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        // skip the header line
        try {
            reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns how many values were stored, at most count; a smaller number means the input ended
     * or a read failed. For the lines "5", "0,x", "7" and count 3, values gets 5 and 7, and 2 is
     * returned.
     */
    public int readValues(int[] values, int count)
    {
        int i = 0;
        for (i = 0; i < count; )
        {
            try {
                String line = reader.readLine();
                if (line != null)
                {
                    // parse a line; non-positive values are skipped
                    String[] tokens = line.split(",");

                    int val = Integer.parseInt(tokens[0]);
                    // A skipped line does not advance i, so the loop keeps reading until it has
                    // count positive values or the input ends.
                    if (val <= 0)
                        continue;

                    values[i] = val;
                    ++i;
                } else {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }

        }

        return i;
    }

    public void close()
    {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
