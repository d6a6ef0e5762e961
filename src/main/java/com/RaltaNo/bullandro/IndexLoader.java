package com.RaltaNo.bullandro;

import java.util.Arrays;

public final class IndexLoader {

    /**
     * @return The activity's position in its parent's list of classes, or -1 when it is absent
     */
    public static int getIndex(AndromoActivity activity) {
        return Arrays.asList(activity.getParentClassNamesArray()).indexOf(activity.getClass().getName());
    }
}
