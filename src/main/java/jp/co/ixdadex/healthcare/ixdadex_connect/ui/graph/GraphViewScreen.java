/*
 * Abstract base for one graph screen: it holds the layouts, helper views, parameters, data and
 * time manager that subclasses build in setupViews and redraw in refresh and updateSize. The
 * constructor stores its inputs and registers the screen with the auto-scale manager singleton.
 * Balloon requests are answered from the selected flag, the subclass's GraphDraw and the stored
 * sleep info. Fade animations run on headerView, footerView and marker, page and scroll events go
 * to the screen listener, and the period and display mode are saved through SettingManager.
 * release frees helper resources before dropping every reference.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフ表示クラス
 */
public abstract class GraphViewScreen implements GraphViewBalloon.BalloonDataSource, GraphAutoScaleManager.GraphAutoScaleListener
{
    /**
     * Receives page and scroll events; within this class only onPageChanged and onScrollEnd are
     * called, through notifyPageChanged and notifyScrollEnd.
     */
    public interface GraphViewScreenListener
    {
        public void onPageChanged(int iPageOffset);
        
        public void onScrollEnd();
        
        public void onScrolled(GraphScrollPosition position);
        
        public GraphScrollPosition getScrollPosition();
    }
    
    private static final String                     logTag           = DebugLog.describeClass(GraphViewScreen.class);
    
    /**
     * リソースの密度
     */
    protected static final float                    density          = GraphDefs.density;
    
    /**
     * この画面のグラフタイプ
     */
    protected int                                   graphType        = 1;
    
    /**
     * グラフの各種パラメータ
     */
    protected GraphParams                           params           = null;
    
    /**
     * グラフのデータ
     */
    protected GraphData                             data             = null;
    
    /**
     * グラフの日付関係
     */
    protected volatile GraphTimeMng                 timeManager      = null;
    
    /**
     * グラフのハンドラ
     */
    protected Handler                               handler          = null;
    
    /**
     * グラフのRootビュー
     */
    protected LinearLayout                          rootLayout       = null;
    
    /**
     * グラフの画面全体のビュー
     */
    protected FrameLayout                           frameLayout      = null;
    
    /**
     * innerLayout and outerFrame are emptied in removeAllViews and dropped in release, like the
     * other containers.
     */
    protected LinearLayout                          innerLayout      = null;
    
    protected FrameLayout                           outerFrame       = null;
    
    /**
     * 左ガイド表示のビュー
     */
    protected LinearLayout                          leftLayout       = null;
    
    /**
     * 右ガイド表示のビュー
     */
    protected LinearLayout                          rightLayout      = null;
    
    protected LinearLayout                          topLayout        = null;
    
    protected LinearLayout                          bottomLayout     = null;
    
    /**
     * タイムラベル表示用のビュー
     */
    protected LinearLayout                          timeLayout       = null;
    
    /**
     * タイトル表示用のビュー
     */
    protected LinearLayout                          titleLayout      = null;
    
    /**
     * 左側のラベルビュー
     */
    protected GraphWhiteView                        leftLabel        = null;
    
    /**
     * 右側のラベルビュー
     */
    protected GraphWhiteView                        rightLabel       = null;
    
    /**
     * 中央のラベルビュー
     */
    protected GraphWhiteView                        centerLabel      = null;
    
    /**
     * フェード表示するビュー
     */
    protected View                                  fadeView         = null;
    
    /**
     * マーカー
     */
    protected LinearLayout                          marker           = null;
    
    /**
     * グラフタイトルの表示クラス
     */
    protected GraphViewTitle                        title            = null;
    
    
    /**
     * headerView must exist before startFadeIn or startFadeOut runs, since both start animations
     * on it without a null check; footerView is optional.
     */
    GraphCanvasView                                 headerView       = null;
    GraphOverlayView                                footerView       = null;
    
    /**
     * ページ切替用のビュー
     */
    protected GraphPanelView                        pageHelper       = null;
    
    /**
     * グラフ描画用のビュー
     */
    protected GraphBufferView                       graphHelper      = null;
    
    protected ImageView                             icon             = null;
    protected GraphViewBalloon                      balloon          = null;
    
    /**
     * 各種表示情報
     */
    protected int                                   itemWidth        = (int)(40  * density + 0.5f);
    
    /**
     * Sizes are dp values scaled by density and rounded by adding 0.5 before the int cast; at
     * density 1.5, 26 becomes 39.5 and then 39, and 40 becomes 60.
     */
    protected int                                   itemHeight       = (int)(26  * density + 0.5f);
    
    protected int                                   bigWidth         = (int)(90  * density + 0.5f);
    
