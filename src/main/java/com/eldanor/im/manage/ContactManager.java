/*
 * Keeps an in-memory cache of contacts, contact groups, dialogs and blocked user ids, and turns
 * each contact operation into a protobuf request sent through SocketManager. Each request method
 * sends its message, takes the sequence number that sendRequest returns, and registers a callback
 * under it with CallBackManager. The response handler then updates the cached collections and
 * passes a result to the caller's callback. getContactList fills the cache from the server, waits
 * for MessageManager to fetch offline messages, computes unread counts on the executor, and only
 * then swaps the new collections in through init. The push methods apply server-sent changes to
 * the same maps directly.
 */
package com.eldanor.im.manage;

import android.text.TextUtils;

import ccim.protocol.Chat;
import ccim.protocol.ContactOuterClass;
import ccim.protocol.User;

import com.google.gson.Gson;
import com.google.protobuf.util.JsonFormat;
import com.eldanor.im.IMClient;
import com.eldanor.im.listener.ResultEventCallback;
import com.eldanor.im.modle.Contact;
import com.eldanor.im.modle.ContactGroup;
import com.eldanor.im.modle.ContactRequestsRes;
import com.eldanor.im.modle.Dialog;
import com.eldanor.im.modle.NetStatus;
import com.eldanor.im.modle.PullContactsRes;
import com.eldanor.im.modle.SearchRes;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

public class ContactManager {
    /**
     * The logger is named after IMClient, so this class's output goes to that shared logger.
     */
    private final Logger logger = Logger.getLogger(IMClient.class.getName());
    private SocketManager socketManager;

    private CallBackManager<ccim.protocol.Chat.ChatResponseMessage> callBackManager;
    private MessageManager messageManager;

    /**
     * Keyed by the contact's user id, which is the same key used in dialogs, so one id finds both
     * the contact and the dialog.
     */
    private HashMap<Long, Contact> contacts;//好友
    private HashMap<Long, ContactGroup> contactGroups;//好友分组
    /**
     * Keyed by the other user's id and holds both FRIEND and STRANGER dialogs; getContactList
     * replaces this map instance rather than mutating it.
     */
    private HashMap<Long, Dialog> dialogs;//好友会话
    /**
     * Changed locally only after the server confirms a block or unblock, or when a pull replaces
     * it.
     */
    private HashSet<Long> blocklist;//黑名单

    /**
     * Runs the unread-count pass in getContactList off the thread that delivers the
     * offline-message callback.
     */
    private ExecutorService executor;

    public ContactManager(SocketManager socketManager,
                          CallBackManager<ccim.protocol.Chat.ChatResponseMessage> callBackManager,
                          MessageManager messageManager, ExecutorService executor) {
        this.socketManager = socketManager;
        this.callBackManager = callBackManager;
        this.messageManager = messageManager;
        this.executor = executor;
        // Starts with four empty collections, so every read and push method can use the maps
        // before any pull from the server.
        init(new HashMap<Long, Contact>(), new HashMap<Long, ContactGroup>(), new HashMap<Long, Dialog>(), new HashSet<Long>());
    }

    /**
     * Replaces all four collections in one synchronized call, so a pull installs a complete new
     * set at once instead of changing the live maps entry by entry.
     */
    private synchronized void init(HashMap<Long, Contact> contacts,
                                   HashMap<Long, ContactGroup> contactGroups,
                                   HashMap<Long, Dialog> dialogs,
                                   HashSet<Long> blocklist) {

        this.contacts = contacts;
        this.contactGroups = contactGroups;
        this.dialogs = dialogs;
        this.blocklist = blocklist;
    }

