/*
 * Builds a dial pad into a caller's container and wires its keys to one input field. The number
 * keys append their character, the delete key drops the last one, the hide key hides the pad, and
 * the call key passes the trimmed text to the listener. The pad starts hidden, and the show and
 * hide methods toggle its visibility.
 */
package tv.newtv.videocall.base.javathirdpart.keyboard;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import tv.newtv.videocall.base.R;

/**
 * The dial pad of the call log: it lies at the bottom of the given container, types digits into
 * its own EditText, and hands the number to the listener when the call key is pressed.
 */
public class KeyboardUtil {
    /**
     * KEYS and KEY_TEXT pair by index: KEYS[i] types KEY_TEXT.charAt(i), so R.id.key_star at index
     * 10 types "*". Both must keep the same length and order.
     */
    private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
            R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9, R.id.key_star, R.id.key_pound};
    private static final String KEY_TEXT = "0123456789*#";

    public interface OnCallClickListener {
        void callOnclick(String input);
    }

    private final View keyboardLayout;
    private final EditText editText;

    public KeyboardUtil(Context context, View container, final OnCallClickListener listener) {
        // Inflating with attachToRoot false lets the next lines add the view with their own
        // bottom-gravity params. The container must be a ViewGroup or the cast throws.
        keyboardLayout = LayoutInflater.from(context).inflate(R.layout.keyboard_layout, (ViewGroup) container, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        ((ViewGroup) container).addView(keyboardLayout, params);
        keyboardLayout.setVisibility(View.GONE);
        editText = keyboardLayout.findViewById(R.id.keyboard_input);
        // Keeps the system keyboard closed when the field takes focus, so only the pad's keys type
        // into it.
        editText.setShowSoftInputOnFocus(false);
        for (int i = 0; i < KEYS.length; i++) {
            final String key = String.valueOf(KEY_TEXT.charAt(i));
            keyboardLayout.findViewById(KEYS[i]).setOnClickListener(v -> editText.append(key));
        }
        keyboardLayout.findViewById(R.id.key_delete).setOnClickListener(v -> {
            // An empty field is left alone, so delete never asks for the range -1 to 0.
            int length = editText.getText().length();
            if (length > 0) editText.getText().delete(length - 1, length);
        });
        keyboardLayout.findViewById(R.id.key_hide).setOnClickListener(v -> hideAllKeyBoard());
        // An empty field sends "", and spaces at either end are stripped before the listener sees
        // the text.
        keyboardLayout.findViewById(R.id.key_call).setOnClickListener(
                v -> listener.callOnclick(editText.getText().toString().trim()));
    }

    public boolean isShow() {
        return keyboardLayout.getVisibility() == View.VISIBLE;
    }

    public void showKeyBoardLayout() {
        keyboardLayout.setVisibility(View.VISIBLE);
    }

    public void hideAllKeyBoard() {
        keyboardLayout.setVisibility(View.GONE);
    }

    public EditText getEditText() {
        return editText;
    }
}
