/*
 * Holds one row for a list adapter: a layout resource, the id of the text view and its text, then
 * either an icon resource or a second text view id with its text. Whichever pair a constructor
 * skips stays 0 or null.
 */
package app.adapter;

/**
 * One list row: the layout to inflate, its text, and either a second text or an icon.
 */
public class MyDataItem {
    public int layoutResId;
    public int textViewResId;
    public String text;
    public int secondTextViewResId;
    public String secondText;
    public int iconResId;

    public MyDataItem(int layoutResId, int textViewResId, String text, int iconResId) {
        this.layoutResId = layoutResId;
        this.textViewResId = textViewResId;
        this.text = text;
        this.iconResId = iconResId;
    }

    public MyDataItem(int layoutResId, int textViewResId, String text, int secondTextViewResId, String secondText) {
        this.layoutResId = layoutResId;
        this.textViewResId = textViewResId;
        this.text = text;
        this.secondTextViewResId = secondTextViewResId;
        this.secondText = secondText;
    }
}
