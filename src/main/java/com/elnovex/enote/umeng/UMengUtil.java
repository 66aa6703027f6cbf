/*
 * Builds analytics event IDs from integer codes and from size or count buckets, then sends them
 * through UMengAgent.onEvent. The code groups reuse the values 1 to 3, so each method reads only
 * its own group's constants. A code that matches no branch adds no segment, which gives IDs such
 * as "entry_syn_warning_dialog_" or, for backup and recover, a null ID.
 */
package com.elnovex.enote.umeng;

import android.content.Context;

/**
 *
 * 发送的所有事件，事件ID都以"entry_"开头
 */
public class UMengUtil {

	public static final int BACKUP_FINISHED = 1;
	public static final int BACKUP_CANCELED = 2;
	public static final int BACKUP_FAILED = 3;

	public static final int RECOVER_FINISHED = 1;
	public static final int RECOVER_CANCELED = 2;
	public static final int RECOVER_FAILED = 3;

	/**
	 * These codes serve both as the password dialog type in sendPasswordLength and as the action
	 * in sendEncryptEvent.
	 */
	public static final int ENCRYPT = 1;
	public static final int DECRYPT = 2;
	public static final int CHANGE_PWD = 3;

	public static final int SYN_WARNING_DIALOG_CANCEL = 1;
	public static final int SYN_WARNING_DIALOG_OK = 2;

	/**
	 * No sender below has a branch for CLIP (4), so passing it adds no category segment.
	 */
	public static final int BROWSER_ITEM_CATEGORY_NOTE = 1;
	public static final int BROWSER_ITEM_CATEGORY_DRFT = 2;
	public static final int BROWSER_ITEM_CATEGORY_DRAW = 3;
	public static final int BROWSER_ITEM_CATEGORY_CLIP = 4;

	/**
	 *
	 * @param buttontype SYN_WARNING_DIALOG_CANCEL/SYN_WARNING_DIALOG_OK
	 */
	public static void sendSynWarningDialog(Context context, int buttontype) {
		StringBuilder sb = new StringBuilder();
		sb.append("entry_syn_warning_dialog_");
		if (buttontype == SYN_WARNING_DIALOG_CANCEL) {
			sb.append("cancel");
		} else if (buttontype == SYN_WARNING_DIALOG_OK) {
			sb.append("ok");
		}
		UMengAgent.onEvent(context, sb.toString());
	}

	/**
	 * 获取对话框类型1.encrypt,3.changepwd
	 * 用户输入的密码长度按10、15、20、25、25+分段统计
	 */
	public static void sendPasswordLength(Context context, int dialogType,
			int length) {
		StringBuilder sb = new StringBuilder();
		sb.append("entry_");
		if (dialogType == ENCRYPT) {
			sb.append("encrypt_");
		} else if (dialogType == CHANGE_PWD) {
			sb.append("changePwd_");
		}

		sb.append("pwd_length_in_");
		// Bucket bounds are exclusive upper limits: 9 gives "10", 10 gives "15", and 25 gives
		// "25+". ENCRYPT with length 12 yields "entry_encrypt_pwd_length_in_15", and the raw
		// length is sent as the value. DECRYPT adds no prefix.
		if (length < 10) {
			sb.append("10");
		} else if (length < 15) {
			sb.append("15");
		} else if (length < 20) {
			sb.append("20");
		} else if (length < 25) {
			sb.append("25");
		} else {
			sb.append("25+");
		}

		UMengAgent.onEvent(context, sb.toString(), length);

	}

