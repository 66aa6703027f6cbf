/*
 * Swaps the analytics agent's three onEvent forms for a shadow that logs each call as text, then
 * checks the exact ids and values UMengUtil sends. The analytics package is named in the Config
 * because Robolectric shadows only instrumented classes.
 */
package com.elnovex.enote.umeng;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elnovex.analytics.AnalyticsAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UMengUtilTest.EventLog.class, instrumentedPackages = "com.elnovex.analytics")
public class UMengUtilTest {

	/** Records what reaches the analytics agent. */
	@Implements(AnalyticsAgent.class)
	public static class EventLog {
		/**
		 * The list is static, so it outlives one test; the test clears it before sending.
		 */
		static final List<String> events = new ArrayList<String>();

		@Implementation
		public static void onEvent(Context context, String id) {
			events.add(id);
		}

		@Implementation
		public static void onEvent(Context context, String id, String label) {
			// An entry reads id=label or id=count, so the expected list also shows which form was
			// called.
			events.add(id + "=" + label);
		}

		@Implementation
		public static void onEvent(Context context, String id, int count) {
			events.add(id + "=" + count);
		}
	}

	@Test
	public void eventIdsFollowTheRules() {
		Context context = RuntimeEnvironment.getApplication();
		EventLog.events.clear();
		UMengUtil.sendPasswordLength(context, UMengUtil.ENCRYPT, 12);
		UMengUtil.sendPasswordLength(context, UMengUtil.DECRYPT, 30);
		UMengUtil.sendItemsCount(context, UMengUtil.BROWSER_ITEM_CATEGORY_NOTE, 1200);
		UMengUtil.sendItemsCount(context, UMengUtil.BROWSER_ITEM_CATEGORY_CLIP, 30);
		UMengUtil.sendSynWarningDialog(context, UMengUtil.SYN_WARNING_DIALOG_OK);
		UMengUtil.sendBackupEvent(context, UMengUtil.BACKUP_FAILED);
		UMengUtil.sendBackupsSize(context, 75);
		UMengUtil.sendEncryptEvent(context, UMengUtil.BROWSER_ITEM_CATEGORY_DRAW, UMengUtil.CHANGE_PWD);
		// Eight calls give nine entries, so one call sends two events. Values arrive bucketed: a
		// password length of 12 falls under in_15, 30 under 25+, and 75 MB under in_100_MB.
		assertEquals(Arrays.asList("entry_encrypt_pwd_length_in_15=12", "entry_pwd_length_in_25+=30",
				"entry_note_num=990", "entry_notepad_all_count_in_100+", "entry_all_count_in_50",
				"entry_syn_warning_dialog_ok", "entry_backup_failed", "entry_backup_size_in_100_MB",
				"entry_design_change_pwd"),
				EventLog.events);
	}
}
