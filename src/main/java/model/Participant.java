/*
 * Holds one contact's name, phone, email and role as strings, assigned only in the constructor and
 * read through getters; there are no setters, so an instance does not change after creation.
 */
package model;

public class Participant {

    private String name;
    private String phone;
    private String email;
    private String role;

    public Participant(String id, String name, String phone, String email, String role) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.role = role;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getRole() {
        return role;
    }
}