	//计算笔记本的页数、设计的数量、文稿的数量，数量超过990时按990统计
	public static void sendItemsCount(Context context, int category,
			int count) {

		// The clamp affects only the exact-count value. A count of 1200 is sent as "990" under
		// entry_note_num, and the bucket is "100+" either way.
		if (count > 990) {
			count = 990;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("entry_");
		if (category == BROWSER_ITEM_CATEGORY_NOTE) {
			sb.append("notepad_");
			// A second event carries the exact count, besides the bucket event sent at the end.
			// For an unmatched category only the bucket event goes out, and it has no category
			// segment.
			UMengAgent.onEvent(context, "entry_note_num", String.valueOf(count));
		} else if (category == BROWSER_ITEM_CATEGORY_DRAW) {
			sb.append("design_");
			UMengAgent.onEvent(context, "entry_design_num", String.valueOf(count));
		} else if (category == BROWSER_ITEM_CATEGORY_DRFT) {
			sb.append("draft_");
			UMengAgent.onEvent(context, "entry_draft_num", String.valueOf(count));
		}

		sb.append("all_count_in_");
		if(count < 20){
			sb.append("20");
		}else if(count < 50){
			sb.append("50");
		}else if(count < 100){
			sb.append("100");
		}else{
			sb.append("100+");
		}

		UMengAgent.onEvent(context, sb.toString());

	}

	public static void sendBackupEvent(Context context, int reason) {
		// A reason that matches no branch passes null as the event ID.
		String type = null;
		if (reason == BACKUP_FINISHED) {
			type = "entry_backup_finished";
		} else if (reason == BACKUP_FAILED) {
			type = "entry_backup_failed";
		} else if (reason == BACKUP_CANCELED) {
			type = "entry_backup_canceled";
		}
		UMengAgent.onEvent(context, type);
	}

	public static void sendRecoverEvent(Context context, int reason) {
		String type = null;
		if (reason == RECOVER_FINISHED) {
			type = "entry_recover_finished";
		} else if (reason == RECOVER_FAILED) {
			type = "entry_recover_failed";
		} else if (reason == RECOVER_CANCELED) {
			type = "entry_recover_canceled";
		}
		UMengAgent.onEvent(context, type);
	}

	public static void sendBackupsSize(Context context, int size) {
		StringBuilder sb = new StringBuilder();
		sb.append("entry_backup_size_in_");
		// For example, 75 gives "entry_backup_size_in_100_MB".
		if(size < 20){
			sb.append("20");
		}else if(size < 50){
			sb.append("50");
		}else if(size < 100){
			sb.append("100");
		}else{
			sb.append("100+");
		}
		sb.append("_MB");
		UMengAgent.onEvent(context, sb.toString());

	}

	public static void sendEncryptEvent(Context context, int category,
			int action) {
		// The ID is "entry_" plus category plus action, so DRAW with DECRYPT gives
		// "entry_design_decrypt".
		StringBuilder sb = new StringBuilder();
		sb.append("entry_");
		if (category == BROWSER_ITEM_CATEGORY_NOTE) {
			sb.append("notepad_");
		} else if (category == BROWSER_ITEM_CATEGORY_DRAW) {
			sb.append("design_");
		} else if (category == BROWSER_ITEM_CATEGORY_DRFT) {
			sb.append("draft_");
		}
		if (action == ENCRYPT) {
			sb.append("encrypt");
		} else if (action == DECRYPT) {
			sb.append("decrypt");
		} else if (action == CHANGE_PWD) {
			sb.append("change_pwd");
		}

		UMengAgent.onEvent(context, sb.toString());

	}

	/**
	 *
	 * 按分类（笔记本、设计、文稿）统计加密的数量，分段为20、50、100、100+
	 *
	 */
	public static void sendEncryptCount(Context context, int category,
			int count) {

		StringBuilder sb = new StringBuilder();
		sb.append("entry_");
		if (category == BROWSER_ITEM_CATEGORY_NOTE) {
			sb.append("notepad_");
		} else if (category == BROWSER_ITEM_CATEGORY_DRAW) {
			sb.append("design_");
		} else if (category == BROWSER_ITEM_CATEGORY_DRFT) {
			sb.append("draft_");
		}
		sb.append("encrypt_count_in_");
		// For example, NOTE with a count of 50 gives "entry_notepad_encrypt_count_in_100".
		if(count < 20){
			sb.append("20");
		}else if(count < 50){
			sb.append("50");
		}else if(count < 100){
			sb.append("100");
		}else{
			sb.append("100+");
		}
		UMengAgent.onEvent(context, sb.toString());

	}

}
