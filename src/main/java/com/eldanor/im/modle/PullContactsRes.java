/*
 * Result of pulling contacts: contact groups, contacts, dialogs and a block list, each held as a
 * Collection.
 */
package com.eldanor.im.modle;

import java.util.Collection;

/**
 * 拉取 联系人 的返回
 */
public class PullContactsRes {

    private Collection<ContactGroup> contactGroups;
    private Collection<Contact> contacts;
    private Collection<Dialog> dialogs;
    /**
     * Holds bare Long ids, not Contact objects.
     */
    private Collection<Long> blocklist;


    /**
     * Stores the given collections as passed, without copying or null checks, so later changes the
     * caller makes show through the getters.
     */
    public PullContactsRes(Collection<ContactGroup> contactGroups, Collection<Contact> contacts, Collection<Dialog> dialogs, Collection<Long> blocklist) {
        this.contactGroups = contactGroups;
        this.contacts = contacts;
        this.dialogs = dialogs;
        this.blocklist = blocklist;
    }

    public Collection<Long> getBlocklist() {
        return blocklist;
    }

    public Collection<ContactGroup> getContactGroups() {
        return contactGroups;
    }

    public Collection<Contact> getContacts() {
        return contacts;
    }

    public Collection<Dialog> getDialogs() {
        return dialogs;
    }

    public void setBlocklist(Collection<Long> blocklist) {
        this.blocklist = blocklist;
    }

    public void setContactGroups(Collection<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
    }

    public void setContacts(Collection<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setDialogs(Collection<Dialog> dialogs) {
        this.dialogs = dialogs;
    }

}
