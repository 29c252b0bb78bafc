/*
 * Shows a translation popup whose arrow points at selected text. init builds one shared popup and
 * its views into static fields. translate sends the text to BaiduTranslate, switches the popup to
 * its waiting layout and places it above, below or centred on the screen. The result comes back
 * through onTranslateComplete, which fills in the source and translated text and refreshes the
 * popup, and dismissing the popup cancels the current request. All state is static and shared, so
 * init or getInstance must run before translate, and destroy clears everything so the next init
 * rebuilds it.
 */
package com.fenneLin.baidutranslate;

import android.app.Activity;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.utils.ScreenUtils;
import com.fenneLin.widget.ArrowPopupWindow;

public class TranslateUtils implements PopupWindow.OnDismissListener,BaiduTranslate.BaiduTranslateDelegate{

    /**
     * 翻译视图进度条布局
     */
    private static LinearLayout waitLayout;
    /**
     * 翻译视图翻译内容布局
     */
    private static LinearLayout contentLayout;
    /**
     * 翻译视图正在翻译TextView
     */
    private static TextView waitTV;
    /**
     * 翻译视图翻译内容源文本TextView
     */
    private static TextView srcTV;
    /**
     * 翻译视图翻译内容目的文本TextView
     */
    private static TextView desTV;
    /**
     * 翻译PopupWindow
     */
    private static ArrowPopupWindow mPopWindow;
    /**
     * Sole instance, created by init and registered as both the dismiss listener and the translate
     * delegate; null until init succeeds and again after destroy.
     */
    private static TranslateUtils self;
    private TranslateUtils(){

    }

    /**
     * 判断数据是否有效
     */
    private static boolean checkPopWindow() {
        // Both the popup and the instance must exist; after destroy, translate and
        // onTranslateComplete do nothing until init runs again.
        if(mPopWindow==null || self==null){
            return  false;
        }
        else{
            return true;
        }
    }

    /**
     * Drops every static reference so the next init builds a new popup; it neither dismisses the
     * popup nor cancels a request.
     */
    public static void destroy(){
        waitLayout = null;
        contentLayout = null;
        waitTV = null;
        desTV = null;
        srcTV = null;
        mPopWindow = null;
        self = null;
    }

    /**
     * Returns null if nothing was initialised before and context is null, since init then builds
     * nothing.
     */
    public static TranslateUtils getInstance(Activity context, View baseView){
        init(context, baseView);
        return self;
    }
    /**
     * 初始化界面View和数据
     */
    public static void init(Activity context, View baseView) {
        // Building happens once: while a popup exists, later calls keep the old views and anchor,
        // even when given a different activity.
        if (!checkPopWindow() && context != null) {
            self = new TranslateUtils();
            View view = LayoutInflater.from(context).inflate(
                    R.layout.view_translate_z, null);
            waitLayout = view
                    .findViewById(R.id.translate_layout_wait_ll);
            contentLayout = view
                    .findViewById(R.id.translate_layout_content_ll);
            srcTV = view
                    .findViewById(R.id.translate_layout_content_src_tv);
            desTV = view
                    .findViewById(R.id.translate_layout_content_des_tv);
            waitTV = view
                    .findViewById(R.id.translate_layout_wait_tv);

            // Without an anchor view, the activity's decor view is used.
            if (baseView == null) {
                baseView = context.getWindow().getDecorView();
            }
            // 实例化PopWindow
            mPopWindow = new ArrowPopupWindow(context);
            // 设置宽度
            mPopWindow.setWidth(context.getResources().getDisplayMetrics().widthPixels);
            // 设置高度
            mPopWindow.setHeight(mPopWindow.dip2px(186.67f));
            mPopWindow.setContentView(view);
            mPopWindow.setAnchorView(baseView);
            mPopWindow.create();
            mPopWindow.setOnDismissListener(self);

            // 初始化并实例化百度翻译类
            BaiduTranslate.getInstance().setmTranslateDelegate(self);
        }
    }