    protected int                                   padding          = (int)(20f * density + 0.5f);
    /**
     * グラフに表示するカウント位置
     */
    protected int                                   startIndex       = 0;
    
    /**
     * グラフに表示するカウント数
     */
    protected int                                   endIndex         = 0;
    
    /**
     * グラフの開始位置のカウント位置(ページ移動）
     */
    protected int                                   pageIndex        = 0;
    
    /**
     * This class never assigns focusIndex after its initial 0, so any other value comes from
     * outside this class.
     */
    public int getFocusIndex()
    {
        return focusIndex;
    }
    
    /*- マーカー -*/
    protected int                                   focusIndex       = 0;
    
    /*- アニメーション -*/
    protected boolean                               isFadedIn        = false;
    
    /**
     * The four fade animations are loaded on first use and reused; the pair ending in 2 is played
     * on the marker, the other pair on headerView and footerView.
     */
    private Animation                               fadeOutAnim      = null;
    
    private Animation                               fadeInAnim       = null;
    
    private Animation                               fadeOutAnim2     = null;
    
    private Animation                               fadeInAnim2      = null;
    
    /**
     * isAvailable and isShown both report this flag; this class only reads it.
     */
    protected boolean                               selected         = false;
    protected GraphViewFocusLine                    focusLine        = null;
    
    protected GraphViewScreenListener               screenListener   = null;
    
    protected GraphPageThreadListener               pageThreadListener   = null;
    protected Graph1SleepInfo sleepInfo=null;
    
    /**
     * Built together on the first startFadeGraph call that finds a fadeView, then reused.
     */
    protected Animation                             fadeOutGraph     = null;
    
    protected Animation                             fadeInGraph      = null;

    /**
     * コンストラクタ
     */
    GraphViewScreen(LinearLayout rLayout, GraphParams graphParams, GraphData graphData
            , GraphTimeMng graphTimeManager, Handler graphHandler
            , Graph1SleepInfo sleepInfo
            )
    {
        // Only references are stored here; no view is created until setupViews.
        rootLayout = rLayout;
        params = graphParams;
        data = graphData;
        timeManager = graphTimeManager;
        handler = graphHandler;
        this.sleepInfo=sleepInfo;
        
        registerAutoScale();
        
    }
    
    public void registerAutoScale()
    {
        GraphAutoScaleManager manager = GraphAutoScaleManager.getInstance();
        // With no manager instance the registration is skipped without error.
        if (manager != null) {
            manager.setListener(this);
        }
    }
    
    public void setPageThreadListener(GraphPageThreadListener listener)
    {
        pageThreadListener = listener;
    }
    
    public void setScreenListener(GraphViewScreenListener listener)
    {
        screenListener = listener;
    }
    
    /**
     * マーカーを非表示にします。
     */
    public void hideMarker()
    {
        if(marker != null)
        {
            marker.setVisibility(View.INVISIBLE);
        }
    }
    
    public void startFadeGraph()
    {
        // Without a fadeView the hook still runs at once, so work a subclass does in
        // onAnimationEnd2 is not skipped.
        if(null == fadeView)
        {
            DebugLog.logErrorMessage(logTag, "startAnimationFadeGraph() view is null");
            onAnimationEnd2();
            return;
        }
        
        // The listener is attached only when the animations are first built, so later calls reuse
        // both animations and the same listener.
        if(null == fadeOutGraph || null == fadeInGraph)
        {
            fadeOutGraph = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.graph_fadeout);
            fadeOutGraph.setFillAfter(true);
            fadeOutGraph.setFillEnabled(true);
            // Fade-out takes 250 ms and fade-in 300 ms, about 550 ms in all before the view is
            // fully visible again.
            fadeOutGraph.setDuration(250);
            
            fadeInGraph = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.graph_fadein);
            fadeInGraph.setFillAfter(true);
            fadeInGraph.setFillEnabled(true);
            fadeInGraph.setDuration(300);
            
