package org.ow2.petals.tools.webadmin.ui.infra.bean;

/**
 * A component's queue and the number of messages waiting in it.
 */
public class QueueLVO {

    private final String name;

    private final String state;

    /**
     * Kept as text as received; nothing here checks that it is a number.
     */
    private final String size;

    public QueueLVO(final String name, final String state, final String size) {
        this.name = name;
        this.state = state;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getSize() {
        return size;
    }
}