    @Override
    public void onDismiss() {

        // Cancels the request still in flight and switches from the waiting layout back to the
        // content layout, so the next show starts from that state.
        BaiduTranslate.getInstance().cancelCurrent();
        waitLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTranslateComplete(TranslateResponse response) {
        // Results that are not done are ignored, which leaves the waiting layout shown. All result
        // segments are joined with no separator, so results "a" and "b" show as "ab".
        if (response.isDone()) {
            if (checkPopWindow()) {
                waitLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                StringBuilder src = new StringBuilder();
                StringBuilder dst = new StringBuilder();
                for (TranslateResponse.TranslateResult result : response.getmTranslateResults()) {
                    src.append(result.src);
                    dst.append(result.dst);
                }
                srcTV.setText(src.toString());
                desTV.setText(dst.toString());
                mPopWindow.refresh();


            }
        }
    }

    /**
     * px and py give the anchor's screen position, with py at its top. anchorWidth is passed to
     * show as the arrow's x position, or is replaced by half the content width when the popup is
     * centred.
     */
    public void translate(String content, int px, int py, int anchorHeight, int anchorWidth){
        boolean below = false;
        if(checkPopWindow()) {
            TranslateRequest request = new TranslateRequest();
            // 设置待翻译语句
            request.setContent(content);
            // 执行翻译操作
            BaiduTranslate.getInstance().translate(request);
            // The request is sent before the popup shows, so the waiting layout stays visible
            // until onTranslateComplete swaps it.
            waitTV.setText("正在翻译...");
            waitLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            int screenHeight = mPopWindow.getScreenHeight();
            // Full-screen mode has no status bar to leave room for, so the top offset is zero
            // there.
            mPopWindow.setTopOffset(ReaderSec.iFullScreen ? 0 : ScreenUtils.getStatusBarHeight(MyApplication.getInstance()));
            // Above is tried first. For example, with screen 1920, total height 600, py 300,
            // anchorHeight 50 and arrow 20, top is false (300 < 600) and bottom is true (1920 -
            // 370 = 1550). So py becomes 350 and the popup shows below.
            boolean top = py >= mPopWindow.getTotalHeight();
            boolean bottom = screenHeight - (py + anchorHeight + mPopWindow.getArrowHeight()) >= mPopWindow.getTotalHeight();
            if (!top) {
                if (bottom) {
                    py = py + anchorHeight;
                    below = true;
                } else {
                    // Fits on neither side: py is set from the screen middle plus half the content
                    // height, and the arrow goes to the middle of the content.
                    py = screenHeight / 2 + mPopWindow.getContentHeight() / 2;
                    anchorWidth = mPopWindow.getContentWidth() / 2;
                }
            }
            mPopWindow.show(px, py, anchorWidth, below);
        }
    }

    /**
     * Uses the same placement rules as the other translate, but the anchor comes from rects. px
     * and py are taken from pointRect's left and top, and the arrow x is the centre of whichever
     * rect the popup attaches to.
     */
    public void translate(String content, RectF pointRect, RectF lineRect, int anchorHeight){
        boolean below = false;
        if(checkPopWindow()) {
            TranslateRequest request = new TranslateRequest();
            // 设置待翻译语句
            request.setContent(content);
            // 执行翻译操作
            BaiduTranslate.getInstance().translate(request);
            waitTV.setText("正在翻译...");
            waitLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            int screenHeight = mPopWindow.getScreenHeight();
            mPopWindow.setTopOffset(ReaderSec.iFullScreen ? 0 : ScreenUtils.getStatusBarHeight(MyApplication.getInstance()));
            // Below the text, pointRect is used only when lineRect is empty and anchorHeight is no
            // more than pointRect's height; otherwise the popup sits under lineRect's bottom.
            boolean prefertoUsePointRect = lineRect.isEmpty() && anchorHeight<=pointRect.height();
            int py = (int)pointRect.top;
            int px = (int)pointRect.left;
            int arrowX = 0;
            boolean top = py >= mPopWindow.getTotalHeight();
            boolean bottom = screenHeight - (py + anchorHeight + mPopWindow.getArrowHeight()) >= mPopWindow.getTotalHeight();
            if(top) {
                arrowX = (int)(pointRect.width()/2+px);
            }
            else if(bottom) {
                if(prefertoUsePointRect) {
                    py = (int) pointRect.bottom;
                    below = true;
                    arrowX = (int)(pointRect.width()/2+pointRect.left);
                }
                else {
                    py = (int)lineRect.bottom;
                    below = true;
                    arrowX = (int)(lineRect.width()/2+lineRect.left);
                }
            } else {
                // Unlike the other translate, the centred py starts from pointRect's top plus half
                // the anchor height, not from the screen middle.
                py = (int)pointRect.top + anchorHeight / 2 + mPopWindow.getContentHeight() / 2;
                arrowX = mPopWindow.getContentWidth() / 2;
            }
            mPopWindow.show(px, py, arrowX, below);
        }
    }
}
