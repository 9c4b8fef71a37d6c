/*
 * Sorts exchanges by creation time, latest first, with equal times ordered by ascending id;
 * compare throws if an exchange lacks its created value or id.
 */
package org.ow2.petals.tools.webadmin.ui.infra.util;

import java.util.Comparator;

import org.ow2.petals.tools.webadmin.ui.infra.bean.MessageExchangeLVO;

/**
 * Orders exchanges newest first, then by id.
 */
public class MessageExchangeLVOComparator implements Comparator<MessageExchangeLVO> {

    public int compare(final MessageExchangeLVO first, final MessageExchangeLVO second) {
        int byDate = second.getDate().compareTo(first.getDate());
        return byDate != 0 ? byDate : first.getId().compareTo(second.getId());
    }
}
