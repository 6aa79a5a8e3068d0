/*
 * A layout that hosts a WebView plus an overlay view, shown while content extends below the
 * visible bottom. After a page reaches full progress, injected JavaScript reports the document
 * height through a JavaScript interface. The layout's height and that content height are stored,
 * and each scroll of the WebView checks again whether content remains below. Visibility changes
 * are posted to the gradient view so they run on the UI thread.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Layout holding a WebView and a gradient view that is shown
 * while part of the WebView content is still below the visible area.
 * */

public class WebViewGradientCustom extends RelativeLayout implements View.OnScrollChangeListener{
    private static final String TAG = "WebViewGradientCustom";

    /**
     * This is the name under which the interface is exposed to page script. The injected script
     * calls it as window.JSInterfaceHandler.
     */
    static private final String FUNCTION = "JSInterfaceHandler";
    /**
     * Progress value of a completely loaded page
     */
    private static final int LOADING_PROGRESS_COMPLETE = 100;
    private int mHeightWebView;
    private int mHeightContent;

    /**
     * The script takes the larger of the document element's and the body's scroll heights, since
     * either one may report the full height.
     */
    static private final String javascriptGetHeightContent =
            "javascript:(" +
                    " function () {" +
                    " var height = Math.max(document.documentElement.scrollHeight, document.body.scrollHeight);" +
                    " window." + FUNCTION + ".processGetHeightHTMLContent(height);" +
                    " } "
                    + ") ()";

    private WebView mWebView;
    private View mGradientView;

    public WebViewGradientCustom(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public WebViewGradientCustom(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(final Context context, final AttributeSet attrs) {
        // Looked up in the inflated content: this view itself may carry the id webview_gradient.
        View content = LayoutInflater.from(context).inflate(R.layout.layout_webview_gradient, this, false);
        addView(content);
        mWebView = content.findViewById(R.id.webview_gradient);
        mGradientView = content.findViewById(R.id.gradient_webview);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.badgeAttrs);
        // -1 means the attribute is absent. Otherwise, the left and right margins take this value,
        // and the top and bottom margins are kept.
        float webviewMarginValue = typedArray.getDimension(0, -1);
        typedArray.recycle();
        if(webviewMarginValue != -1) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (MarginLayoutParams) this.mWebView.getLayoutParams();
            marginLayoutParams.setMargins((int) webviewMarginValue, marginLayoutParams.topMargin,
                    (int) webviewMarginValue, marginLayoutParams.bottomMargin);
        }

        // JavaScript interface calls arrive on a WebView background thread, which is why
        // showGradientView posts its change. mHeightWebView stores this layout's height, not the
        // WebView's.
        mWebView.addJavascriptInterface(new JSInterfaceHandler(height -> {
            mHeightWebView = getHeight();
            mHeightContent = height;
            showGradientView(height, mHeightWebView);
        }) , FUNCTION);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == LOADING_PROGRESS_COMPLETE) {
                    // This runs each time progress reports 100, so the height is measured again
                    // for each loaded page.
                    view.loadUrl(javascriptGetHeightContent);
                }
            }
        });

        mWebView.setOnScrollChangeListener(this);
    }

    /**
     * Method to get checking gradient view
     *
     * @param contentSize : content size
     * @param containerSize : container size
     * @return : None
     */
    private void showGradientView(final int contentSize, final int containerSize) {
        if(mGradientView == null) {
            DebugLog.logVerboseLogcat(TAG, "mGradientView is null.");
            return;
        }
        mGradientView.post(() -> {
            // Example: content 1200 with container 800 gives a difference of 400, so the gradient
            // is visible. With 1200 and 1199 the difference is 1, so it is hidden; a one-pixel
            // tolerance applies.
            if(contentSize - containerSize <= 1) mGradientView.setVisibility(View.GONE);
            else mGradientView.setVisibility(View.VISIBLE);
        });
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // This sum is the bottom edge of the visible area. Example: scrollY 400 plus height 800 is
        // 1200; against content 1200 the gradient hides. Before the first height report both
        // stored heights are 0, so the gradient stays hidden.
        int height = scrollY + mHeightWebView;
        showGradientView(mHeightContent, height);
    }
}
