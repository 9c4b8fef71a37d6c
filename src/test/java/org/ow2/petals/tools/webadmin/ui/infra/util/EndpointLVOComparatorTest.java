/*
 * Checks that EndpointLVOComparator orders endpoint rows by the named column, ascending or
 * descending, and falls back to endpoint ascending when neither column nor order is given.
 */
package org.ow2.petals.tools.webadmin.ui.infra.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.ow2.petals.tools.webadmin.ui.infra.bean.EndPointLVO;

/**
 * The endpoints page's sort, by each column and order.
 */
public class EndpointLVOComparatorTest {

    /**
     * Each fixture ranks differently in each column, so every sort has its own expected order.
     * Going by the expected lists, the four values are endpoint, service, interface and component;
     * for example, services z, x, y put B, C, A first.
     */
    private static final EndPointLVO A = new EndPointLVO("a", "z", "m", "c2");

    private static final EndPointLVO B = new EndPointLVO("b", "x", "n", "c3");

    private static final EndPointLVO C = new EndPointLVO("c", "y", "l", "c1");

    private static List<EndPointLVO> sort(final String field, final String order) {
        // The list starts as B, C, A, which matches no endpoint sort, so the null case below
        // proves that sorting happened.
        List<EndPointLVO> endpoints = new ArrayList<EndPointLVO>(Arrays.asList(B, C, A));
        Collections.sort(endpoints, new EndpointLVOComparator(field, order));
        return endpoints;
    }

    @Test
    public void sortsByEachColumnAscendingOrDescending() {
        assertEquals(Arrays.asList(A, B, C), sort("endpoint", "asc"));
        assertEquals(Arrays.asList(C, B, A), sort("endpoint", "desc"));
        assertEquals(Arrays.asList(B, C, A), sort("service", "asc"));
        assertEquals(Arrays.asList(A, C, B), sort("service", "desc"));
        assertEquals(Arrays.asList(C, A, B), sort("interface", "asc"));
        // Upper-case DESC is expected to give the same order as desc.
        assertEquals(Arrays.asList(B, A, C), sort("interface", "DESC"));
        assertEquals(Arrays.asList(C, A, B), sort("component", "asc"));
        assertEquals(Arrays.asList(B, A, C), sort("component", "desc"));
    }

    @Test
    public void noSortIsByEndpointAscending() {
        assertEquals(Arrays.asList(A, B, C), sort(null, null));
    }
}
