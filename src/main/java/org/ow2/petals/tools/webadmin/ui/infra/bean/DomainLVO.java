package org.ow2.petals.tools.webadmin.ui.infra.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A PEtALS domain and its subdomains by name.
 */
public class DomainLVO {

    private final String name;

    /**
     * Keyed by subdomain name; iteration follows the order of first insertion.
     */
    private final Map<String, SubdomainLVO> subdomains = new LinkedHashMap<String, SubdomainLVO>();

    public DomainLVO(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, SubdomainLVO> getSubdomains() {
        return subdomains;
    }

    /**
     * @return the subdomain of this name, or null
     */
    public SubdomainLVO getSubdomain(final String subdomainName) {
        // A name with no subdomain gives null, not an error.
        return subdomains.get(subdomainName);
    }
}
