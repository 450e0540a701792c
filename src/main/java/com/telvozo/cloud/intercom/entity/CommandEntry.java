/*
 * Immutable row pairing a command type and a call state with the handler to run; toString prints
 * the handler's class name, so handler must not be null there.
 */
package com.telvozo.cloud.intercom.entity;

import com.telvozo.cloud.intercom.listener.EventHandler;

/**
 * One row of the command table: the handler of a command type in a call state.
 */
public final class CommandEntry {
    public final int cmdType;
    public final int state;
    public final EventHandler handler;

    public CommandEntry(int cmdType, int state, EventHandler handler) {
        this.cmdType = cmdType;
        this.state = state;
        this.handler = handler;
    }

    @Override
    public String toString() {
        return "CommandEntry{cmdType=" + cmdType + ", state=" + state + ", handler="
                + handler.getClass().getSimpleName() + "}";
    }
}
