/*
 * Sets an action bar's title from an HTML string and its up-button flag in one call.
 */
package app.quiz;

import android.text.Html;

import androidx.appcompat.app.ActionBar;

public final class HtmlText {

    public static void setHtmlText(String pTitulo, ActionBar pActionBar, boolean pHomeAsUp) {
        // Html.fromHtml makes the tags render as styling instead of showing literally.
        pActionBar.setTitle(Html.fromHtml(pTitulo));
        pActionBar.setDisplayHomeAsUpEnabled(pHomeAsUp);
    }

}
