/*
 * Delivers contacts, contact groups and dialogs together on success; onFailed defaults to doing
 * nothing, so implementing it is optional.
 */
package com.eldanor.im.listener;

import com.eldanor.im.modle.Contact;
import com.eldanor.im.modle.ContactGroup;
import com.eldanor.im.modle.Dialog;

import java.util.Collection;

public interface ContactsCallBack {
    void onSuccess(Collection<Contact> contacts,Collection<ContactGroup> groups,Collection<Dialog> dialogs);
    default void onFailed(int errorCode){
    };
}
