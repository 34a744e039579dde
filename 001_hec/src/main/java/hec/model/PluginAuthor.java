/*
 * Holds a plugin author's organization, contact and address details and renders them as a small
 * HTML block for display. The constructor sets the organization, contact and phone, which have
 * getters but no setters; the remaining fields are filled one by one through setters.
 * getAuthorInfo reads every field and uses isNotEmpty to decide which lines to write.
 */
package hec.model;

public class PluginAuthor  {

	private String organization;
    private String organization2;
	private String contact;
	private String phone;
    private String addressLine1;
    private String addressLine2;
    private String city;
    private String state;
    private String zip;
    private String email;
    private String website;
    private String fax;

    public PluginAuthor(){}

    /**
     * Only organization, contact and phone are set here; every other field stays null until its
     * setter is called, and nothing can change these three afterwards.
     */
    public PluginAuthor(String org, String contact, String phone){
        this();
        this.organization = org;
        this.contact = contact;
        this.phone =phone;
    }



    public String getOrganization() {
        return organization;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

	/**
	 * Returns the organization alone, so an author built with the no-argument constructor yields
	 * null here.
	 */
	public String toString(){
		return organization;
	}

    public String getOrganization2() {
        return organization2;
    }

    public void setOrganization2(String organization2) {
        this.organization2 = organization2;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * Builds an HTML fragment with one line per non-empty field, each ending in a br tag, in a
     * fixed order: organization in a larger font, the second organization line slightly larger,
     * contact, both address lines, city line, phone, website, then email. Field values are
     * appended as they are.
     */
    public String getAuthorInfo(){
        StringBuilder buf = new StringBuilder();
        buf.append("<html>");
        //Write organization
        if (isNotEmpty(organization)){
            buf.append("<font size=+2>");
            buf.append(organization);
            buf.append("</font>");
            buf.append("<br>");
        }
        //Write organization2
        if (isNotEmpty(organization2)){
            buf.append("<font size=+1>");
            buf.append(organization2);
            buf.append("</font>");
            buf.append("<br>");
        }
        //contact
        if (isNotEmpty(contact)){
            buf.append(contact);
            buf.append("<br>");
        }
        //addressLine1
        if (isNotEmpty(addressLine1)){
            buf.append(addressLine1);
            buf.append("<br>");
        }
        //addressLine2
        if (isNotEmpty(addressLine2)){
            buf.append(addressLine2);
            buf.append("<br>");
        }
        //city state zip
        if (isNotEmpty(city)){
            buf.append(city);
            buf.append(", ");
            buf.append(state);
            buf.append(" ");
            buf.append(zip);
            buf.append("<br>");
        }
        // phone
        if (isNotEmpty(phone)){
            buf.append(phone);
            buf.append("<br>");
        }

        // web site
		if (isNotEmpty(website)) {
			// The website value is both the link target and its visible text.
			buf.append("<a href=\"" + website + "\">" + website + "</a>");
			buf.append("<br>");
		}
        //email
		if (isNotEmpty(email)) {
			buf.append("<a href=\"mailto:" + email + "\">" + email + "</a>");
			buf.append("<br>");
		}
        //end html
        buf.append("</html>");

        return buf.toString();
    }

    /**
     * Null and zero-length strings count as empty, but a string of only spaces counts as not
     * empty, so its line is still written.
     */
    private static boolean isNotEmpty(String astr){
        if (astr == null || astr.isEmpty()){
            return false;
        }
        return true;
    }
    
}
