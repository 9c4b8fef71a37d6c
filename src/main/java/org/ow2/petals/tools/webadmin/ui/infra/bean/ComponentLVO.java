/*
 * Value object for a component or a service assembly. The constructor fixes the name and state,
 * the type is set afterwards, and queues collect in a list created with the object.
 */
package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A JBI component (or a service assembly, which has a name and a state too) and its queues.
 */
public class ComponentLVO {

    public static final String BINDING_COMPONENT = "binding-component";

    public static final String SERVICE_ENGINE = "service-engine";

    private final String name;

    private final String state;

    private String type;

    private final List<QueueLVO> queues = new ArrayList<QueueLVO>();

    public ComponentLVO(final String name, final String state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Returns the live list, so additions made here and through addQueue go into the same list.
     */
    public List<QueueLVO> getQueues() {
        return queues;
    }

    public void addQueue(final QueueLVO queue) {
        queues.add(queue);
    }
}
