/*
 * Wraps another DataLoader and steps in only when that loader's load fails without a cancel. It
 * checks the data file with EnoteDataVerification to tell a plain load failure from damaged data.
 * Damaged data is copied into the module recovery folder and the recovery folder is tidied. If a
 * dataRecovery object is set and repairs the file, the wrapped load is retried once. Each outcome
 * is reported to a Listener, whose default shows a toast, while cancel, isCanceled and obtainData
 * pass through to the wrapped loader.
 */
package com.elnovex.enote.shared.data_loader;

import android.content.Context;
import android.util.Log;

import com.elnovex.enote.shared.R;
import com.elnovex.enote.shared.data_verification.DataVerification;
import com.elnovex.enote.shared.data_verification.EnoteDataVerification;
import com.elnovex.enote.shared.encryption.utils.ENoteToast;
import com.elnovex.enote.shared.utils.storage.Storage;

import java.io.File;

public class EnoteSafeDataLoader<Resource, Data> extends
		AbstractDataLoader<Resource, Data> {
	private static final String TAG = "EnoteSafeDataLoader";
	private Context context;
	private File dataFile;
	private DataLoader<Resource, Data> wrapedLoader;
	private DataVerification<File> dataFileVerification;
	private EnoteDataRecovery dataRecovery;
	private Listener listener;
	/**
	 * Backup name pattern, e.g. "notes.db" becomes ".notes.db.damaged".
	 */
	private static final String BACKUP_TEMPLATE = ".%s.damaged";
	// flag to suppress the load failure toasts
	public static boolean mToastForbidFlag = false;

	public EnoteSafeDataLoader(Context context,
			DataLoader<Resource, Data> wrappedLoader, File dataFile) {
		this(context, wrappedLoader, dataFile, null);
	}

	/**
	 * Context, wrapped loader and data file are required; the password goes only to verification
	 * and is null from the shorter constructor.
	 */
	public EnoteSafeDataLoader(Context context,
			DataLoader<Resource, Data> wrappedLoader, File dataFile,
			String password) {
		if (context == null || wrappedLoader == null || dataFile == null) {
			throw new IllegalArgumentException("" + dataFile);
		}
		this.context = context;
		this.dataFile = dataFile;
		this.wrapedLoader = wrappedLoader;
		dataFileVerification = new EnoteDataVerification(password);
		setListener(new DefaultListener());
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected boolean onLoad(Resource resForLoad) {
		boolean success = wrapedLoader.load(resForLoad);
		if (!success && !isCanceled()) {
			Log.w(TAG, "load result " + success + " " + dataFile);
			// Data that passes verification means the failure is not the file's fault, so no
			// backup or repair is tried.
			if (dataFileVerification.verify(dataFile)) {
				// Cancellation may arrive while verifying; it changes only the logged message.
				String msg = isCanceled() ? "load process canceled !"
						: "load failed ,but data is ok ! ";
				Log.w(TAG, msg + " " + dataFile);
				warningLoadFail();
				return false;
			} else {
				Log.w(TAG, "load failed ,bad data ! " + dataFile);
				// backup bad data file
				boolean backupSuccess = backupBadDataFile(dataFile);
				// Without a backup copy the damaged file is not handed to repair.
				if (!backupSuccess) {
					warningBadData();
					return false;
				}
				Storage.tidyFolder(Storage.MY_DOC_RECOVERY_FOLDER,
						Storage.TOP_LIMIT, Storage.CLEAR_RATE);
				// With no dataRecovery set, damaged data ends here as a bad-data warning.
				boolean repaired = dataRecovery != null
						&& dataRecovery.repair(dataFile);
				if (!repaired) {
					warningBadData();
					return false;
				} else {
					// The wrapped loader is retried once on the repaired file; success is reported
					// as a repair.
					boolean loadRepairedSuccess = wrapedLoader.load(resForLoad);
					if (!loadRepairedSuccess) {
						warningBadData();
						return false;
					} else {
						warningRepaired();
						return true;
					}
				}
			}
		}
		return success;
	}

	@Override
	public boolean isCanceled() {
		return super.isCanceled() || wrapedLoader.isCanceled();
	}

	@Override
	public Data obtainData() {
		return wrapedLoader.obtainData();
	}

	@Override
	protected void onCancel() {
		wrapedLoader.cancel();
	}

	private boolean backupBadDataFile(File file) {
		// A missing or empty file is not backed up and returns false, which the caller reports as
		// bad data.
		if (file.exists() && file.length() != 0) {
			File moduleRecoveryFolder = Storage
					.ensureModuleRecoveryFolder(context);
			if (moduleRecoveryFolder == null) {
				return false;
			}
			// bad data file backup path
			File backupFile = new File(moduleRecoveryFolder, //
					String.format(BACKUP_TEMPLATE, file.getName()));
			// When a backup of that name already exists, Storage.recommendDesFile picks the target
			// instead, so an earlier backup is not overwritten by this copy.
			if (backupFile.exists()) {
				backupFile = Storage.recommendDesFile(backupFile);
			}
			return Storage.copyFile(file, backupFile);
		}
		return false;
	}

	private void warningRepaired() {
		if (listener != null) {
			listener.warningRepaired();
		}
	}

	private void warningBadData() {
		if (listener != null) {
			listener.warnningBadData();
		}
	}

	private void warningLoadFail() {
		if (listener != null) {
			listener.warningLoadFail();
		}
	}

	public static interface Listener {
		public void warningRepaired();

		public void warnningBadData();

		public void warningLoadFail();
	}

	/**
	 * Each callback shows a toast only while the static flag is off; that flag covers every
	 * instance at once.
	 */
	private class DefaultListener implements Listener {
		@Override
		public void warningRepaired() {
			if (!mToastForbidFlag) {
				ENoteToast.show(context, R.string.load_from_repaired);
			}
		}

		@Override
		public void warnningBadData() {
			if (!mToastForbidFlag) {
				ENoteToast.show(context, R.string.bad_data_to_load);
			}
		}

		@Override
		public void warningLoadFail() {
			if (!mToastForbidFlag) {
				ENoteToast.show(context, R.string.load_data_failed);
			}
		}
	}

	/**
	 * Sets the shared flag that silences the default toasts for all loaders.
	 */
	public static void setToastForbidFlag(boolean flag) {
		mToastForbidFlag = flag;
	}
}
