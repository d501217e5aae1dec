/*
 * Plain holder of the settings CommonDialog reads while creating its view and in onStart. canClick
 * is the only field the dialog writes back.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.other;

import androidx.annotation.LayoutRes;

import tv.newtv.videocall.base.javathirdpart.dialog.listener.OnKeyListener;
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener;

/**
 * How a CommonDialog looks and behaves. Sizes are in px; 0 means wrap the content.
 */
public class DialogOptions {
    /**
     * When true, CommonDialog clears convertListener and onKeyListener when its view is destroyed.
     */
    private boolean unLeak;
    /**
     * Any value not above 0 also wraps the content, e.g. -1.
     */
    private int width;
    private int height;
    /**
     * False makes the dialog not cancelable, so Back and outside taps both leave it open.
     */
    private boolean touchCancel = true;
    /**
     * Outside taps close the dialog only when touchCancel is also true.
     */
    private boolean outCancel = true;
    /**
     * Must be set before showing, because inflating the default 0 fails.
     */
    @LayoutRes
    private int layoutId;
    /**
     * NORMAL binds as soon as the view exists; any other mode binds after the first layout.
     */
    private DialogInitMode initMode = DialogInitMode.NORMAL;
    private ViewConvertListener convertListener;
    /**
     * Used only when no anchor was given.
     */
    private DialogGravity gravity = DialogGravity.CENTER_CENTER;
    /**
     * Used only with an anchor, and only its vertical part: TOP puts the dialog above the anchor,
     * anything else below.
     */
    private DialogGravity gravityAsView = DialogGravity.LEFT_BOTTOM;
    private boolean fullHorizontal;
    /**
     * Added to the anchored y position; not used otherwise.
     */
    private int offsetY;
    /**
     * How much to dim what lies behind, from 0 (none) to 1 (fully dark).
     */
    private float dimAmount = 0.5f;
    /**
     * Written by CommonDialog: false until the first layout, and false again after dismiss.
     */
    private boolean canClick;
    private OnKeyListener onKeyListener;

    public boolean getUnLeak() { return unLeak; }
    public boolean isUnLeak() { return unLeak; }
    public void setUnLeak(boolean unLeak) { this.unLeak = unLeak; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public boolean getTouchCancel() { return touchCancel; }
    public void setTouchCancel(boolean touchCancel) { this.touchCancel = touchCancel; }
    public boolean getOutCancel() { return outCancel; }
    public void setOutCancel(boolean outCancel) { this.outCancel = outCancel; }
    public int getLayoutId() { return layoutId; }
    public void setLayoutId(@LayoutRes int layoutId) { this.layoutId = layoutId; }
    public DialogInitMode getInitMode() { return initMode; }
    public void setInitMode(DialogInitMode initMode) { this.initMode = initMode; }
    public ViewConvertListener getConvertListener() { return convertListener; }
    public void setConvertListener(ViewConvertListener convertListener) { this.convertListener = convertListener; }
    public DialogGravity getGravity() { return gravity; }
    public void setGravity(DialogGravity gravity) { this.gravity = gravity; }
    public DialogGravity getGravityAsView() { return gravityAsView; }
    public void setGravityAsView(DialogGravity gravityAsView) { this.gravityAsView = gravityAsView; }
    public boolean getFullHorizontal() { return fullHorizontal; }
    public boolean isFullHorizontal() { return fullHorizontal; }
    public void setFullHorizontal(boolean fullHorizontal) { this.fullHorizontal = fullHorizontal; }
    public int getOffsetY() { return offsetY; }
    public void setOffsetY(int offsetY) { this.offsetY = offsetY; }
    public float getDimAmount() { return dimAmount; }
    public void setDimAmount(float dimAmount) { this.dimAmount = dimAmount; }
    public boolean getCanClick() { return canClick; }
    public void setCanClick(boolean canClick) { this.canClick = canClick; }
    public OnKeyListener getOnKeyListener() { return onKeyListener; }
    public void setOnKeyListener(OnKeyListener onKeyListener) { this.onKeyListener = onKeyListener; }
}