            fadeOutGraph.setAnimationListener(new Animation.AnimationListener() {
                
                @Override
                public void onAnimationStart(Animation animation)
                {
                }
                
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
                
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The hook runs while the view is still faded out and before the fade-in
                    // starts, so changes made there appear as the view returns.
                    onAnimationEnd2();
                    fadeView.startAnimation(fadeInGraph);
                }
            });
        }
        fadeView.startAnimation(fadeOutGraph);
    }
    
    /**
     * Empty hook for subclasses, called once per startFadeGraph between the fade-out and the
     * fade-in, or at once when fadeView is null.
     */
    protected void onAnimationEnd2()
    {
    }
    
    /**
     * グラフをフェードイン表示するアニメーションを開始する。
     */
    protected void startFadeIn()
    {
        // isFadedIn is set only by startFadeOut, so a fade-in plays only after a fade-out and at
        // most once per fade-out; extra calls do nothing.
        if(isFadedIn)
        {
            isFadedIn = false;
            if(fadeInAnim == null)
            {
                fadeInAnim = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.bloodpressure_graph_fadein);
            }
            // Fill settings and duration are reapplied on every call, so the 400 ms fade-in keeps
            // its end state once finished.
            fadeInAnim.setFillAfter(true);
            fadeInAnim.setFillEnabled(true);
            fadeInAnim.setDuration(400);
            
            // One Animation object is started on both header and footer, so they fade together.
            headerView.startAnimation(fadeInAnim);
            if(footerView != null)
            {
                footerView.startAnimation(fadeInAnim);
            }
            
            if(fadeInAnim2 == null)
            {
                fadeInAnim2 = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.bloodpressure_marker_fadein);
            }
            fadeInAnim2.setFillAfter(true);
            fadeInAnim2.setFillEnabled(true);
            fadeInAnim2.setDuration(300);
            
            // The marker is animated only when it is shown and laid out with a nonzero width. It
            // uses its own marker animation object.
            if(marker != null && marker.isShown() && marker.getWidth() > 0)
            {
                marker.startAnimation(fadeInAnim2);
            }
        }
    }
    
    /**
     * グラフをフェードアウト表示するアニメーションを開始する。
     */
    protected void startFadeOut()
    {
        // Sets the flag that lets the next startFadeIn run; fill-after keeps the views faded until
        // then.
        isFadedIn = true;
        if(fadeOutAnim == null)
        {
            fadeOutAnim = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.bloodpressure_graph_fadeout);
        }
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setFillEnabled(true);
        fadeOutAnim.setDuration(300);
        
        headerView.startAnimation(fadeOutAnim);
        if(footerView != null)
        {
            footerView.startAnimation(fadeOutAnim);
        }
        
        if(fadeOutAnim2 == null)
        {
            fadeOutAnim2 = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.bloodpressure_marker_fadeout);
        }
        fadeOutAnim2.setFillAfter(true);
        fadeOutAnim2.setFillEnabled(true);
        fadeOutAnim2.setDuration(300);
        
        if(marker != null && marker.isShown() && marker.getWidth() > 0)
        {
            marker.startAnimation(fadeOutAnim2);
        }
    }
    
    public void reset()
    {
    }
    
    /**
     * Subclasses supply the time update, the GraphDraw behind getDrawContext, resizing, redraw and
     * view construction.
     */
    abstract void updateGraphTime(int itemOffset, long currentMillis);
    
    abstract GraphDraw getDraw();
    
    protected void updateImage()
    {
        if(icon != null)
        {
            // The icon resource is chosen from params.startIndex through GraphUtil.
            int num = GraphUtil.getSwitchIconId2(params.startIndex);
            icon.setImageResource(num);
        }
    }
    
    /**
     * 画面サイズの更新
     *
     * @param w 幅
     * @param h 高さ
     */
    abstract void updateSize(int w, int h);
    
    public abstract void refresh();
    
    /**
     * 表示のセットアップ
     * 
     */
    abstract void setupViews();
    
    @Override
    public boolean isAvailable()
    {
        // Balloon availability follows the selected flag, the same value isShown returns.
        return selected;
    }
    
    @Override
    public void onScaleUpdated(){
        
    }
    
    @Override
    public GraphDrawContext getDrawContext()
    {
        // A null GraphDraw gives a null context; otherwise the context comes from a second getDraw
        // call.
        if (getDraw() == null) {
            return null;
        }

        return getDraw().getDrawContext();
    }
    
    @Override
    public Graph1SleepInfo getSleepInfo()
    {
        return this.sleepInfo;
    }
    
    public void onStart()
    {
    }
    
    public void onStop()
    {
    }
    
    /**
     * Helpers holding bitmaps or other resources are told to free them before their reference is
     * dropped. Afterwards params, timeManager and data are null, so getCount, saveGraphStartDate
     * and the other readers of them must not be called.
     */
    protected void release()
    {
        rootLayout = null;
        innerLayout = null;
        if(headerView != null)
        {
            headerView.clearGraphDraw();
        }
        headerView = null;
        if(footerView != null)
        {
            footerView.clearGraphDraw();
        }
        footerView = null;
        marker = null;
        frameLayout = null;
        outerFrame = null;
        leftLayout = null;
        rightLayout = null;
        topLayout = null;
        titleLayout = null;
        timeLayout = null;
        leftLabel = null;
        title = null;
        if(graphHelper != null)
        {
            graphHelper.releaseBitmap();
        }
        graphHelper = null;
        rightLabel = null;
        centerLabel = null;
        if(pageHelper != null)
        {
            pageHelper.releaseResources();
        }
        pageHelper = null;
        if(focusLine != null)
        {
            focusLine.releaseBitmap();
        }
        focusLine = null;
        if(balloon != null)
        {
            balloon.release();
        }
        balloon = null;
        
        params = null;
        
        timeManager = null;
        data = null;
    }
    
    /**
     * These read params.startIndex and params.endIndex, not the startIndex and endIndex fields of
     * this class.
     */
    protected int getCount()
    {
        return params.startIndex;
    }
    
    /**
     * 現在グラフに表示されているカウント値を返す。
     */
    protected int getDisplayCount()
    {
        return params.endIndex;
    }
    
    /**
     * 現在表示しているグラフタイプを返す。
     */
    public int getGraphType()
    {
        return graphType;
    }
    
    /**
     * タイムラベルを返す。
     */
    public GraphWhiteView getTimeLabel()
    {
        return centerLabel;
    }
    
    public GraphTimeMng getTimeManager()
    {
        return timeManager;
    }
    
    protected void updateCursorVisibility()
    {
        if(icon != null)
        {
            // The icon is shown only for data kinds GraphUtil accepts; otherwise it becomes
            // invisible but keeps its layout space.
            if(GraphUtil.isDataKindOfGraphSwitch2(params.startIndex))
            {
                icon.setVisibility(View.VISIBLE);
            }
            else
            {
                icon.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * This class is not a View, so this overrides nothing and reports only the selected flag.
     */
    public boolean isShown()
    {
        return selected;
    }
    
    public boolean isBalloonShown()
    {
        if(balloon != null)
        {
            return balloon.isBalloonShown();
        }
        else
            return false;
    }
    
    protected void notifyPageChanged(int pageOffset)
    {
        if(screenListener != null)
        {
            screenListener.onPageChanged(pageOffset);
        }
    }
    
    protected void notifyScrollEnd()
    {
        if(screenListener != null)
        {
            screenListener.onScrollEnd();
        }
    }
    
    /**
     * 各レイアウトの子ビューを取り除き、画面全体のビューをRootビューから外す。
     */
    protected void removeAllViews()
    {
        // Children of the inner layouts are removed first; frameLayout is then emptied and
        // detached from rootLayout, and detaching happens only when both are present.
        if(titleLayout != null)
        {
            titleLayout.removeAllViews();
        }
        if(timeLayout != null)
        {
            timeLayout.removeAllViews();
        }
        if(topLayout != null)
        {
            topLayout.removeAllViews();
        }
        if(rightLayout != null)
        {
            rightLayout.removeAllViews();
        }
        if(leftLayout != null)
        {
            leftLayout.removeAllViews();
        }
        if(outerFrame != null)
        {
            outerFrame.removeAllViews();
        }
        if(innerLayout != null)
        {
            innerLayout.removeAllViews();
        }
        if(frameLayout != null)
        {
            frameLayout.removeAllViews();
            if(rootLayout != null)
            {
                rootLayout.removeView(frameLayout);
            }
        }
    }
    
    protected void saveGraphStartDate()
    {
        int dispGraphType;
        long cursorMills = 0;
        long startMills = 0;
        long endMills = 0;
        
        // Settings are keyed by the normalized data kind, so data types that normalize to the same
        // kind share one saved entry.
        dispGraphType=GraphUtil.normalizeDataKind(params.dataType);
        SettingManager manager = SettingManager.getInstance();
        // Without a SettingManager the method logs an error and returns, saving nothing.
        if(manager == null)
        {
            DebugLog.logErrorMessage(logTag, "getGraphStartDateInfo() SettingManager = null");
            return;
        }
        // Cursor and period bounds are read from timeManager at call time and saved along with
        // params.endIndex.
        cursorMills = timeManager.getCursorMillis();
        startMills = timeManager.getPeriodStartMillis();
        endMills = timeManager.getPeriodEndMillis();
        manager.saveGraphStartDateInfo(IxdadexConnectApplication.getContext(), dispGraphType, getDisplayCount(), cursorMills, startMills, endMills);
    }
    
    protected void saveGraphMode2(int dispType)
    {
        // Uses the same normalized key as saveGraphStartDate; a missing manager is logged only at
        // debug level, and nothing is saved.
        int dispGraphType = GraphUtil.normalizeDataKind(params.dataType);
        SettingManager manager = SettingManager.getInstance();
        if(manager == null)
        {
            DebugLog.logDebugLogcat(logTag, "saveGraphMode() SettingManager.getInstance = null");
            return;
        }
        manager.saveGraphMode(IxdadexConnectApplication.getContext(), dispGraphType, dispType);
    }
}