    /**
     * Asks the server to add a user as a contact and leaves the cache unchanged; contacts enter it
     * through pushNewContact, checkContactReq or a pull.
     */
    public void addContact(Long userId, ResultEventCallback<Void> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Chat.AddContactRequest request = Chat.AddContactRequest.newBuilder()
                .setUserId(userId)
                .build();
        builder.setAddContactReq(request);
        // The returned sequence number is the key that matches the server's response to the
        // callback registered on the next line.
        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                // Success is reported only for a response that carries an add-contact result.
                if (message.hasAddContactRes()) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    public void blockContact(Long userId, ResultEventCallback<Void> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        User.BlockUserRequest blockUserRequest = User.BlockUserRequest
                .newBuilder()
                .setBlockedUserId(userId)
                .build();
        builder.setBlockUserReq(blockUserRequest);

        // Any response delivered for this sequence number is treated as success, whatever field it
        // carries.
        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                // The id enters the cached blocklist only after the server replies; adding an id
                // that is already blocked leaves the set unchanged.
                blocklist.add(userId);
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * 同意或者拒绝添加好友请求
     *
     * @param reqUserId
     * @param agree
     * @param callback
     */
    public void checkContactReq(Long reqUserId, boolean agree, ResultEventCallback<Void> callback) {
        // Sends the accept or reject decision for the contact request that reqUserId sent.
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Chat.CheckContactReqRequest request = Chat.CheckContactReqRequest.newBuilder()
                .setReqUserId(reqUserId)
                .setAccept(agree)
                .build();
        builder.setCheckContactReqReq(request);
        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage message) {
                if (message.hasCheckContactReqRes()) {
                    // The response carries the new contact as a protobuf message, which is read
                    // before the accept flag is checked.
                    ContactOuterClass.Contact resContact = message.getCheckContactReqRes().getNewContact();
                    try {
                        // Converts the protobuf contact to JSON with JsonFormat, then into the
                        // app's Contact model with Gson, so the model's fields are matched by
                        // their JSON names.
                        String json = JsonFormat.printer().print(resContact);
                        // Only an accepted request adds the contact to the cache, keyed by its
                        // contact user id; a rejection still reports success with null.
                        if (agree) {
                            Contact contact = new Gson().fromJson(json, Contact.class);
                            contacts.put(contact.getContactUserId(), contact);
                        }
                        callback.onSuccess(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Empties all four collections in place, so references already handed out by getBlocklist or
     * getDialogs see the cleared state as well.
     */
    public void clear() {
        contacts.clear();
        contactGroups.clear();
        dialogs.clear();
        blocklist.clear();
    }

    /**
     * 创建联系人分组
     *
     * @param groupName
     * @param callback
     */
    public void createContactGroup(String groupName, ResultEventCallback<Long> callback) {
        Chat.ChatRequestMessage.Builder builder = Chat.ChatRequestMessage.newBuilder();
        Chat.CreateContactGroupRequest request = Chat.CreateContactGroupRequest.newBuilder()
                .setName(groupName)
                .build();
        // The cache is not touched until the server replies with the id it assigned to the group.
        builder.setCreateContactGroupReq(request);
        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(Chat.ChatResponseMessage message) {
                if (message.hasCreateContactGroupRes()) {
                    // The server-assigned id is both the cache key and the value returned; for
                    // example, a reply of 42 stores 42 -> ContactGroup(42, groupName) and calls
                    // back with 42.
                    long groupId = message.getCreateContactGroupRes().getGroupId();
                    contactGroups.put(groupId, new ContactGroup(groupId, groupName));
                    callback.onSuccess(groupId);
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    public void deleteContact(Long userId, ResultEventCallback<Void> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        Chat.DeleteContactRequest request = Chat.DeleteContactRequest.newBuilder()
                .setContactUserId(userId)
                .build();
        builder.setDeleteContactReq(request);
        int seq = socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                // Drops both the contact and any dialog with that user, so a removed friend does
                // not linger in the dialog list; removing an absent key does nothing.
                contacts.remove(userId);
                dialogs.remove(userId);
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * 删除分组
     *
     * @param groupId
     * @param callback
     */
    public void deleteContactGroup(Long groupId, ResultEventCallback<Void> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        ContactOuterClass.DeleteContactGroupRequest request = ContactOuterClass.DeleteContactGroupRequest.newBuilder()
                .setContactGroupId(groupId)
                .build();
        builder.setDeleteContactGroupReq(request);
        // The group is removed locally only after the server confirms the deletion.
        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                contactGroups.remove(groupId);
                // Contacts in the deleted group are moved to group 0 rather than removed; for
                // example, a contact in group 7 ends up in group 0 after group 7 is deleted.
                // Setting a field on each value does not change the map's structure, so iterating
                // entrySet here is fine.
                for (HashMap.Entry<Long, Contact> entry : contacts.entrySet()) {
                    Contact contact = entry.getValue();
                    if (contact.getContactGroupId().equals(groupId)) {
                        contact.setContactGroupId(0L);
                    }
                }
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * 将黑名单列表单独提取出来
     * @return
     */
    public HashSet<Long> getBlocklist() {
        // Returns the live set, not a copy, so callers see later block and unblock changes until a
        // pull installs a new set through init.
        return blocklist;
    }

    /**
     * 获取联系人列表
     *
     * @param callback
     */
    public void getContactList(ResultEventCallback<PullContactsRes> callback, boolean isClearCache) {

        // Unless a refresh is forced, a non-empty contacts, groups or dialogs map is served
        // without a request; for example, a cache that holds one dialog and no contacts still
        // skips the network. The blocklist does not count toward this check, and a pull is sent
        // when all three maps are empty even if isClearCache is false.
        if ( !isClearCache
                && (contacts.size() > 0 || contactGroups.size() > 0 || dialogs.size() > 0) ) {
            // The values() views passed here are live views of the current maps, not snapshots.
            callback.onSuccess(new PullContactsRes(contactGroups.values(), contacts.values(), dialogs.values(), blocklist));
            return;
        }

        ccim.protocol.Chat.ChatRequestMessage.Builder messageBuilder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        Chat.PullContactsRequest request = Chat.PullContactsRequest.newBuilder().build();
        messageBuilder.setPullContactsReq(request);

        int seq = socketManager.sendRequest(messageBuilder);
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                if (message.hasPullContactsRes()) {
                    Chat.PullContactsResponse response = message.getPullContactsRes();
                    try {
                        // Goes through JSON so that Gson can fill PullContactsRes from field
                        // names; JsonFormat leaves out empty repeated fields by default, so an
                        // empty list from the server comes back from Gson as null.
                        String json = JsonFormat.printer().print(response);
                        PullContactsRes pullContactsRes = new Gson().fromJson(json, PullContactsRes.class);
                        // Fresh local collections shadow the fields of the same names, so the live
                        // cache stays untouched until the whole result, unread counts included, is
                        // ready.
                        HashMap<Long, Contact> contacts = new HashMap<>();
                        HashMap<Long, ContactGroup> contactGroups = new HashMap<>();
                        HashMap<Long, Dialog> dialogs = new HashMap<>();
                        HashSet<Long> blocklist = new HashSet<>();
                        // A missing list stays null after Gson parsing, and that section is
                        // skipped, leaving the new map empty.
                        if (pullContactsRes.getContacts() != null) {
                            for (Contact contact : pullContactsRes.getContacts()) {
                                // When two entries share a contact user id, the later one
                                // overwrites the earlier.
                                contacts.put(contact.getContactUserId(), contact);
                            }
                        }

                        if (pullContactsRes.getContactGroups() != null) {
                            for (ContactGroup contactGroup : pullContactsRes.getContactGroups()) {
                                contactGroups.put(contactGroup.getGroupId(), contactGroup);
                            }
                        }
                        if (pullContactsRes.getDialogs() != null) {
                            for (Dialog dialog : pullContactsRes.getDialogs()) {
                                dialogs.put(dialog.getContactUserId(), dialog);
                            }
                        }
                        if (pullContactsRes.getBlocklist() != null) {
                            // Duplicate ids in the server's blocklist collapse into a single set
                            // entry.
                            blocklist.addAll(pullContactsRes.getBlocklist());
                        }


                        // Offline messages are fetched first because the unread counts below come
                        // from MessageManager's record of those messages.
                        messageManager.getOfflineMessage(new ResultEventCallback<Void>() {
                            @Override
                            public void onSuccess(Void unused) {

                                /*
                                更新最新未读消息数
                                 */
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For each dialog, asks MessageManager for the offline
                                        // count for that user given the dialog's read message id;
                                        // a null count becomes 0.
                                        for (Long userIt : dialogs.keySet()) {
                                            Dialog dialog = dialogs.get(userIt);
                                            Long offlineCount = messageManager.getOfflineMessageCountByUserId(userIt, dialog.getReadMsgId());

                                            dialog.setUnreadCount(offlineCount == null ? 0 : offlineCount.longValue());

                                        }
                                        // Only now are the new collections installed, after which
                                        // the caller receives views over them.
                                        init(contacts, contactGroups, dialogs, blocklist);
                                        callback.onSuccess(new PullContactsRes(contactGroups.values(), contacts.values(), dialogs.values(), blocklist));
                                    }
                                });


                            }

                            // If fetching offline messages fails, the whole pull fails, the fresh
                            // collections are discarded and the previous cache stays in place.
                            @Override
                            public void onFailed(int code) {
                                /*
                                获取离线消息失败
                                 */
                                callback.onFailed(code);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code) {

                // A failed pull request also leaves the existing cache unchanged.
                callback.onFailed(code);
            }
        });
    }

    /**
     * 获取联系人申请列表
     *
     * @param callback
     */
    public void getContactReqList(ResultEventCallback<List<com.eldanor.im.modle.User>> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        Chat.ContactRequestsRequest request = Chat.ContactRequestsRequest.newBuilder().build();
        builder.setContactRequestsReq(request);
        int seq = socketManager.sendRequest(builder);
        // The result is built straight from the response and is never stored in this manager's
        // cache.
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                if (message.hasContactRequestsRes()) {
                    Chat.ContactRequestsResponse response = message.getContactRequestsRes();
                    try {
                        String json = JsonFormat.printer().print(response);
                        // Logs the whole response as JSON before parsing it into
                        // ContactRequestsRes, whose request list is what the caller receives.
                        logger.info(json);
                        ContactRequestsRes contactRequestsRes = new Gson().fromJson(json, ContactRequestsRes.class);
                        callback.onSuccess(contactRequestsRes.getRequests());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Returns the live map; once getContactList installs a new map, a reference taken earlier no
     * longer tracks the cache.
     */
    public HashMap<Long, Dialog> getDialogs() {
        return dialogs;
    }

    /**
     * Moves a contact into a group on the server, and then in the cache if that contact is
     * present.
     */
    public void moveContactGroup(Long groupId, Long userId, ResultEventCallback<Void> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        Chat.MoveContactGroupRequest request = Chat.MoveContactGroupRequest.newBuilder()
                .setContactGroupId(groupId)
                .setContactUserId(userId)
                .build();
        builder.setMoveContactGroupReq(request);

        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                if (message.hasMoveContactGroupRes()) {
                    // If the contact is not cached, the callback still reports success and only
                    // the local group id update is skipped.
                    Contact contact = contacts.get(userId);
                    if (contact != null) {
                        contact.setContactGroupId(groupId);
                    }

                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }


    /**
     * Applies a server-pushed presence change to the contact and to its dialog, whichever of them
     * exist; unknown ids are ignored.
     */
    public void pushContactNetStatus(long contactUserId, NetStatus netStatus) {
        Contact contact = contacts.get(contactUserId);
        if (contact != null) {
            contact.setNetStatus(netStatus);
        }
        Dialog dialog = dialogs.get(contactUserId);
        if (dialog != null) {
            dialog.setNetStatus(netStatus);
        }
    }

    /**
     * Has the same local effect as a successful deleteContact, but with no server round trip.
     */
    public void pushDeleteContact(long contactUserId) {
        contacts.remove(contactUserId);
        dialogs.remove(contactUserId);
    }

    /**
     * Adds or replaces the contact and upgrades any existing dialog with that user to FRIEND; it
     * never creates a dialog.
     */
    public void pushNewContact(Contact contact) {
        contacts.put(contact.getContactUserId(), contact);
        Dialog dialog = dialogs.get(contact.getContactUserId());
        if (dialog != null) {
            dialog.setDialogType(Dialog.DialogType.FRIEND);
        }
    }

    /**
     * Creates a dialog only when none exists for userId, so an existing dialog keeps its unread
     * count and other fields.
     */
    public void putContactDialog(Long userId, String userName) {

        if (!dialogs.containsKey(userId)) {
            Dialog dialog = new Dialog();
            dialog.setContactUserId(userId);
            Contact contact = contacts.get(userId);

            //说明这个社交用户属于好友
            if (contact != null) {

                // A friend's dialog copies its status, private id, extra data and name from the
                // cached contact, and the userName argument is ignored.
                dialog.setDialogType(Dialog.DialogType.FRIEND);
                dialog.setNetStatus(contact.getNetStatus());
                dialog.setPrivateId(contact.getPrivateId());
                dialog.setExtData(contact.getExtData());
                dialog.setContactUserName(contact.getContactUserName());

            } else {//如果这个社交用户不属于好友的话
                // A stranger's dialog takes only the given name; TextUtils.isEmpty treats both
                // null and "" as empty, and either leaves the name unset.
                dialog.setDialogType(Dialog.DialogType.STRANGER);
                if (!TextUtils.isEmpty(userName)) {
                    dialog.setContactUserName(userName);
                }

            }


            dialogs.put(dialog.getContactUserId(), dialog);
        }
    }

    /**
     * Unlike putContactDialog, this overwrites any existing dialog for the same user id.
     */
    public void putStrangerDialog(Dialog strangerDialog) {
        dialogs.put(strangerDialog.getContactUserId(), strangerDialog);
    }

    /**
     * Sends a report with a title and description about another user; nothing in the cache
     * changes.
     */
    public void reportIllegalUser(String illegalUserTitle, String illegalUserDesc, Long illegalUserId, ResultEventCallback<Void> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        Chat.ReportIllegalUserRequest request = Chat.ReportIllegalUserRequest.newBuilder()
                .setContent(illegalUserDesc)
                .setIllegalUserId(illegalUserId)
                .setTitle(illegalUserTitle)
                .build();
        builder.setReportIllegalUserReq(request);
        int seq = socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                if (message.hasReportIllegalUserRes()) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * 搜索用户
     *
     * @param userName
     * @param userId
     * @param page
     * @param size
     * @param callback
     */
    public void searchUser(String userName, long userId, int page, int size,
                           ResultEventCallback<SearchRes> callback) {
        // Page and size are passed to the server unchanged; the reply is turned into SearchRes
        // through the same JSON-then-Gson conversion used elsewhere.
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        Chat.SearchRequest searchRequest = Chat.SearchRequest.newBuilder()
                .setUsername(userName)
                .setUserId(userId)
                .setPage(page)
                .setSize(size)
                .build();
        builder.setSearchReq(searchRequest);
        int seq = socketManager.sendRequest(builder);
        this.callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                if (message.hasSearchRes()) {
                    ccim.protocol.Chat.SearchResponse searchResponse = message.getSearchRes();
                    try {
                        String json = JsonFormat.printer().print(searchResponse);
                        SearchRes searchRes = new Gson().fromJson(json, SearchRes.class);
                        callback.onSuccess(searchRes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Asks the server to unblock the user, then updates the cached blocklist once the reply
     * arrives.
     */
    public void unblockContact(Long userId, ResultEventCallback<Void> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        User.UnblockUserRequest request = User.UnblockUserRequest.newBuilder()
                .setBlockedUserId(userId)
                .build();
        builder.setUnblockUserReq(request);
        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                // Removing an id that is not in the blocklist leaves the set unchanged, and
                // success is still reported.
                blocklist.remove(userId);
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }

    /**
     * Sends new extra data in an update-user request; no cached contact or dialog is changed, and
     * success is reported only when the reply carries an update-user result.
     */
    public void updateUserRequest(String extData, ResultEventCallback<Void> callback) {
        ccim.protocol.Chat.ChatRequestMessage.Builder builder = ccim.protocol.Chat.ChatRequestMessage.newBuilder();
        User.UpdateUserRequest request = User.UpdateUserRequest.newBuilder()
                .setExtData(extData)
                .build();
        builder.setUpdateUserReq(request);
        int seq = socketManager.sendRequest(builder);
        callBackManager.addCallBack(seq, new ResultEventCallback<ccim.protocol.Chat.ChatResponseMessage>() {
            @Override
            public void onSuccess(ccim.protocol.Chat.ChatResponseMessage message) {
                if (message.hasUpdateUserRes()) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }
        });
    }
}
