/*
 * Runs a password screen outside the normal suite and prints what happens, much as another app
 * would use it. open resolves the intent's action to an activity and starts it. enter types each
 * entry through the on-screen keyboard and presses the row's OK. await idles the main looper until
 * the screen finishes or asks for input again, then reports the result and each page's encrypted
 * state. The static helpers open, enter and await are reused by EncryptionScreenTest, which calls
 * them in that order on one controller.
 */
package com.elnovex.enote.entry.encryption;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.encryption.utils.EncryptInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the screen as another app does, types each password on its keyboard, presses OK, lets the
 * work run and prints the result. -Dstart.action=ENCRYPTION|VALIDATE|CHANGE_PASSWORD|DECRYPTION
 * (or a full action), -Dstart.path, -Dstart.category (1 = notebook), -Dstart.password=entries,
 * comma-separated; ENCRYPTION and CHANGE_PASSWORD type the last one again to confirm it.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionScreenStart {

    /** The three password rows: field, OK button, label. */
    private static final List<Integer> ROW = Arrays.asList(R.id.pwd_edit_text,
            R.id.pwd_edit_text_copy, R.id.pwd_edit_text_validate);
    /**
     * Indexed like ROW, so the position of the visible field in ROW picks the OK button of the
     * same row.
     */
    private static final int[] OK = {R.id.ok_button, R.id.ok_button_copy, R.id.ok_button_validate};
    /**
     * Labels, in the same row order as ROW and OK.
     */
    private static final int[] LABEL = {R.id.pwd_label, R.id.pwd_label_copy, R.id.pwd_label_validate};

    @Test
    public void start() throws Exception {
        String action = System.getProperty("start.action", "ENCRYPTION");
        String path = System.getProperty("start.path");
        // An action without a dot gets the package prefix, so ENCRYPTION becomes
        // com.elnovex.enote.action.ENCRYPTION. A full action is passed through unchanged.
        ActivityController<? extends Activity> screen = open(action.contains(".") ? action
                : "com.elnovex.enote.action." + action, path, Integer.getInteger("start.category", 1));
        // A limit of -1 keeps trailing empty entries, so "123456," types an empty second entry.
        // With no property set there is one empty entry.
        System.out.print(enter(screen, System.getProperty("start.password", "").split(",", -1))
                + await(screen, path));
    }

    /** Starts the activity that the manifest resolves the action to, as another app does. */
    static ActivityController<? extends Activity> open(String action, String path, int category)
            throws Exception {
        // The extras category and file_path are what the started screen reads to find its notebook
        // or file.
        Intent intent = new Intent(action).putExtra("category", category).putExtra("file_path", path);
        // Resolving through the package manager picks whichever activity the manifest maps this
        // action to. resolveActivity gives null when nothing matches, so the chained field access
        // throws there.
        String activity = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        System.out.println("started " + activity);
        // setup drives the activity through create, start and resume, so its views are ready for
        // typing.
        return Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent)
                .setup();
    }

    /** Types each entry into the field shown, presses its OK; returns what the screen then shows. */
    static String enter(ActivityController<? extends Activity> controller, String... passwords)
            throws InterruptedException {
        Activity screen = controller.get();
        List<String> entries = new ArrayList<String>(Arrays.asList(passwords));
        String action = screen.getIntent().getAction();
        // The confirming entry is the last one repeated. For ENCRYPTION, "123456" is typed twice.
        // For CHANGE_PASSWORD, "123456","abcdef" becomes old, new, new.
        if (action.endsWith("ENCRYPTION") || action.endsWith("CHANGE_PASSWORD")) {
            entries.add(entries.get(entries.size() - 1));
        }
        StringBuilder report = new StringBuilder();
        for (String password : entries) {
            // Once the screen is finishing, any remaining entries are not typed.
            if (screen.isFinishing()) {
                break;
            }
            PasswordInputView view = view(screen);
            EditText field = view.findViewById(view.getVisiblePwdId());
            // Each delete tap removes one character, so the loop leaves the field empty before
            // typing.
            while (field.length() > 0) {
                tap(view, Keyboard.KEYCODE_DELETE, 0);
            }
            // Each character is used as the key code to look up on the keyboard.
            for (char c : password.toCharArray()) {
                tap(view, c, 0);
            }
            view.findViewById(OK[ROW.indexOf(field.getId())]).performClick();
            // Idling a second of looper time lets the click's posted work run before the error and
            // labels are read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            // getError is null when the field shows no error, and the report prints that as
            // "null".
            report.append("entry \"").append(password).append("\" -> error ").append(field.getError());
            // Row details are read only while the input view is still shown. A hidden view means
            // the screen moved on to its work.
            if (view.isShown()) {
                int row = ROW.indexOf(view.getVisiblePwdId());
                report.append("; shows \"").append(text(view, LABEL[row])).append("\", field ")
                        .append(((EditText) view.findViewById(ROW.get(row))).length()).append(" chars, tip \"")
                        .append(text(view, row == 2 ? R.id.pwd_input_tips_validate : R.id.pwd_input_tips))
                        .append("\"");
            }
            report.append("\n");
        }
        return report.toString();
    }

    /** Lets the progress run to its end; returns the result the caller gets and the pages' state. */
    static String await(ActivityController<? extends Activity> controller, String path)
            throws Exception {
        Activity screen = controller.get();
        // At most 600 rounds of 50 ms real sleep plus 100 ms of looper time, about 30 s of wall
        // clock. The loop stops early when the screen finishes or either input view becomes
        // visible again.
        for (int i = 0; i < 600 && !screen.isFinishing() && view(screen).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        StringBuilder report = new StringBuilder();
        if (screen.isFinishing()) {
            // The result intent may be null. Its action and extras are then printed as null.
            Intent data = shadowOf(screen).getResultIntent();
            report.append("result ").append(shadowOf(screen).getResultCode()).append(" ")
                    .append(data == null ? null : data.getAction()).append(" ")
                    .append(data == null ? null : data.getExtras()).append("\n");
            // Moves the finished activity through the rest of its lifecycle.
            controller.pause().stop().destroy();
        } else {
            report.append("screen still open\n");
        }
        File file = new File(path);
        // For a folder, only entries passing notePageFilter are reported. A file path is reported
        // on its own.
        File[] pages = file.isDirectory() ? file.listFiles(EncryptInfo.notePageFilter) : new File[] {file};
        // Files sort by path string, so 10.note comes before 2.note.
        Arrays.sort(pages);
        for (File page : pages) {
            report.append(page.getName()).append(" encrypted=")
                    .append(EncryptionHelper.isEncrypted(page)).append("\n");
        }
        return report.toString();
    }

    private static PasswordInputView view(Activity screen) {
        // encryptionView when it is visible, otherwise verifyPasswordView, whatever that one's
        // visibility.
        return screen.findViewById(R.id.encryptionView).getVisibility() == View.VISIBLE
                ? screen.findViewById(R.id.encryptionView) : screen.findViewById(R.id.verifyPasswordView);
    }

    private static String text(View view, int id) {
        TextView text = view.findViewById(id);
        // A hidden text view reports an empty string, so the report shows only what the user could
        // see.
        return text.isShown() ? text.getText().toString() : "";
    }

    /** A finger down and up on the key's middle, after shift or the mode key when needed. */
    private static void tap(PasswordInputView view, int code, int tries) throws InterruptedException {
        KeyboardView keyboardView = view.findViewById(R.id.keyboard_view);
        boolean otherCase = false;
        // Scans the current keyboard for a key whose first code matches. Along the way it notes
        // whether the letter exists here in the other case.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Presses the key's centre, offset by the view's padding. For example, a key at x
                // 100 and width 60, with left padding 8, is pressed at x 138.
                float x = keyboardView.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboardView.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                // The up event is stamped 50 ms after the down event, on the same spot, so it
                // reads as one tap.
                keyboardView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
            // XOR with 32 flips an ASCII letter's case, for example 'a' (97) ^ 32 = 65 ('A').
            otherCase |= Character.isLetter(code) && key.codes[0] == (code ^ 32);
        }
        // Each retry raises tries, and once it passes 3 the character is reported as untypable.
        if (tries > 3) {
            throw new IllegalArgumentException("no key types " + (char) code);
        }
        // Presses shift when the letter is there in the other case, otherwise the mode key to
        // switch layout. The switch key is found through tap itself.
        tap(view, otherCase ? Keyboard.KEYCODE_SHIFT : Keyboard.KEYCODE_MODE_CHANGE, tries + 1);
        if (otherCase) {
            // Two shifts within 500 ms (wall clock) lock upper case.
            Thread.sleep(600);
        }
        // Retries the wanted key on the keyboard as the shift or mode key left it.
        tap(view, code, tries + 1);
    }
}
