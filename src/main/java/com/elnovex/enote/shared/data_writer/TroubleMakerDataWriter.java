/*
 * Writer whose onWrite always fails, so write always returns false and removes the target if it is
 * still empty.
 */
package com.elnovex.enote.shared.data_writer;

import java.io.File;

public class TroubleMakerDataWriter<Data> extends AbstractDataWriter<Data> {

    @Override
    protected boolean onWrite(File fileToWrite, Data data) {
        return false;
    }

}
