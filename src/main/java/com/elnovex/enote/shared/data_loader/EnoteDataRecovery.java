/*
 * Contract for repairing a data file, reporting whether the repair worked.
 */
package com.elnovex.enote.shared.data_loader;

import java.io.File;

public interface EnoteDataRecovery {

    boolean repair(File dataFile);
}
