/*
 * Gives each subclass its own started HandlerThread, named after the subclass, with a Handler on
 * it that hands every message to onHandleMessage. Subclasses queue work on handler and report back
 * through callbackHandler, which the owner supplies.
 */
package com.fenneLin.bookdetail;

import android.os.*;

// handler runs onHandleMessage on a thread of the task's own; callbackHandler is the owner's.
public abstract class BackgroundTask {
    protected Handler handler;
    protected Handler callbackHandler;

    public BackgroundTask() {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        // The thread is started before getLooper is read, because a HandlerThread has a looper
        // only once it runs.
        thread.start();
        handler = new Handler(thread.getLooper(), message -> {
            onHandleMessage(message);
            return true;
        });
    }

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    protected abstract void onHandleMessage(Message message);
}
