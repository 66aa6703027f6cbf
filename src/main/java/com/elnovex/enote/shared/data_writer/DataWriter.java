/*
 * Contract for writing data into a given file, returning whether it worked.
 */
package com.elnovex.enote.shared.data_writer;

import java.io.File;

public interface DataWriter<Data> {

    boolean write(File fileToWrite, Data data);
}
