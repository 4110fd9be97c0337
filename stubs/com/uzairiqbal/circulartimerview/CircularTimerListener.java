/*
 * Stand-in for the CircularTimerView library's CircularTimerListener (not served here).
 */
package com.uzairiqbal.circulartimerview;

public interface CircularTimerListener {
    /** The text to show in the timer, for the time left. */
    String updateDataOnTick(long remainingTimeInMs);

    void onTimerFinished();
}
