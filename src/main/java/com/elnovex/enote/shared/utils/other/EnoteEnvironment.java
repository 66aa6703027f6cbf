/*
 * Reports storage health as a single State by checking the mydoc area first and the sd card
 * second. Each check compares free bytes against a limit that defaults to 20 MB. The combined
 * check stops at the first problem, so a mydoc fault hides any sd card state.
 */
package com.elnovex.enote.shared.utils.other;

import com.elnovex.enote.shared.utils.storage.Storage;

public class EnoteEnvironment {

    public static final long LOW_SPACE = 20 * 1024 * 1024;
    
    private final static long _20_MB = 20 * 1024 * 1024;

    public enum State {
        Ok,
        MyDocLowSpace,
        MyDocNotAvailable,
        SdcardLowSpace,
        SdcardNotAvailable,
    }

    public static State check() {
        return check(_20_MB, _20_MB);
    }

    /**
     * Returns Ok only when both areas pass; e.g. mydoc with 5 MB free against a 20 MB limit
     * returns MyDocLowSpace and the sd card is never queried.
     */
    public static State check(long lowSpaceMyDocLimit, long lowSpaceSdcardLimit) {
        State state = checkMyDoc(lowSpaceMyDocLimit);
        if (state == State.Ok) {
            state = checkSdCard(lowSpaceSdcardLimit);
        }

        return state;
    }

    public static State checkMyDoc() {
        return checkMyDoc(_20_MB);
    }

    public static State checkMyDoc(long lowSpaceLimit) {
        // A zero or negative limit falls back to 20 MB instead of turning the check off.
        if (lowSpaceLimit <= 0) {
            lowSpaceLimit = _20_MB;
        }

        if (Storage.isMyDocAvailable()) {
            long space = Storage.myDocAvailableSpace();
            // Strict less-than, so free space exactly equal to the limit counts as Ok.
            if (space < lowSpaceLimit) {
                return State.MyDocLowSpace;
            } else {
                return State.Ok;
            }
        } else {
            return State.MyDocNotAvailable;
        }
    }

    public static State checkSdCard() {
        return checkSdCard(_20_MB);
    }

    public static State checkSdCard(long lowSpaceLimit) {
        if (lowSpaceLimit <= 0) {
            lowSpaceLimit = _20_MB;
        }
        if (Storage.isSdcardAvailable()) {
            long space = Storage.sdcardAvailableSpace();
            if (space < lowSpaceLimit) {
                return State.SdcardLowSpace;
            } else {
                return State.Ok;
            }
        } else {
            return State.SdcardNotAvailable;
        }
    }

}
