/*
 * Compares endpoints on one name column, chosen once at construction. The sort key is matched
 * case-insensitively, and a null or unknown key falls back to the endpoint name. Descending order
 * negates each comparison result.
 */
package org.ow2.petals.tools.webadmin.ui.infra.util;

import java.util.Comparator;

import org.ow2.petals.tools.webadmin.ui.infra.bean.EndPointLVO;

/**
 * Orders endpoints by one column: "endpoint" (the default), "service", "interface" or
 * "component"; ascending unless the order is "desc".
 */
public class EndpointLVOComparator implements Comparator<EndPointLVO> {

    private final String sort;

    private final boolean descending;

    public EndpointLVOComparator(final String sort, final String order) {
        this.sort = sort;
        this.descending = "desc".equalsIgnoreCase(order);
    }

    private String field(final EndPointLVO endpoint) {
        if ("service".equalsIgnoreCase(sort)) {
            return endpoint.getServiceName();
        } else if ("interface".equalsIgnoreCase(sort)) {
            return endpoint.getInterfaceName();
        } else if ("component".equalsIgnoreCase(sort)) {
            return endpoint.getComponentName();
        }
        return endpoint.getEndpointName();
    }

    public int compare(final EndPointLVO first, final EndPointLVO second) {
        // String.valueOf turns a null name into "null", so nulls sort as that text instead of
        // throwing; the comparison is case-sensitive, so "Zeta" sorts before "alpha".
        int result = String.valueOf(field(first)).compareTo(String.valueOf(field(second)));
        return descending ? -result : result;
    }
}
