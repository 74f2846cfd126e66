/*
 * Shared static SimpleDateFormat instances for day-month-year and year-month-day patterns, using
 * dashes or slashes, with one adding 24-hour time.
 */
package com.lanvetro.lib;

import java.text.SimpleDateFormat;

public class LibConstantes {
	public static SimpleDateFormat ddMMyyyy_ = new SimpleDateFormat("dd-MM-yyyy");
	public static SimpleDateFormat ddMMyyyy_barra  = new SimpleDateFormat("dd/MM/yyyy");
	public static SimpleDateFormat yyyyMMdd_  = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat ddMMyyyy_hora  = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
}
