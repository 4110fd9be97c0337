/*
 * Stand-in for the CircularTimerView library's TimeFormatEnum (not served here): the unit of a
 * timer's length.
 */
package com.uzairiqbal.circulartimerview;

public enum TimeFormatEnum {
    SECONDS(1000);

    final long millis;

    TimeFormatEnum(long millis) {
        this.millis = millis;
    }
}
