/*
 * Wraps a PopupWindow that fills the screen and is placed relative to an anchor view. The
 * constructor builds the window and installs a touch interceptor that closes it on outside
 * touches. It then reads display metrics and calls the initPopup hook, where subclasses inflate
 * their layout and call setContentView. Both show and showAnchored run preparePopup first, so
 * content must be set before either is called.
 */
package com.weltazo.fruitslink.common;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupBase {
    private View contentView;
    private Drawable background = null;

    private final WindowManager windowManager;
    protected final View anchorView;
    public final PopupWindow popupWindow;

    private DisplayMetrics metrics;

    /**
     * initPopup runs inside this constructor, before a subclass's own field initializers, so an
     * override should only set fields that have no initializer of their own.
     */
    public PopupBase(View anchor) {
        this.anchorView = anchor;
        this.popupWindow = new PopupWindow(anchor.getContext());

        this.popupWindow.setTouchInterceptor(new TouchDismissListener(this));

        this.windowManager = ((WindowManager) this.anchorView.getContext().getSystemService(Context.WINDOW_SERVICE));

        this.metrics = new DisplayMetrics();
        this.windowManager.getDefaultDisplay().getMetrics(this.metrics);

        initPopup();
    }

    /**
     * onPreShow runs before the window is configured, so a subclass can still change the content
     * or background there.
     */
    private void preparePopup(boolean wantKeyboard)
    {
        if (this.contentView == null) {
            throw new IllegalStateException("setContextView was not called with a view to display.");
        }
        onPreShow();

        // Without an explicit background an empty BitmapDrawable is installed, so the window
        // always has one.
        if (this.background == null) {
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            this.popupWindow.setBackgroundDrawable(this.background);
        }
        // The window covers the whole screen.
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        // The window takes focus only when the caller wants keyboard input.
        popupWindow.setFocusable(wantKeyboard);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setContentView(this.contentView);
    }

    public void dismiss()
    {
        popupWindow.dismiss();
    }

    public void showAnchored(int xOffset, int yOffset, boolean wantKeyboard)
    {
        preparePopup(wantKeyboard);

        int[] locationOnScreen = new int[2];
        this.anchorView.getLocationOnScreen(locationOnScreen);

        Rect anchorRect = new Rect(locationOnScreen[0], locationOnScreen[1], locationOnScreen[0] + this.anchorView.getWidth(), locationOnScreen[1] + this.anchorView.getHeight());

        this.contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootWidth = this.contentView.getMeasuredWidth();
        int rootHeight = this.contentView.getMeasuredHeight();

        int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
        // Offsets are given in density-independent units and scaled to pixels: with density 2, an
        // xOffset of 10 becomes 20.
        int xOffsetScale = (int) (xOffset * metrics.density);
        int yOffsetScale = (int) (yOffset * metrics.density);

        // Centres the content across the screen: with screen width 1080, content width 600 and
        // that offset, x = 20 + 240 = 260.
        int x = xOffsetScale + (screenWidth - rootWidth) / 2;
        int y = anchorRect.top - rootHeight + yOffsetScale;

        // not enough room above the anchor: show below it
        if (rootHeight > anchorRect.top) {
            y = anchorRect.bottom + yOffsetScale;
        }
        // With no gravity, x and y are absolute screen coordinates.
        this.popupWindow.showAtLocation(this.anchorView, Gravity.NO_GRAVITY, x, y);
    }

    public void setContentView(View root)
    {
        this.contentView = root;

        this.popupWindow.setContentView(root);
    }

    public void show(boolean wantKeyboard)
    {
        showAnchored(0, 0, wantKeyboard);
    }

    protected void initPopup() {
    }

    protected void onPreShow() {
    }
}
