/*
 * Wraps a single public text string supplied at construction.
 */
package net.pribero.bean;

public class FaceText {
    public String text;

    public FaceText(String text) {
        this.text = text;
    }
}
