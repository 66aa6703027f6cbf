/*
 * Drives the in-app KeyboardView inside a PasswordInputView, switching between a symbols layout
 * and a QWERTY letter layout and typing into whichever password field the view reports as visible.
 * Shift state lives in isUpper and is applied by rewriting each letter key's label and first key
 * code, so the letter keyboard object itself carries the current case. A single shift press
 * capitalizes only until the next non-shift, non-delete key is released. Two shift presses within
 * 500 ms keep upper case until shift is pressed again more than 500 ms later. showKeyboard and
 * hideKeyboard only toggle the view's visibility.
 */
package com.elnovex.enote.entry.encryption;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.elnovex.enote.shared.R;

import java.util.List;

public class KeyboardInputView {

    private KeyboardView keyboardView;
    private Keyboard numKeyboard;
    private Keyboard letterKeyboard;
    /**
     * Tracks which layout is shown; starts true to match numKeyboard set in the constructor.
     */
    public boolean isNum = true;
    public boolean isUpper = false;
    /**
     * Time of the previous shift press, starting at 0, so the first press is never a double tap.
     */
    private long lastKeyTime;
    /**
     * Set by each shift press; while true, releasing other keys does not drop back to lower case.
     */
    private boolean isDoubleTick;

    private PasswordInputView mView;

    public KeyboardInputView(Context context, PasswordInputView view) {
        mView = view;
        numKeyboard = new Keyboard(context, R.xml.symbols);
        letterKeyboard = new Keyboard(context, R.xml.qwerty);
        keyboardView = (KeyboardView) view.findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(numKeyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);

        KeyboardView.OnKeyboardActionListener keyboardActionListener = new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onRelease(int primaryCode) {
                // Delete and shift releases leave case unchanged, so releasing shift does not undo
                // the upper case it just set.
                if (primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == Keyboard.KEYCODE_SHIFT) {
                    return;
                }
                if (!isDoubleTick) {
                    changeToLowerCase(letterKeyboard.getKeys());
                }
                // Setting the same letter keyboard again makes the view redraw its keys with the
                // current labels; the symbols layout is left alone.
                if (keyboardView.getKeyboard() == letterKeyboard) {
                    keyboardView.setKeyboard(letterKeyboard);
                }
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // 将按键作用到当前可见的密码输入框
                EditText et = (EditText) mView.findViewById(mView.getVisiblePwdId());
                // No visible field found means the key press is dropped.
                if (et == null) {
                    return;
                }
                Editable editable = et.getText();
                int start = et.getSelectionStart();
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    if (editable != null && editable.length() > 0) {
                        // Deletes the character before the cursor; with the cursor at 0 nothing is
                        // removed.
                        if (start > 0) {
                            editable.delete(start - 1, start);
                        }
                    }
                } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    changeUpperLowerCase();
                    // Shift always shows the letter layout, even when pressed from the symbols
                    // layout.
                    keyboardView.setKeyboard(letterKeyboard);
                } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
                    if (isNum) {
                        isNum = false;
                        keyboardView.setKeyboard(letterKeyboard);
                    } else {
                        isNum = true;
                        keyboardView.setKeyboard(numKeyboard);
                    }
                } else {
                    // Any other code is inserted as its character at the cursor, e.g. code 65
                    // after shift inserts 'A'.
                    editable.insert(start, Character.toString((char) primaryCode));
                }
            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeUp() {

            }
        };
        keyboardView.setOnKeyboardActionListener(keyboardActionListener);
    }

    // 大写转小写
    private void changeToLowerCase(List<Keyboard.Key> keyList) {
        if (isUpper) {
            isUpper = false;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    // Letter codes move by 32, the gap between ASCII upper and lower case, e.g.
                    // 'A' 65 becomes 'a' 97; the isUpper guard ensures each shift is applied once
                    // per case change.
                    key.codes[0] = key.codes[0] + 32;
                }
            }
        }
    }

    private void changeToUpperCase(List<Keyboard.Key> keyList) {
        if (!isUpper) {
            isUpper = true;
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
            }
        }
    }

    // 改变大小写, 500ms 内连按两次则切换为大写
    private void changeUpperLowerCase() {
        long nowKeyTime = System.currentTimeMillis();
        // Example: presses at 1000 ms and 1300 ms are 300 ms apart, so the second is a double tap
        // and forces upper case even though the first already set it.
        if (nowKeyTime - lastKeyTime > 500) {
            isDoubleTick = false;
        } else {
            isDoubleTick = true;
        }
        lastKeyTime = nowKeyTime;
        List<Keyboard.Key> keyList = letterKeyboard.getKeys();
        if (isDoubleTick) {
            changeToUpperCase(keyList);
        } else {
            if (isUpper) {
                changeToLowerCase(keyList);
            } else {
                changeToUpperCase(keyList);
            }
        }
    }

    // 根据键盘是否隐藏来设置
    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    // 根据键盘是否隐藏来隐藏
    public void hideKeyboard() {
        int visibility = keyboardView.getVisibility();
        // INVISIBLE rather than GONE keeps the keyboard's space in the layout.
        if (visibility == View.VISIBLE) {
            keyboardView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isLetter(String str) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        // True when the lower-cased label appears within the alphabet string, which covers single
        // letters a to z.
        return letters.contains(str.toLowerCase());
    }
}
