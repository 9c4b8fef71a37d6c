/*
 * Runs read-only lookups against the registry through the query manager of the shared
 * ConnectRegistry instance. Each lookup asks for organizations by a name pattern that uses the
 * JAXR '%' wildcard. It then walks the returned organizations and, for services, each
 * organization's services, filtering in memory by exact name. A non-success response is passed to
 * handleJAXRExceptions and the method falls through to an empty list or null, so callers cannot
 * tell a failure from no match.
 */
package org.ow2.petals.tools.juddiAdmin.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;
import org.ow2.petals.tools.juddiAdmin.connection.ConnectRegistry;
import org.ow2.petals.tools.webadmin.util.WebConsoleConfigException;

public class SearchRegistryImpl implements SearchRegistry 
{    
	final Logger log = Logger.getLogger(SearchRegistryImpl.class);
	
	/**
	 * Resolved when the object is constructed, which is why the constructor declares the
	 * exceptions getConnection can throw.
	 */
	private ConnectRegistry connection = ConnectRegistry.getConnection();

	public SearchRegistryImpl() throws JAXRException, WebConsoleConfigException 
	{

	}

	@Override
	public List<Organization> findAllOrganizations() throws JAXRException
	{		
		BusinessQueryManager bqm = connection.getBqm();
		List<String> names = new ArrayList<String>();
		ArrayList<Organization> organizations = new ArrayList<Organization>();

		// Wildcard pattern matching every organization name
		names.add("%%");
		// Only the name pattern is given; the other five arguments are null, so no find qualifier
		// or other filter applies.
		BulkResponse br = bqm.findOrganizations(null, names, null, null, null, null);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) {
			Collection orgs = br.getCollection();
			Iterator it = orgs.iterator();
			
			while (it.hasNext()) {
				Organization org1 = (Organization) it.next();
				organizations.add(org1);
			}
		} else {
			connection.handleJAXRExceptions(br);
		}
		return organizations;
	}

	public List<Service> findAllServices() throws JAXRException 
	{
		BusinessQueryManager bqm = connection.getBqm();
		List<String> names = new ArrayList<String>();
		ArrayList<Service> result_services = new ArrayList<Service>();

		names.add("%%");
		// Services are not searched directly: every organization is fetched and its services are
		// flattened into one list, in response order.
		BulkResponse br = bqm.findOrganizations(null, names, null, null, null,
				null);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) {
			Collection organizations = br.getCollection();
			Iterator it = organizations.iterator();

			while (it.hasNext()) {
				Organization org1 = (Organization) it.next();
				Collection services = org1.getServices();
				Iterator it2 = services.iterator();

				while (it2.hasNext()) {
					Service service = (Service) it2.next();
					result_services.add(service);
				}
			}
		} else {
			connection.handleJAXRExceptions(br);

		}
		return result_services;
	}

	public Organization findOrganizationByName(String name) throws JAXRException 
	{
		BusinessQueryManager bqm = connection.getBqm();
		List<String> names = new ArrayList<String>();
		// The pattern '%name%' also returns organizations whose names merely contain name, and the
		// loop below keeps only an exact, case-sensitive match. For name "Acme", a registry
		// holding "Acme Ltd" and "Acme" returns both, and only "Acme" is returned.
		names.add("%" + name + "%");
		BulkResponse br = bqm.findOrganizations(null, names, null, null, null,
				null);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) {
			Collection orgs = br.getCollection();
			Iterator it = orgs.iterator();
			while (it.hasNext()) {
				Organization org1 = (Organization) it.next();
				if(org1.getName().getValue().equals(name))
					return org1;
			}			
		} else {
			connection.handleJAXRExceptions(br);
		}
		return null;
	}

	public Service findServiceByName(String name) throws JAXRException 
	{
		BusinessQueryManager bqm = connection.getBqm();
		List<String> names = new ArrayList<String>();
		names.add("%%");
		BulkResponse br = bqm.findOrganizations(null, names, null, null, null, null);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) 
		{
			Collection organizations = br.getCollection();
			Iterator it = organizations.iterator();

			while (it.hasNext()) 
			{
				Organization org1 = (Organization) it.next();
				Collection services = org1.getServices();
				Iterator it2 = services.iterator();

				while (it2.hasNext()) 
				{
					Service service = (Service) it2.next();
					// Returns the first service with this exact name, scanning organizations in
					// response order, so equal names in two organizations yield whichever comes
					// first.
					if(service.getName().getValue().equals(name))
						return service;
				}
			}
		} 
		else 
		{
			connection.handleJAXRExceptions(br);
		}     
		return null;
	}

	public Service findServiceByCompany(String name, Organization org1)throws JAXRException
	{
		// Makes no query through bqm; it only searches the services the given organization already
		// holds, so org1 must not be null.
		Collection services = org1.getServices();
		Iterator it2 = services.iterator();
		while (it2.hasNext()) 
		{
			Service service = (Service) it2.next();
			if(service.getName().getValue().equals(name))
				return service;
		}
		return null;
	}
}
