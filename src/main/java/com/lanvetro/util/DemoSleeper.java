/*
 * Blocks the calling thread for ms milliseconds; an interrupt ends the wait early and is only
 * printed.
 */
package com.lanvetro.util;

public class DemoSleeper {

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
