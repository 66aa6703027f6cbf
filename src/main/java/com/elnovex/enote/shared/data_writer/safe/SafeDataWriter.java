/*
 * Guards an existing target: onWrite writes through the wrapped writer into a temp file, verifies
 * it, then swaps it in by moving the original to a "~recovery" backup, moving the temp file onto
 * the target and deleting the backup. The target is written directly only if it does not exist
 * when onWrite runs; after AbstractDataWriter.write has created an empty target, the temp path is
 * used. Each step result goes to the optional FlowTracker. Temp and backup files sit in the
 * recovery folder when one is set, otherwise beside the target.
 */
package com.elnovex.enote.shared.data_writer.safe;

import android.util.Log;

import com.elnovex.enote.shared.data_verification.DataVerification;
import com.elnovex.enote.shared.data_verification.FileSizeVerification;
import com.elnovex.enote.shared.data_writer.AbstractDataWriter;
import com.elnovex.enote.shared.data_writer.DataWriter;
import com.elnovex.enote.shared.encryption.utils.FileUtil;
import com.elnovex.enote.shared.utils.storage.Storage;

import java.io.File;

/*
 * SafeDataWriter 仅仅只管管理输出到目标文件，可能引起的数据损坏的责任。包括：
 * 1.对导入文件的输出：输出临时文件而不是直接输出到导入文件；
 * 2.打开导入文件进行编辑，在编辑文档的过程中输出新的临时的编写文档，最后再替换回原始导入文件，
 * 保证原始导入文件在编辑的过程中以及异常中断下是有效的
 *
 *
 */
