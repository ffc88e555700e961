/*
 * Plain holder for the resource configuration that ResourceConfig applies to its static URLs and
 * stores in preferences as Gson JSON. Gson matches JSON keys to these field names, so renaming a
 * field stops previously saved configurations from filling it.
 */
package com.solririo.helper.bean;

public class ResourceConfigBean {

    /**
     * Copied to ResourceConfig.DATA_FUNCTION_URL when non-empty.
     */
    private String dateInterfaceUrl;
    private String id;
    /**
     * Copied to ResourceConfig.SDK_FUNCTION_URL when non-empty.
     */
    private String mainSubjectUrl;
    private String origin;
    /**
     * Copied to PRIVACY_URL when non-empty, as userAgreementUrl is to USER_AGREEMENT_URL.
     */
    private String privateAgreementUrl;
    private String userAgreementUrl;
    private String uuid;


    public String getDateInterfaceUrl() {
        return dateInterfaceUrl;
    }

    public String getId() {
        return id;
    }

    public String getMainSubjectUrl() {
        return mainSubjectUrl;
    }

    public String getOrigin() {
        return origin;
    }

    public String getPrivateAgreementUrl() {
        return privateAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDateInterfaceUrl(String dateInterfaceUrl) {
        this.dateInterfaceUrl = dateInterfaceUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMainSubjectUrl(String mainSubjectUrl) {
        this.mainSubjectUrl = mainSubjectUrl;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setPrivateAgreementUrl(String privateAgreementUrl) {
        this.privateAgreementUrl = privateAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
