/*
 * Creates and saves registry entries through the life-cycle manager of the shared ConnectRegistry
 * instance. Each method builds JAXR info-model objects in memory, saves them as a one-element
 * collection in a single bulk call, and checks the response status. On failure the exceptions are
 * printed by handleJAXRExceptions and the method returns false or null. The pieces chain: an
 * Organization feeds createBusinessService, and a Concept from createConcept plus a Service feed
 * createBindingTemplate.
 */
package org.ow2.petals.tools.juddiAdmin.update;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.registry.BulkResponse;
import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.BusinessQueryManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.JAXRResponse;
import javax.xml.registry.infomodel.Classification;
import javax.xml.registry.infomodel.ClassificationScheme;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.EmailAddress;
import javax.xml.registry.infomodel.ExternalLink;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.PersonName;
import javax.xml.registry.infomodel.PostalAddress;
import javax.xml.registry.infomodel.Service;
import javax.xml.registry.infomodel.ServiceBinding;
import javax.xml.registry.infomodel.SpecificationLink;
import javax.xml.registry.infomodel.TelephoneNumber;
import javax.xml.registry.infomodel.User;

import org.ow2.petals.tools.juddiAdmin.Object.Contact;
import org.ow2.petals.tools.juddiAdmin.connection.ConnectRegistry;
import org.ow2.petals.tools.webadmin.util.WebConsoleConfigException;

public class UpdateRegistryImpl implements UpdateRegistry {

	private ConnectRegistry connection = ConnectRegistry.getConnection();

	public UpdateRegistryImpl() throws JAXRException, WebConsoleConfigException 
	{

	}

	public boolean createBusinessEntity(String name, String description,Contact contact) throws JAXRException 
	{
		// The organization is only built in memory here and sent in the single saveOrganizations
		// call below; nothing reaches the registry before that.
		Collection orgs = new ArrayList();
		BusinessLifeCycleManager blm = connection.getBlm();
		Organization org1 = blm.createOrganization(blm.createInternationalString(name));
		org1.setDescription(blm.createInternationalString(description));

		User user = blm.createUser();
		PersonName personName = blm.createPersonName(contact.getName());

		TelephoneNumber telephoneNumber = blm.createTelephoneNumber();
		telephoneNumber.setNumber(contact.getPhone());		

		// The contact's address fills only the first of the seven address arguments; the other six
		// are null.
		PostalAddress address = blm.createPostalAddress(contact.getAdresse(),null, null, null, null,null,null);				
		Collection postalAddresses = new ArrayList();
		postalAddresses.add(address);

		Collection emailAddresses = new ArrayList();
		EmailAddress emailAddress = blm.createEmailAddress(contact.getEmail());
		emailAddresses.add(emailAddress);

		Collection numbers = new ArrayList();
		numbers.add(telephoneNumber);

		// The person name, postal address, email and phone are all attached to one User, which
		// becomes the organization's primary contact.
		user.setPersonName(personName);				
		user.setPostalAddresses(postalAddresses);
		user.setEmailAddresses(emailAddresses);
		user.setTelephoneNumbers(numbers);	

		org1.setPrimaryContact(user);
		orgs.add(org1);

		BulkResponse br = blm.saveOrganizations(orgs);
		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) 
		{
			System.out.println("Organization Saved : " + org1.getName().getValue());
			return true;
		} 
		else 
			connection.handleJAXRExceptions(br);     

