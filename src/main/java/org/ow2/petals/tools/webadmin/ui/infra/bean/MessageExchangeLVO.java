package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.Date;
import java.util.Map;

/**
 * A finished message exchange as the collector stored it, one value per field of the exchange
 * store (id, created, status, pattern, endpoint, service, interface, operation, consumer,
 * provider, in_content, out_content, fault_content).
 */
public class MessageExchangeLVO {

    /**
     * Keys are the store's column names in lower case, as DataCollectorHelper.queryExchanges puts
     * them.
     */
    private final Map<String, Object> fields;

    public MessageExchangeLVO(final Map<String, Object> fields) {
        this.fields = fields;
    }

    /**
     * A missing field or SQL NULL gives null, else the value's toString text.
     */
    private String get(final String field) {
        Object value = fields.get(field);
        return value == null ? null : value.toString();
    }

    public String getId() {
        return get("id");
    }

    /**
     * Throws NullPointerException when "created" is missing or null, and ClassCastException when
     * it isn't a Number; the value is taken as milliseconds since the epoch.
     */
    public Date getDate() {
        return new Date(((Number) fields.get("created")).longValue());
    }

    public String getStatus() {
        return get("status");
    }

    public String getPattern() {
        return get("pattern");
    }

    public String getEndpoint() {
        return get("endpoint");
    }

    public String getService() {
        return get("service");
    }

    public String getInterfaceName() {
        return get("interface");
    }

    public String getOperation() {
        return get("operation");
    }

    public String getConsumer() {
        return get("consumer");
    }

    public String getProvider() {
        return get("provider");
    }

    public String getIn() {
        return get("in_content");
    }

    public String getOut() {
        return get("out_content");
    }

    public String getFault() {
        return get("fault_content");
    }
}
