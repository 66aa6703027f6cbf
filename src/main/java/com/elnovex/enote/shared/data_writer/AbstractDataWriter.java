/*
 * Template for file writers: write validates the arguments, makes sure the target file exists by
 * creating parent folders and an empty file when needed, then delegates to the subclass onWrite.
 * If onWrite returns false or throws, a target left at zero length is deleted, so a failed write
 * leaves no empty file behind, while a pre-existing file with content is kept.
 */
package com.elnovex.enote.shared.data_writer;

import android.util.Log;

import com.elnovex.enote.shared.exception.CreateEmptyFileFailedException;

import java.io.File;
import java.io.IOException;

public abstract class AbstractDataWriter<Data> implements DataWriter<Data> {

    private static final String TAG = "AbstractDataWriter";

    @Override
    public boolean write(File fileToWrite, Data data) {
        // Bad arguments throw IllegalArgumentException instead of returning false.
        validateArgs(fileToWrite, data);

        boolean filePrepared = false;
        // A creation exception is only printed; filePrepared stays false and write returns false.
        try {
            filePrepared = ensureFileToWrite(fileToWrite);
        } catch (CreateEmptyFileFailedException e) {
            e.printStackTrace();
        }
        
        if (!filePrepared) {
            Log.e(TAG, "The failing of prepare original file cause ro write data failed !"+ fileToWrite);
            return false;
        }
        
        boolean success = false;
        try {
            success = onWrite(fileToWrite, data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs when onWrite throws, since success is still false then.
            if (!success) {
                deleteEmptyFile(fileToWrite);
            }
        }
        
        return success;
    }

    private void validateArgs(File fileToWrite, Data data) {
        if (fileToWrite == null || fileToWrite.isDirectory()) {
            throw new IllegalArgumentException("fileToWrite :" + fileToWrite);
        }

        if (!validateDataToWrite(data)) {
            throw new IllegalArgumentException("data :" + data);
        }
    }

    /**
     * True if the file already exists, otherwise tries to create it; subclasses may override how
     * the target is prepared.
     */
    protected boolean ensureFileToWrite(File fileToWrite) throws CreateEmptyFileFailedException {
        return fileToWrite.exists() || createEmptyFile(fileToWrite);
    }

    private boolean createEmptyFile(File fileToWrite) throws CreateEmptyFileFailedException {
        File parentFile = fileToWrite.getParentFile();
        // Throws when the parent folders are missing and cannot be made; a target with no parent
        // skips this step.
        if (parentFile != null && !parentFile.exists() && !parentFile.mkdirs()) {
            throw new CreateEmptyFileFailedException(fileToWrite);
        }

        try {
            // createNewFile returns false if the file appeared in the meantime, which write treats
            // as a failed preparation.
            return fileToWrite.createNewFile();
        } catch (IOException e) {
            throw new CreateEmptyFileFailedException(fileToWrite);
        }
    }

    protected abstract boolean onWrite(File fileToWrite, Data data);

    /**
     * By default any non-null data is writable; a subclass may tighten this, and a false result
     * makes write throw.
     */
    protected boolean validateDataToWrite(Data data) {
        return data != null;
    }
    
    private void deleteEmptyFile(File fileToWrite) {
        if (fileToWrite == null || !fileToWrite.exists()) {
            return;
        }
        
        // Only a zero-length file is deleted, so content written earlier survives a failed write.
        if (fileToWrite.length() == 0L) {
            boolean success = fileToWrite.delete();
            Log.e(TAG, "Delete empty file success ? "+ success +" , "+ fileToWrite);
        }
    }

}
