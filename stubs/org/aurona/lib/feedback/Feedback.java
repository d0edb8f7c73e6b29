/*
 * Stand-in for a service: the feedback server, which can't be reached here.
 */
package org.aurona.lib.feedback;

import android.content.Context;

/**
 * Would fetch the developer's replies to the user's feedback; with no feedback server here it
 * finds no messages.
 */
public class Feedback {

    public Feedback(Context context) {
    }

    /** Looks for new messages; there is no server here, so it finds none and shows nothing. */
    public void getMessage() {
    }
}