public class SafeDataWriter<Data>
extends AbstractDataWriter<Data>
{

	private static final String TAG = "SafeDataWrite";
	/**
	 * For target "a.enote" the temp file name is "~a.enote.modify".
	 */
	private static final String MODIFY_TEMPLATE = "~%s.modify";
	/**
	 * For target "a.enote" the backup name is "a.enote~recovery".
	 */
	private static final String BACKUP_POSTFIX = "~recovery";

	protected DataWriter<Data> wrappedDataWriter;
	private DataVerification<File> dataVerification;
	private File defaultRecoveryFolder;
	private FlowTracker flowTracker;

	
	/**
	 * Callbacks arrive in flow order: write, verify, replace; a failing step ends the flow, so
	 * later callbacks are not called.
	 */
	public interface FlowTracker {
		void onWriteTempFileResult(File tempFile, boolean success);

		void onVerifyTempFileResult(File tempFile, boolean success);

		void onEnsureTempFile2FinalResult(File tempFile, File finalFile, boolean success);
	}
	
	public SafeDataWriter(DataWriter<Data> wrappedDataWriter) {
		// By default only the file-size check is applied to the temp file.
		this(wrappedDataWriter, new FileSizeVerification());
	}

	public SafeDataWriter(DataWriter<Data> wrappedDataWriter, DataVerification<File> dataVerification) {
		if (wrappedDataWriter == null || dataVerification == null) {
			throw new IllegalArgumentException();
		}
		this.wrappedDataWriter = wrappedDataWriter;
		this.dataVerification = dataVerification;
	}

	public void setDataVerification(DataVerification<File> dataVerification) {
		this.dataVerification = dataVerification;
	}

	public void setFlowTracker(FlowTracker flowTracker) {
		this.flowTracker = flowTracker;
	}

	@Override
	protected boolean onWrite(File fileToWrite, Data data) {
		File tempFileToWrite = prepareTempFileToWrite(fileToWrite);
		// Write failure, verify failure and swap failure all make onWrite return false, so the
		// outer write reports failure.
		if (wrappedDataWriter.write(tempFileToWrite, data)) {
			if (flowTracker != null) {
				flowTracker.onWriteTempFileResult(tempFileToWrite, true);
			}
			// Verification runs only after the wrapped writer reported success.
			if (dataVerification.verify(tempFileToWrite)) {
				if (flowTracker != null) {
					flowTracker.onVerifyTempFileResult(tempFileToWrite, true);
				}

				// The two are equal when the target did not exist, so the data is already in place
				// and no swap is needed.
				final boolean success = tempFileToWrite.equals(fileToWrite)
						|| replaceTempFile2FinalFile(fileToWrite, tempFileToWrite);
				if (flowTracker != null) {
					flowTracker.onEnsureTempFile2FinalResult(tempFileToWrite, fileToWrite, success);
				}
				
				return success;
			} else if (flowTracker != null) {
				flowTracker.onVerifyTempFileResult(tempFileToWrite, false);
			}
		} else if (flowTracker != null) {
			flowTracker.onWriteTempFileResult(tempFileToWrite, false);
		} 
		return false;
	}

	public void setDefaultRecoveryFolder(File defaultRecoveryFolder) {
		android.util.Log.w(TAG, "setDefaultRecoveryFolder "+ defaultRecoveryFolder);
		this.defaultRecoveryFolder = defaultRecoveryFolder;
	}

	/*
	 * 若文件不存在，不必处理，因为它本身是为空的，也不必去备份，也不必去验证，也不必回复。
	 */
	private File prepareTempFileToWrite(File finalOutputPath) { 
		if (!finalOutputPath.exists()) {
			return finalOutputPath;
		}

		File folder = defaultRecoveryFolder != null ? defaultRecoveryFolder
				: finalOutputPath.getParentFile();
		// String.format fills the target name into MODIFY_TEMPLATE.
		String currentModifyFileName = String.format(MODIFY_TEMPLATE, finalOutputPath.getName());
		File tempOutputFile = new File(folder, currentModifyFileName);
		
		// A leftover temp file from an earlier run makes Storage.recommendDesFile supply the path
		// used instead.
		if (tempOutputFile.exists()) {
			tempOutputFile = Storage.recommendDesFile(tempOutputFile);
		}
		
		return tempOutputFile;
	}

	private boolean replaceTempFile2FinalFile(File fileToWrite, File tempFileToWrite) {
		File folder = defaultRecoveryFolder != null ? defaultRecoveryFolder
				: fileToWrite.getParentFile();
		File recoveryFile = new File(folder, fileToWrite.getName() + BACKUP_POSTFIX);
		if (recoveryFile.exists()) {
			recoveryFile = Storage.recommendDesFile(recoveryFile);
		}
		
		// The original is moved aside first so a valid copy always exists: if the temp file cannot
		// be moved in, the backup is moved back.
		boolean backupSuccess = renameFile(fileToWrite, recoveryFile);
		
		if (backupSuccess) {
			boolean replaceSuccess = renameFile(tempFileToWrite, fileToWrite);
			
			if (replaceSuccess) {
				// The backup is deleted only after the new file is in place; the delete result is
				// ignored.
				boolean ignore = recoveryFile.delete();
				Log.i(TAG, "Apply current modify success !");
				return true;
			} else {
				// Rollback: whether or not it works, the method returns false.
				boolean recoverySuccess = renameFile(recoveryFile, fileToWrite);
				if (!recoverySuccess) {
					Log.e(TAG, "Apply current modify failed ,and recover original file failed !");
				} else {
					Log.e(TAG, "Apply current modify failed ,and recover original file success !");
				}
			}
		} else {
			Log.e(TAG, "Backup original file failed ,cancel apple current modify !");
		}
		
		return false;
	}

	private boolean renameFile(File originFile, File destFile) {
		boolean isSuccess = false;
		// Same absolute path counts as success without moving anything.
		if (originFile.getAbsolutePath().equals(destFile.getAbsolutePath())) {
			return true;
		}

		try {
			isSuccess = originFile.renameTo(destFile);
			// If renameTo fails, for example across file systems, the file is copied and the
			// source deleted once the copy succeeded. Exceptions leave the result false.
			if (!isSuccess) {
				isSuccess = FileUtil.copyFile(originFile, destFile);
				if (isSuccess) {
					// The source is deleted only after a successful copy, so a failed copy keeps
					// the data at its old path.
					FileUtil.deleteFile(originFile);
				}
			}
		} catch (Exception e) {
		}
		return isSuccess;
	}

}
