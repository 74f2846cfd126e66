/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanvetro.control;

public class Control {

}
