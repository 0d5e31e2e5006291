/*
 * Declares an empty public class that holds no state and declares no members.
 */
package net.pribero.widget;

public class CustomPlatform{
}
