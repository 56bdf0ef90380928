package app.quiz;

import android.text.Html;

import actionbar.AppActionBar;

public final class HtmlText {

    public static void setHtmlText(String pTitulo, AppActionBar pActionBar, boolean pBoolean) {
        // The title is parsed as HTML, so markup in pTitulo is rendered rather than shown
        // literally.
        pActionBar.setTitle(Html.fromHtml(pTitulo));
        pActionBar.setHomeAsUpEnabled(pBoolean);
    }

}
