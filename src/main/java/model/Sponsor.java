/*
 * Holds one sponsor's display data: name, image and thumbnail, website, contact number and contact
 * name, description, company profile, phone and designation. These ten fields are assigned only in
 * the constructor and read through getters; there are no setters.
 */
package model;

public class Sponsor {

    private String sponsor;
    private String image;
    private String thumbnail;
    private String website;
    private String contactNo;
    private String description;
    private String contactName;
    private String companyProfile;
    /**
     * phone is a field of its own, separate from contactNo; each getter returns its own value.
     */
    private String phone;
    private String designation;

    /**
     * The parameters are positional and mostly strings, so a swapped pair compiles without error.
     * Callers must keep this exact order.
     */
    public Sponsor(int id, String ordering, String sponsor, String image, String thumbnail, String website,
                   String contactNo, String description, String contactName, String contactPhone,
                   String descriptionText, String companyProfile, String phone, String companyProfileText,
                   String designation) {
        this.sponsor = sponsor;
        this.image = image;
        this.thumbnail = thumbnail;
        this.website = website;
        this.contactNo = contactNo;
        this.description = description;
        this.contactName = contactName;
        this.companyProfile = companyProfile;
        this.phone = phone;
        this.designation = designation;
    }

    public String getSponsor() {
        return sponsor;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getWebsite() {
        return website;
    }

    public String getContactNo() {
        return contactNo;
    }

    public String getDescription() {
        return description;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCompanyProfile() {
        return companyProfile;
    }

    public String getPhone() {
        return phone;
    }

    public String getDesignation() {
        return designation;
    }
}
