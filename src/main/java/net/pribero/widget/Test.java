/*
 * Declares an empty public class with no fields or methods.
 */
package net.pribero.widget;

public class Test {
}
