/*
 * Process-wide status flags shared by the notification and filter services.
 */
package com.pribevex.doctorfilter;

public class ServiceFlags {
    static boolean foregroundActive = false;
    static boolean expanded = false;
    static boolean filterActive = false;
}
