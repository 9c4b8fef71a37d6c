/*
 * Holds one organization contact's name, address, email and phone, all set once by the constructor
 * and read back through getters, with no setters.
 */
package org.ow2.petals.tools.juddiAdmin.Object;

/**
 * The primary contact of an organization published to the registry.
 */
public class Contact
{
	private String name;

	private String adresse;

	private String email;

	private String phone;

	/**
	 * Stores each argument as given: no argument is checked, so a null is kept and later returned
	 * by its getter.
	 */
	public Contact(final String name, final String adresse, final String email, final String phone)
	{
		this.name = name;
		this.adresse = adresse;
		this.email = email;
		this.phone = phone;
	}

	public String getName()
	{
		return name;
	}

	public String getAdresse()
	{
		return adresse;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPhone()
	{
		return phone;
	}
}
