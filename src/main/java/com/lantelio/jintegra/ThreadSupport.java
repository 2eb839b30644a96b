package com.lantelio.jintegra;

/**
 * Thread helpers of the runtime.
 */
final class ThreadSupport {
    private ThreadSupport() {}

    /**
     * The main thread group: the group just under the system group, above the
     * group of the calling thread.
     */
    static ThreadGroup getMainThreadGroup() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null && group.getParent().getParent() != null) {
            group = group.getParent();
        }
        return group;
    }
}
