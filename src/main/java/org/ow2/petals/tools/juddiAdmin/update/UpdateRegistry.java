/*
 * Declares the write operations for the registry: creating a business entity with its contact, a
 * service under an organization, a binding with an access URI for a service, and a WSDL concept
 * (tModel). The boolean methods report whether the save succeeded, while createConcept returns the
 * saved concept itself.
 */
package org.ow2.petals.tools.juddiAdmin.update;

import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.ow2.petals.tools.juddiAdmin.Object.Contact;

public interface UpdateRegistry {

	public boolean createBusinessEntity(String name, String description, Contact contact) throws JAXRException;
	
	public boolean createBusinessService(String name, String description,Organization org) throws JAXRException ;
	
	public boolean createBindingTemplate(String name, String description,String acessURI, Concept wsdlConcept, Service service)throws JAXRException;
	
	public boolean createTmodelService(String name, String description,String url, String urlDescription)throws JAXRException;
	
	public Concept createConcept(String name, String description,String url, String urlDescription)throws JAXRException;
}
