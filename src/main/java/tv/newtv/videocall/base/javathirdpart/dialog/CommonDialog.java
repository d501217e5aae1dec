/*
 * Shows a dialog whose layout, size, placement and view binding all come from its DialogOptions.
 * Each show method resets the dismissed flag and adds the fragment. onCreateView then inflates the
 * layout, onViewCreated binds it through the convert listener, and onStart applies the size,
 * cancel rules and position to the window. The dismissed flag and options.canClick are shared
 * between the first-layout callback and onDismiss.
 */
package tv.newtv.videocall.base.javathirdpart.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.atomic.AtomicBoolean;

import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode;
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogOptions;
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder;

/**
 * A dialog built from DialogOptions: its layout, size, gravity and binding. It is shown on the
 * window, or next to an anchor view. Taps should check options.canClick, which is true only while
 * the dialog is fully drawn and not dismissed.
 */
public class CommonDialog extends DialogFragment {
    private final DialogOptions dialogOptions = new DialogOptions();
    /**
     * Reset by each show and set in onDismiss. The first-layout callback reads it, so a dialog
     * dismissed before its first layout never becomes clickable.
     */
    public final AtomicBoolean dismissed = new AtomicBoolean(false);
    /**
     * Null means the dialog is placed by the options' gravity. Once showOnView sets it, it is
     * kept, so later shows of this instance stay by that anchor.
     */
    private int[] anchorLocation;
    private int anchorHeight;

    public DialogOptions getDialogOptions() {
        return dialogOptions;
    }

    public CommonDialog showOnWindow(FragmentManager manager) {
        dismissed.set(false);
        // The identity hash gives each instance its own tag. show() commits normally, so it throws
        // once the activity has saved its state; the next method avoids that.
        show(manager, String.valueOf(System.identityHashCode(this)));
        return this;
    }

    public CommonDialog showOnWindowAllowStateLoss(FragmentManager manager) {
        dismissed.set(false);
        manager.beginTransaction().add(this, String.valueOf(System.identityHashCode(this))).commitAllowingStateLoss();
        return this;
    }

    public CommonDialog showOnView(FragmentManager manager, View anchor) {
        anchorLocation = new int[2];
        // The position is taken when this is called, so the anchor must already be laid out.
        anchor.getLocationOnScreen(anchorLocation);
        anchorHeight = anchor.getHeight();
        return showOnWindow(manager);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(dialogOptions.getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ViewHolder holder = new ViewHolder(view, new android.util.SparseArray<View>());
        // NORMAL binds right away; other modes wait for the first layout pass, so the views
        // already have sizes.
        if (dialogOptions.getInitMode() == DialogInitMode.NORMAL) {
            convert(holder);
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first, so this runs only once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (dialogOptions.getInitMode() != DialogInitMode.NORMAL) {
                    convert(holder);
                }
                dialogOptions.setCanClick(!dismissed.get());
            }
        });
    }

    private void convert(ViewHolder holder) {
        if (dialogOptions.getConvertListener() != null) {
            dialogOptions.getConvertListener().convertView(holder, this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) return;
        // With touchCancel false the dialog cannot be cancelled at all, so outside taps do not
        // close it either.
        getDialog().setCanceledOnTouchOutside(dialogOptions.getOutCancel());
        setCancelable(dialogOptions.getTouchCancel());
        if (dialogOptions.getOnKeyListener() != null) getDialog().setOnKeyListener(dialogOptions.getOnKeyListener());
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // fullHorizontal wins over width; a width of 0 or less wraps the content.
        params.width = dialogOptions.getFullHorizontal() ? WindowManager.LayoutParams.MATCH_PARENT
                : dialogOptions.getWidth() > 0 ? dialogOptions.getWidth() : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = dialogOptions.getHeight() > 0 ? dialogOptions.getHeight() : WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = dialogOptions.getDimAmount();
        if (anchorLocation != null) {
            params.gravity = Gravity.TOP | Gravity.START;
            int gravity = dialogOptions.getGravityAsView().getIndex();
            params.x = anchorLocation[0];
            // Placed above or below the anchor by the vertical part of gravityAsView. With anchor
            // top 400, anchor height 60, dialog height 200 and offsetY 10, TOP gives y 210 and
            // anything else gives 470. Placing above uses params.height, so it needs a fixed
            // height.
            params.y = ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? anchorLocation[1] - params.height
                    : anchorLocation[1] + anchorHeight) + dialogOptions.getOffsetY();
        } else {
            params.gravity = dialogOptions.getGravity().getIndex();
        }
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Set before super, so taps already arriving see the dialog as closed.
        dismissed.set(true);
        dialogOptions.setCanClick(false);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, a later show of the same instance binds nothing and has no key handling.
        if (dialogOptions.getUnLeak()) {
            dialogOptions.setConvertListener(null);
            dialogOptions.setOnKeyListener(null);
        }
    }
}
