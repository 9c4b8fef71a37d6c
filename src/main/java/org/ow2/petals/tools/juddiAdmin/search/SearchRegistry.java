/*
 * Declares registry lookups for organizations and services; the single-item finders match a name
 * exactly, and findServiceByCompany searches inside an organization that has already been fetched.
 */
package org.ow2.petals.tools.juddiAdmin.search;

import java.util.List;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

public interface SearchRegistry {
	
	public List<Organization> findAllOrganizations()throws JAXRException;
	
	public Organization findOrganizationByName(String name)throws JAXRException;
	
	public List<Service> findAllServices()throws JAXRException;
	
	public Service findServiceByName(String name)throws JAXRException;
	
	public Service findServiceByCompany(String name, Organization org)throws JAXRException;
}
