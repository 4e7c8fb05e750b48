/*
 * A WebView that shows a 5 px horizontal progress bar across its top while a page loads and hides
 * it at 100 percent. The XML constructor adds the bar as a child and installs the inner chrome
 * client that drives it. onScrollChanged moves the bar by the scroll offset so it stays at the
 * visible top edge.
 */
package com.valsazo.cdhbusiness.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class Mywebview extends WebView{
    public ProgressBar progressbar;
    public Mywebview(Context context, AttributeSet attrs){
        super(context,attrs);

        progressbar = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.FILL_PARENT, 5,0,0));
        addView(progressbar);
        setWebChromeClient(new WebChromeClient());
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // WebView's child params are AbsoluteLayout ones, so x and y place the bar in content
        // coordinates. For example, scrolling 300 px down puts the bar at y 300, the top of the
        // visible area.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressbar.setVisibility(GONE);
            } else {
                // Any progress below 100 shows the bar again, so a new page load brings it back
                // after an earlier load hid it.
                if (progressbar.getVisibility() == GONE)
                    progressbar.setVisibility(VISIBLE);
                progressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

    }
}
