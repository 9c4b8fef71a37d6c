/*
 * Struts action behind the UDDI "add service" page, with two branches chosen by submitType. Both
 * branches build a fresh "juddiAddPetalsServiceDisplay" form from the module configuration and
 * store it as a request attribute for the page to render. The organization-change branch only
 * carries the chosen organization over. The OK branch uses JAXR to find the organization and its
 * service, then registers a WSDL interface concept and a binding template for that service.
 * Failures are written to the session's info bean and logged, and the forward returned is always
 * "success".
 */
package org.ow2.petals.tools.webadmin.ui.juddi;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Concept;
import javax.xml.registry.infomodel.Organization;
import javax.xml.registry.infomodel.Service;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.action.DynaActionFormClass;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.ModuleUtils;
import org.apache.struts.validator.DynaValidatorForm;
import org.ow2.petals.tools.juddiAdmin.search.SearchRegistry;
import org.ow2.petals.tools.juddiAdmin.search.SearchRegistryImpl;
import org.ow2.petals.tools.juddiAdmin.update.UpdateRegistry;
import org.ow2.petals.tools.juddiAdmin.update.UpdateRegistryImpl;
import org.ow2.petals.tools.webadmin.ui.infra.action.JuddiAction;
import org.ow2.petals.tools.webadmin.ui.infra.bean.InfoBean;
import org.ow2.petals.tools.webadmin.ui.infra.session.AdminSession;
import org.ow2.petals.tools.webadmin.util.WebConsoleConfigException;

/**
 * Submit a PEtALS service.
 */
public class SubmitPetalsService extends JuddiAction {
    /**
     * Label handed to fillInfoBeanWithExceptionMessage in every catch branch, naming the operation
     * that failed.
     */
    private static final String actionTitle = "submit PEtALS service";
    
    /**
     * submitType value meaning the form was posted because the organization choice changed, not by
     * the OK button; it is compared ignoring case, and a null submitType goes to the OK branch.
     */
    private static String CHANGE_ORGANIZATION_SUBMIT = "1";

    /** the logger */
    final Logger log = Logger.getLogger(SubmitPetalsService.class);

    /**
     * Reads the submitted form, branches on submitType and always ends on the "success" forward,
     * whether the registry calls succeed or fail.
     */
    @Override
    public ActionForward executeJuddiAuthentified(final ActionMapping iActionMapping,
            final ActionForm iActionForm, final HttpServletRequest iServletRequest,
            final HttpServletResponse iServletResponse) {
        
        // The mapping must bind a DynaValidatorForm here; any other form type throws
        // ClassCastException, which none of the catches below handle.
        final DynaValidatorForm form = (DynaValidatorForm) iActionForm;	
        final AdminSession adminSession = AdminSession.getAdminSession(iServletRequest.getSession());
        // The menu is recorded in the session before any branch runs, so error paths keep the same
        // selection.
        adminSession.setSelectedMenu(AdminSession.JUDDI_ADMINISTRATION);
        
        // These three values are read up front because the OK branch copies them into the new
        // display form.
        final String component = (String) form.get("component");
        final String server = (String) form.get("server");
        final String submitType = (String) form.get("submitType");
        
        try {
            
            // Builds an empty instance of the display form bean from the module's configuration
            // instead of reusing the submitted form; newInstance can throw IllegalAccessException
            // or InstantiationException, both caught below.
            final ModuleConfig moduleConfig = ModuleUtils.getInstance().getModuleConfig(iServletRequest);
            final FormBeanConfig formConfig = moduleConfig.findFormBeanConfig("juddiAddPetalsServiceDisplay");
            final DynaActionFormClass dynaClass = DynaActionFormClass.createDynaActionFormClass(formConfig);
            final DynaActionForm displayForm = (DynaActionForm) dynaClass.newInstance();
            
            // Example: with submitType "1", only "organization" is copied into "organization2" and
            // nothing is written to the registry.
            if (CHANGE_ORGANIZATION_SUBMIT.equalsIgnoreCase(submitType)) {
                // First call
                // just set selected organization
                displayForm.set("organization2", form.get("organization"));
                iServletRequest.setAttribute("juddiAddPetalsServiceDisplay", displayForm);                
            } else {
                // Ok button
                final String organization = (String) form.get("organization");
                
                final String service = (String) form.get("service");
                
                final String bindingName = (String) form.get("bindingName");
                
                final String bindingAccessUrl = (String) form.get("bindingAccessUrl");
                
                final String bindingDescription = (String) form.get("bindingDescription");
                
                final String bindingWsdlUrl = (String) form.get("bindingWsdlUrl");
                
                final String interfaceWsdlDescription = (String) form.get("interfaceWsdlDescription");
                
                final SearchRegistry search = new SearchRegistryImpl();
                
                final UpdateRegistry update = new UpdateRegistryImpl();
                
                // The service is looked up by name within the organization found by name, so both
                // must already exist; lookups and creation report registry failures as
                // JAXRException.
                final Organization org = search.findOrganizationByName(organization);
                
                final Service svc = search.findServiceByCompany(service, org);
                
                // Example: service "Billing" gives a concept named "BillingInterface" that holds
                // the WSDL URL. The concept is created first because the binding template built
                // next refers to it and is attached to the found service.
                final Concept wsdlInterface = update.createConcept(service + "Interface", interfaceWsdlDescription,
                        bindingWsdlUrl, null);
                
                update.createBindingTemplate(bindingName, bindingDescription, bindingAccessUrl, wsdlInterface, svc);

                // Set only after createBindingTemplate returns; an exception above skips straight
                // to a catch.
                this.fillInfoBean(adminSession, "PEtALS Service successfully added", InfoBean.SUCCESS_MESSAGE);
                
                // Carries component, server and submitType into the fresh display form so the
                // redisplayed page keeps its context.
                displayForm.set("component", component);
                displayForm.set("server", server);
                displayForm.set("submitType", submitType);
                // Resets the submitted form to the mapping's initial values, clearing the entered
                // fields for the next entry.
                form.initialize(iActionMapping);
                
                iServletRequest.setAttribute("juddiAddPetalsServiceDisplay", displayForm);
            }
        } catch (JAXRException e) {
            // Each catch only reports and logs, then falls through to the common return, so the
            // display form attribute may be left unset.
            this.fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't submit PEtALS service", e);
        } catch (IllegalAccessException e) {
            this.fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't submit PEtALS service", e);
        } catch (InstantiationException e) {
            this.fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't submit PEtALS service", e);
        } catch (WebConsoleConfigException e) {
            this.fillInfoBeanWithExceptionMessage(adminSession, actionTitle, e.getMessage());
            log.error("Error : can't submit PEtALS service", e);
        }
        
        return iActionMapping.findForward("success");
    }
}
