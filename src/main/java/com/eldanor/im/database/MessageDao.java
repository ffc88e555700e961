/*
 * Room queries over the message table: lookups by id, counts of unreceived or channel messages,
 * replacing inserts, and deletes by exclude flag, private pair or channel.
 */
package com.eldanor.im.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.eldanor.im.modle.MessageContent;

import java.util.List;

@Dao
public interface MessageDao {

    @Query("SELECT * FROM message")
    List<MessageContent> getAll();

    @Query("SELECT * FROM message WHERE id=:id")
    MessageContent getMsgById(Long id);

    /**
     * Counts the pair's rows with is_received=0 whose type equals chatId.
     */
    @Query("SELECT COUNT(*) FROM message WHERE send_id=:userId AND receive_id=:receiveId AND type=:chatId AND is_received=0")
    Long selectOfflineCount(Long userId, Long receiveId, Long chatId);

    @Query("SELECT COUNT(*) FROM message WHERE chat_type=2")
    Long queryChannelCount();

    /**
     * An existing row with the same primary key is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MessageContent message);

    @Query("DELETE FROM message WHERE exclude=1")
    void deleteChanelEx();

    @Query("DELETE FROM message WHERE exclude=0")
    void deleteAllEx();

    /**
     * Returns the row with the highest id among those whose type is below the argument, or null if
     * none.
     */
    @Query("SELECT * FROM message WHERE id=(SELECT max(id) FROM message WHERE type<:type)")
    MessageContent getLastMsgById(long type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<MessageContent> messageContent);

    @Query("DELETE FROM message WHERE player_id=:sendId AND receive_id=:receiveId AND private_type=:type")
    void deletePrivateMsg(Long sendId, Long receiveId, Long type, Long chatId);

    @Query("DELETE FROM message WHERE chat_type=2 AND channel_id=:channelId")
    void deleteChannelMsg(Long sendId, Long receiveId, Long channelId, Long chatId);
}