		return false;
	}

	public boolean createBusinessService(String name, String description, Organization org1)throws JAXRException 
	{
		BusinessLifeCycleManager blm = connection.getBlm();
		Service service = blm.createService(blm.createInternationalString(name));
		service.setDescription(blm.createInternationalString(description));
		// Linking the providing organization is what places the service under that business when
		// it is saved.
		service.setProvidingOrganization(org1);

		Collection services = new ArrayList();
		services.add(service);
		BulkResponse br = blm.saveServices(services);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) 
		{
			System.out.println("Service Saved : " + service.getName().getValue());
			return true;
		} 
		else 
			connection.handleJAXRExceptions(br);

		return false;
	}


	public boolean  createBindingTemplate(String name, String description,String acessURI, Concept wsdlConcept, Service service)throws JAXRException 
	{
		BusinessLifeCycleManager blm = connection.getBlm();
		ServiceBinding sb = blm.createServiceBinding();
		sb.setName(blm.createInternationalString(name));
		sb.setDescription(blm.createInternationalString(description));

		sb.setAccessURI(acessURI);
		SpecificationLink sl = blm.createSpecificationLink();
		// wsdlConcept is used as given; createConcept returns one that already carries its
		// registry key.
		sl.setSpecificationObject(wsdlConcept);      
		sb.addSpecificationLink(sl);			
		// The binding has no save of its own here: it is attached to the service, and the whole
		// service is saved again.
		service.addServiceBinding(sb);

		Collection services = new ArrayList();
		services.add(service);
		BulkResponse br = blm.saveServices(services);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) 
		{
			System.out.println("ServiceBinding Saved : " + sb.getName().getValue());
			return true;
		} 
		else 
			connection.handleJAXRExceptions(br);

		return false;
	}


	public boolean createTmodelService(String name, String description,String url, String urlDescription)throws JAXRException 
	{
		BusinessQueryManager bqm = connection.getBqm();
		BusinessLifeCycleManager blm = connection.getBlm();

		// With a null parent, name becomes the concept's name and description is passed as its
		// value.
		Concept wsdlConcept = blm.createConcept(null, name,description);

		// The concept is classified under the uddi-org:types scheme with the value wsdlSpec,
		// marking it as a WSDL description, and the external link points at url.
		ClassificationScheme scheme = bqm.findClassificationSchemeByName(null,"uddi-org:types");
		Classification wsdlSpecClassification = blm.createClassification(scheme,blm.createInternationalString("types"), "wsdlSpec");
		ExternalLink wsdlLink = blm.createExternalLink(url, urlDescription);

		Collection classifications = new ArrayList();
		classifications.add(wsdlSpecClassification);

		wsdlConcept.addClassifications(classifications);
		wsdlConcept.addExternalLink(wsdlLink);

		Collection coll = new ArrayList();
		coll.add(wsdlConcept);
		// Unlike createConcept, this method discards the saved concept and its key and reports
		// only success or failure.
		BulkResponse br = blm.saveConcepts(coll);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) 
		{
			return true;
		} 
		else 
			connection.handleJAXRExceptions(br);

		return false;
	}

	public Concept createConcept(String name, String description,String url, String urlDescription)throws JAXRException 
	{
		BusinessQueryManager bqm = connection.getBqm();
		BusinessLifeCycleManager blm = connection.getBlm();

		Concept wsdlConcept = blm.createConcept(null, name,description);

		// The build and save steps match createTmodelService; only the return value differs.
		ClassificationScheme scheme = bqm.findClassificationSchemeByName(null,"uddi-org:types");
		Classification wsdlSpecClassification = blm.createClassification(scheme,blm.createInternationalString("types"), "wsdlSpec");
		ExternalLink wsdlLink = blm.createExternalLink(url, urlDescription);

		Collection classifications = new ArrayList();
		classifications.add(wsdlSpecClassification);

		wsdlConcept.addClassifications(classifications);
		wsdlConcept.addExternalLink(wsdlLink);

		Collection coll = new ArrayList();
		coll.add(wsdlConcept);
		BulkResponse br = blm.saveConcepts(coll);

		if (br.getStatus() == JAXRResponse.STATUS_SUCCESS) 
		{
			// the registry's key comes back in the response, not on the saved object
			wsdlConcept.setKey((Key) br.getCollection().iterator().next());
			// Callers can pass this concept straight to createBindingTemplate, since its key is
			// now set.
			return wsdlConcept;
		} 
		else 
			connection.handleJAXRExceptions(br);

		// Null means the save failed and its exceptions have already been printed.
		return null;

	}

}
