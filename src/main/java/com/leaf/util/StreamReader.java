/*
 * Utility that reads a whole InputStream into one String, line by line.
 */
package com.leaf.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamReader {

    // Joins all lines without line breaks; returns null if reading fails.
    public static String readToString(InputStream is) {
        String result = null;
        // No charset is given, so bytes are decoded with the platform default. The stream is not
        // closed here.
        BufferedReader buff = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        String line = null;
        try {
            // readLine strips each line terminator, so "a\nb" becomes "ab".
            while ((line = buff.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        } catch (IOException e) {
        }
        return result;
    }

}
