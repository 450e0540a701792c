/*
 * Singleton holding signalling commands in an unbounded ConcurrentLinkedQueue, so callers add and
 * poll without locks, and poll gets null when none waits.
 */
package com.telvozo.cloud.intercom.util;

import com.telvozo.cloud.intercom.entity.IoCtrlCommand;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Signalling commands waiting for the IoCtrl thread, oldest first.
 */
public final class CommandQueue {
    private static final CommandQueue INSTANCE = new CommandQueue();

    public final Queue<IoCtrlCommand> queue = new ConcurrentLinkedQueue<>();

    private CommandQueue() {
    }

    public static CommandQueue getInstance() {
        return INSTANCE;
    }
}
