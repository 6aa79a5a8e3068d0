/*
 * Turns a list of TabTutorial values into RecyclerView pages inflated from tab_tutorial_item. Each
 * bind fills in the title, description and image. "gif" entries are animated through Utility, with
 * a WebView used instead when no animated drawable is returned. Left and right arrows are shown or
 * hidden by the page's position, and their clicks go to the TabTutorialCallBack passed in, which
 * does the actual page change. The holder is an inner class, so it reads the adapter's context,
 * list and callback directly.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.tutorial;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.alivecorkitlite.R;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class TabTutorialViewPager extends RecyclerView.Adapter {

    private final Context context;

    /**
     * List order is page order, and its size drives getItemCount and the arrow checks in
     * showTutorial.
     */
    private final ArrayList<TabTutorial> tutorials;

    private final TabTutorialCallBack callBack;

    public TabTutorialViewPager(Context context, ArrayList<TabTutorial> tutorials, TabTutorialCallBack callbackTabTutorialCallBack) {
        this.context = context;
        this.tutorials = tutorials;
        this.callBack = callbackTabTutorialCallBack;
    }

    @Override
    public int getItemCount() {
        return tutorials.size();
    }

    public void bindTutorial(TutorialViewHolder holder, int position) {
        TabTutorial tutorial = tutorials.get(position);
        holder.showTutorial(tutorial, position);
    }
    @NonNull
    @Override
    public TutorialViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_tutorial_item, parent, false);
        return new TutorialViewHolder(view);
    }

    /**
     * Receives the arrow clicks; the adapter itself never changes the page.
     */
    public interface TabTutorialCallBack {
        void onNext();
        void onPrevious();
    }

    public interface TabTutorialCallbackClose {
        void onClose();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TutorialViewHolder.
        TutorialViewHolder tutorialViewHolder = (TutorialViewHolder) holder;
        bindTutorial(tutorialViewHolder,position);
    }

    public class TutorialViewHolder extends RecyclerView.ViewHolder {

        public TutorialViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        private void onPreviousClick(View view) {
            callBack.onPrevious();
        }

        private void onNextClick(View view) {
            callBack.onNext();
        }

        public void showTutorial(TabTutorial tutorial, int position) {
            TextView title = itemView.findViewById(R.id.wantToRemoveDisEngageTitle);
            title.setText(tutorial.getTitleRes());
            TextView description = itemView.findViewById(R.id.wantToRemoveDisEngageDescription);
            description.setText(tutorial.getDescriptionRes());
            ImageView imageView = itemView.findViewById(R.id.image);
            // Starts from image shown and WebView hidden, because a recycled holder may still be
            // in the WebView state left by an earlier gif fallback.
            imageView.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.webViewAnimation).setVisibility(View.GONE);
            if(tutorial.getType().equals("gif")) {
               AnimatedImageDrawable gif = Utility.getGifAnimationDrawable2(TabTutorialViewPager.this.context, imageView,tutorial.getImageRes());
               if (gif != null) {
                   gif.start();
               }
               else {
                   // Fallback: show the animation in a transparent WebView
                   WebView webView =  itemView.findViewById(R.id.webViewAnimation);
                   Utility.clearWebView(webView);
                   // Wide viewport, overview mode and an initial scale of 1 percent make the page
                   // open zoomed out, so the whole image fits the view.
                   webView.getSettings().setUseWideViewPort(true);
                   webView.getSettings().setLoadWithOverviewMode(true);
                   webView.setBackgroundColor(Color.TRANSPARENT);
                   webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                   webView.setVerticalScrollBarEnabled(false);
                   webView.setHorizontalScrollBarEnabled(false);
                   // File access lets the page load the image from the file URL built by
                   // Utility.getDrawableFileUrl.
                   webView.getSettings().setAllowFileAccess(true);
                   webView.setInitialScale(1);
                   // With a null base URL, the markup centres a single img whose source is the
                   // drawable's file URL, scaled with object-fit contain to keep its aspect ratio.
                   webView.loadDataWithBaseURL(null, "<html><body style='background-position: center;" +
                                   "display: flex;" +
                                   "justify-content: center;" +
                                   "align-items: center;" +
                                   "opacity:0,8;" +
                                   "'><img style='height:100%;with:100%;object-fit:contain;' src='" +
                                    Utility.getDrawableFileUrl(TabTutorialViewPager.this.context,tutorial.getImageRes(), tutorial.getType())
                                   + "'/></body></html>",
                           "text/html","UTF-8",null);
                   // The ImageView is hidden only on this path, so exactly one of the two views
                   // ends up visible.
                   imageView.setVisibility(View.GONE);
                   webView.setVisibility(View.VISIBLE);
               }
            } else {
                imageView.setImageResource(tutorial.getImageRes());
            }

            ImageView btnLeft = itemView.findViewById(R.id.btnLeftTutorial);
            ImageView btnRight = itemView.findViewById(R.id.btnRightTutorial);
            // Both arrows are made visible again first, since a recycled holder may have had one
            // hidden for another position.
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);

            // With one page, both arrows go; the next two checks would hide them anyway, since
            // position 0 is then also the last.
            if(TabTutorialViewPager.this.tutorials.size() == 1) {
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
            }
            // With three pages, position 0 hides the left arrow, position 2 hides the right arrow,
            // and position 1 keeps both.
            if (position == TabTutorialViewPager.this.tutorials.size() - 1) {
                btnRight.setVisibility(View.GONE);
            }
            if (position == 0) {
               btnLeft.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind but only call the shared callback, so no
            // position is captured.
            btnLeft.setOnClickListener(this::onPreviousClick);
            btnRight.setOnClickListener(this::onNextClick);
        }
    }
}
