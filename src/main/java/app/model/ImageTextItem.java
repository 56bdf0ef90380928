/*
 * Plain holder that pairs a text with an image resource id.
 */
package app.model;

public class ImageTextItem {
    public String text;
    public int imageResId;
}
