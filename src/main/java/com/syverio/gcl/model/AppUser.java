/*
 * Data holder for an application user: a Person tagged with the AppUser type that adds a username,
 * password, email address and two security question and answer pairs. Each field is stored and
 * returned exactly as given by plain getters and setters.
 */
package com.syverio.gcl.model;

public class AppUser extends Person {

    /**
     * Single-constant enum implementing the PersonType marker; passing it to Person's constructor
     * is how the object records that it is an AppUser.
     */
    protected enum Type implements PersonType {
        AppUser;
    }

    private String username;
    private String password;
    private String emailAddress;
    private String securityQuestion1;
    private String securityQuestion2;
    private String securityAnswer1;
    private String securityAnswer2;

    /**
     * Delegates with id 0 to the id constructor, so the AppUser tag is applied on both paths.
     */
    public AppUser() {
        this(0);
    }

    public AppUser(long anId) {
        super(anId, Type.AppUser);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String aUsername) {
        this.username = aUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String aPassword) {
        this.password = aPassword;
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    public void setEmailAddress(String anEmailAddress) {
        this.emailAddress = anEmailAddress;
    }

    public String getSecurityQuestion1() {
        return this.securityQuestion1;
    }

    public void setSecurityQuestion1(String aSecurityQuestion1) {
        this.securityQuestion1 = aSecurityQuestion1;
    }

    public String getSecurityQuestion2() {
        return this.securityQuestion2;
    }

    public void setSecurityQuestion2(String aSecurityQuestion2) {
        this.securityQuestion2 = aSecurityQuestion2;
    }

    public String getSecurityAnswer1() {
        return this.securityAnswer1;
    }

    public void setSecurityAnswer1(String aSecurityAnswer1) {
        this.securityAnswer1 = aSecurityAnswer1;
    }

    public String getSecurityAnswer2() {
        return this.securityAnswer2;
    }

    public void setSecurityAnswer2(String aSecurityAnswer2) {
        this.securityAnswer2 = aSecurityAnswer2;
    }
}
