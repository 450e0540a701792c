/*
 * Callback for one event: receives that event's EventInfo and may pass an IOException back to its
 * caller.
 */
package com.telvozo.cloud.intercom.listener;

import com.telvozo.cloud.intercom.entity.EventInfo;

import java.io.IOException;

/**
 * Handles one event of the call state machine (see CommandTable).
 */
public interface EventHandler {
    void eventHandle(EventInfo info) throws IOException;
}
