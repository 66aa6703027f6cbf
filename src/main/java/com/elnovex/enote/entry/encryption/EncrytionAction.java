/*
 * Starts the encryption, change-password and decryption screens by implicit intent action, passing
 * the note's category and file_path as extras. Each start goes through startActivityForResult with
 * its own request code, so the caller's onActivityResult can tell which screen returned, and uses
 * a fade-in and fade-out transition. Any exception, such as no activity for the action, is caught
 * and printed, and the call then does nothing.
 */
package com.elnovex.enote.entry.encryption;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class EncrytionAction {

	public static final int ENTER_ANIM = android.R.anim.fade_in;
	public static final int EXIT_ANIM = android.R.anim.fade_out;

	/**
	 * Request codes that come back to the caller's onActivityResult.
	 */
	public static final int REQUEST_CODE_OF_ENCRYPTION = 10;
	public static final int REQUEST_CODE_OF_CHANGE_PWD = 11;
	public static final int REQUEST_CODE_OF_DELETE_PWD = 12;
	public static final int REQUEST_CODE_OF_DECRYPTION = 13;

	public static void displayEncrypt(Context context, Activity activity,
			String path, int category) {
		try {
			Intent intent = new Intent(
					"com.elnovex.enote.action.ENCRYPTION");
			Bundle bundle = new Bundle();
			bundle.putInt("category", category);
			bundle.putString("file_path", path);
			intent.putExtras(bundle);
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task by
			// finishing the activities above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);

			activity.startActivityForResult(intent, REQUEST_CODE_OF_ENCRYPTION);

			// Must come after the start call to replace the default transition with the fade pair.
			activity.overridePendingTransition(ENTER_ANIM, EXIT_ANIM);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void displayChangePwd(Context context, Activity activity,
			String path, int category) {
		try {
			Intent intent = new Intent(
					"com.elnovex.enote.action.CHANGE_PASSWORD");
			Bundle bundle = new Bundle();
			bundle.putInt("category", category);
			bundle.putString("file_path", path);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtras(bundle);

			activity.startActivityForResult(intent, REQUEST_CODE_OF_CHANGE_PWD);

			activity.overridePendingTransition(ENTER_ANIM, EXIT_ANIM);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void displayDecryption(Context context, Activity activity,
			String path, int category) {
		try {
			Intent intent = new Intent(
					"com.elnovex.enote.action.DECRYPTION");
			Bundle bundle = new Bundle();
			bundle.putInt("category", category);
			bundle.putString("file_path", path);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtras(bundle);

			activity.startActivityForResult(intent, REQUEST_CODE_OF_DECRYPTION);

			activity.overridePendingTransition(ENTER_ANIM, EXIT_ANIM);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
