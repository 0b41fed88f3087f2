// Stand-in for the metadata server and model: Util, the metadata client's trace output.
package com.ralnoro.metadata;

public class Util {
    public static void printLogln(String line) {
        System.out.println(line);
    }

    public static void printStackTrace(Exception e) {
        e.printStackTrace();
    }
}
