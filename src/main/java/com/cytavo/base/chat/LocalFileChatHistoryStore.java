/*
 * Keeps the chat history in gzip-compressed JSON files in a chat subdirectory of the app cache:
 * one index file for the recent conversations, plus one c_<cid> file of messages per conversation.
 * Two Guava LoadingCaches read from disk lazily. conversationLoader holds the single index under
 * SYNC_KEY, and messageLoader holds message lists by cid. The store* methods drop legacy entries,
 * update memory, then delete and rewrite the matching file. Read and parse failures are logged and
 * become null or empty results, and unparseable message files are deleted.
 */
package com.cytavo.base.chat;

import android.content.Context;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;
import com.google.common.io.FileWriteMode;
import com.google.common.io.Files;
import com.cytavo.base.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads/saves chat history data from/to disk.
 */
class LocalFileChatHistoryStore implements ChatHistoryStore {

    private static final String TAG = "LocalFileChatHistoryStore";
    private static final String CONVERSATIONS_JSON = "conv.json";
    private static final String CHAT_MESSAGES_PREFIX = "c_";
    private static final String CHAT_CACHE_DIR = "chat";
    /**
     * Controls both the .gz filename suffix and the gzip stream wrapping, so reads and writes stay
     * matched.
     */
    private static final boolean GZIP_ENABLED = true;
    /**
     * The only key ever used with conversationLoader, so that cache holds at most one index.
     */
    private static final String SYNC_KEY = "sync";

    private final Context context;
    /**
     * Set by the first loadConversations call whether or not loading succeeds, so the index file
     * is read from disk at most once per instance.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private RecentConversations recentConversations;

    LocalFileChatHistoryStore(Context context) {
        this.context = context;
    }

    @Override
    public RecentConversations loadConversations() {
        // getAndSet lets only the first caller run the load. Every later call returns whatever
        // recentConversations holds, which may be null.
        if (!initialized.getAndSet(true)) {
            try {
                // The loader returns null when the file is missing or unreadable. LoadingCache
                // rejects a null with an exception, and the catch below turns that into a null
                // index.
                recentConversations = conversationLoader.get(SYNC_KEY);
            } catch (Throwable e) {
                Log.d(TAG, "Error initializing local conversations", e);
            }
        }
        return recentConversations;
    }

    @Override
    public void storeConversations(RecentConversations recentConversations) {
        // A null map is replaced first, so the copy and filter below always have a map to work on.
        if (recentConversations.conversations == null) {
            recentConversations.conversations = Maps.newHashMap();
        }
        // Filtering a fresh HashMap copy means iterator removal works whatever map type the caller
        // supplied. The filtered copy then replaces the map on the caller's object.
        recentConversations.conversations = filterOutLegacyConversations(Maps.newHashMap(recentConversations.conversations));
        this.recentConversations = recentConversations;
        // The whole index file is rewritten on every store.
        writeConversationIndexToDiskInternal();
    }

    private static Map<String, ConversationMetadata> filterOutLegacyConversations(final Map<String, ConversationMetadata> map) {
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            if (map.get(iterator.next()).isLegacy()) {
                // Removal through the key-set iterator also removes the entry from the backing
                // map.
                iterator.remove();
            }
        }
        return map;
    }

    private static List<Message> filterOutLegacyMessages(final List<Message> messages) {
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isLegacy()) {
                iterator.remove();
            }
        }
        return messages;
    }

    @Override
    public List<Message> loadMessages(String cid) {
        try {
            // initLocalMessages returns null when a file fails to parse, and the cache rejects
            // that with an exception. This catch then deletes the file and returns an empty list,
            // so the next call finds no file and caches an empty list.
            return messageLoader.get(cid);
        } catch (Throwable e) {
            try {
                deleteMessagesFromDisk(cid);
            } catch (Throwable e1) {
                Log.d(TAG, "Error deleting local data", e1);
            }
            return Collections.emptyList();
        }
    }

    @Override
    public void storeMessages(String cid, List<Message> messages) {
        // Copying into a LinkedList leaves the caller's list untouched, and iterator removal works
        // even if the input list is immutable.
        messages = filterOutLegacyMessages(Lists.newLinkedList(messages));
        // The cache is updated before the empty check. An empty list therefore replaces the cached
        // messages, but any file already on disk is left as it is.
        messageLoader.put(cid, messages);
        if (messages.isEmpty()) {
            return;
        }
        try {
            writeConversationToDisk(cid, messages);
        } catch (Exception e) {
            Log.d(TAG, "Error writing conversation to disk", e);
        }
    }

    @Override
    public void deleteConversation(String cid) {
        // The disk file, the index entry and the cache entry are all removed before the index is
        // rewritten. When no index is loaded, getMetadata gives an empty map and
        // writeConversationIndexToDiskInternal writes nothing.
        deleteMessagesFromDisk(cid);
        getMetadata().remove(cid);
        messageLoader.invalidate(cid);
        writeConversationIndexToDiskInternal();
    }

    private Map<String, ConversationMetadata> getMetadata() {
        if (recentConversations == null || recentConversations.conversations == null) {
            return Collections.emptyMap();
        }
        return recentConversations.conversations;
    }

    /**
     * Per-cid message cache with no size or time limit. An entry is read from its c_<cid>.json.gz
     * file on first access.
     */
    private final LoadingCache<String, List<Message>> messageLoader = CacheBuilder.newBuilder()
            .build(new CacheLoader<String, List<Message>>() {
                @Override
                public List<Message> load(final String cid) throws Exception {
                    return initLocalMessages(cid);
                }

                private List<Message> initLocalMessages(String cid) {
                    Log.d(TAG, "Initializing local messages for cid: " + cid);
                    File rootCacheDir = getChatCacheDir(context);
                    if (rootCacheDir == null) {
                        // A missing cache directory or a missing file both yield an empty list,
                        // which the cache keeps.
                        return Collections.emptyList();
                    }
                    File file = new File(rootCacheDir, getJsonFilename(CHAT_MESSAGES_PREFIX + cid + ".json"));
                    if (!file.exists()) {
                        return Collections.emptyList();
                    }
                    List<Message> messages = null;
                    final String localFileContents;
                    try {
                        localFileContents = readFileFromDisk(file);
                    } catch (IOException e) {
                        Log.d(TAG, "Error reading file from disk: " + file.toString(), e);
                        return Collections.emptyList();
                    }
                    try {
                        messages = ChatHistoryUtil.parseMessages(localFileContents);
                    } catch (JSONException e) {
                        Log.d(TAG, "Error parsing local json, going to delete local messages", e);
                        try {
                            deleteMessagesFromDisk(cid);
                        } catch (Throwable e1) {
                            Log.d(TAG, "Error deleting local messages", e1);
                        }
                    }
                    // This is null after a parse error; loadMessages handles that case.
                    return messages;
                }
            });

    private void deleteMessagesFromDisk(String cid) {
        File cacheDir = getChatCacheDir(context);
        if (cacheDir == null) {
            return;
        }
        File file = new File(cacheDir, getJsonFilename(CHAT_MESSAGES_PREFIX + cid + ".json"));
        if (!file.exists()) {
            return;
        }
        Log.d(TAG, "Deleting cached file for cid: " + cid);
        file.delete();
    }

    private static File getChatCacheDir(final Context context) {
        File cacheDir = context.getCacheDir();
        // Returns null when the app cache directory is missing or the chat subdirectory can't be
        // created. Callers that check for null skip their work.
        if (cacheDir == null || !cacheDir.exists()) {
            return null;
        }
        File rootCacheDir = new File(cacheDir, CHAT_CACHE_DIR);
        if (!rootCacheDir.exists() && !rootCacheDir.mkdir()) {
            return null;
        }
        return rootCacheDir;
    }

    /**
     * Holds the single index loaded under SYNC_KEY. The removal listener only logs.
     */
    private final LoadingCache<String, RecentConversations> conversationLoader = CacheBuilder.newBuilder()
            .removalListener(new RemovalListener<String, RecentConversations>() {
                @Override
                public void onRemoval(final RemovalNotification<String, RecentConversations> notification) {
                    Log.d(TAG, "Conversation index stale, will be reloaded next time it's used");
                }
            })
            .build(new CacheLoader<String, RecentConversations>() {
                @Override
                public RecentConversations load(final String key) throws Exception {
                    try {
                        // Any failure becomes null, which LoadingCache.get reports to
                        // loadConversations as an exception.
                        return initializeLocalCache();
                    } catch (Throwable e) {
                        Log.e(TAG, "Error initializing local cache", e);
                        return null;
                    }
                }

                private RecentConversations initializeLocalCache() {
                    File rootCacheDir = getChatCacheDir(context);
                    if (rootCacheDir == null) {
                        return null;
                    }
                    File file = new File(rootCacheDir, getJsonFilename(CONVERSATIONS_JSON));
                    if (!file.exists()) {
                        return null;
                    }
                    final String localFileContents;
                    try {
                        localFileContents = readFileFromDisk(file);
                    } catch (IOException e) {
                        Log.d(TAG, "Error reading file: " + file.toString(), e);
                        return null;
                    }
                    try {
                        return ChatHistoryUtil.parseRecentConversations(localFileContents);
                    } catch (IOException e) {
                        Log.d(TAG, "Error reading recent conversations file", e);
                        return null;
                    }
                }

            });

    private void writeConversationIndexToDiskInternal() {
        // Nothing is written until an index has been loaded or stored.
        if (recentConversations == null) {
            return;
        }
        File cacheDir = getChatCacheDir(context);
        if (cacheDir == null) {
            return;
        }
        final JSONObject jsonObject;
        try {
            jsonObject = toJSON(recentConversations);
        } catch (JSONException e) {
            Log.e(TAG, "Error converting local conversations to json, not good");
            return;
        }
        if (jsonObject == null) {
            return;
        }
        File file = new File(cacheDir, getJsonFilename(CONVERSATIONS_JSON));
        String writeValue = jsonObject.toString();
        try {
            // The old file is deleted first because writeFileToDisk opens files in append mode.
            // Otherwise the new gzip data would be added after the old content.
            if (file.exists()) {
                file.delete();
            }
            writeFileToDisk(file, writeValue);
        } catch (IOException e) {
            Log.e(TAG, "Error saving chat history to disk, bummer!", e);
        }

        Log.d(TAG, "Successfully wrote conversations to disk, sweet!");
    }

    private static JSONObject toJSON(final RecentConversations recentConversations) throws JSONException {
        final JSONObject rootObject = new JSONObject();
        rootObject.put("req_id", recentConversations.reqId);
        final JSONArray conversations = new JSONArray();
        // Only the map values are written. Each value carries its own cid, so the keys are not
        // stored separately.
        for (String cid : recentConversations.conversations.keySet()) {
            conversations.put(toJSON(recentConversations.conversations.get(cid)));
        }
        rootObject.put("conversations", conversations);
        return rootObject;
    }

    /**
     * Null string fields are left out rather than written as JSON null. unread_local is left out
     * while it is negative, which means while it is at its -1 default.
     */
    private static JSONObject toJSON(ConversationMetadata meta) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("cid", meta.getCid());
        object.put("toLower", meta.getToLower());
        object.put("ts", meta.getTs());
        object.put("unread", meta.getUnread());
        if (meta.getLastRead() != null) {
            object.put("last_read_id", meta.getLastRead());
        }
        if (meta.getLastId() != null) {
            object.put("last_id", meta.getLastId());
        }
        if (meta.getLastMessage() != null) {
            object.put("last_message", ChatHistoryUtil.toJSON(meta.getLastMessage()));
        }
        if (meta.getUnreadLocal() >= 0) {
            object.put("unread_local", meta.getUnreadLocal());
        }
        if (meta.getLastReceivedId() != null) {
            object.put("last_received_id", meta.getLastReceivedId());
        }
        if (meta.getLastDeletedId() != null) {
            object.put("last_deleted_id", meta.getLastDeletedId());
        }
        return object;
    }

    private static String getJsonFilename(final String filename) {
        return filename + (GZIP_ENABLED ? ".gz" : "");
    }

    private static void writeFileToDisk(final File file, final String stringToWrite) throws IOException {
        // Because of APPEND mode, callers must remove the old file first, as both writers here do.
        final OutputStream byteSink = Files.asByteSink(file, FileWriteMode.APPEND).openStream();
        OutputStream outputStream = byteSink;
        if (GZIP_ENABLED) {
            // Closing the gzip stream writes its trailer and also closes the underlying file
            // stream.
            outputStream = new GZIPOutputStream(byteSink);
        }
        try {
            // Text is encoded as UTF-8, matching the decoding in readFileFromDisk.
            outputStream.write(stringToWrite.getBytes("UTF-8"));
        } finally {
            outputStream.close();
        }
    }

    private static String readFileFromDisk(final File file) throws IOException {
        final InputStream byteSource = Files.asByteSource(file).openStream();
        InputStream inputStream = byteSource;
        if (GZIP_ENABLED) {
            try {
                // The GZIPInputStream constructor reads the gzip header and throws IOException on
                // a file that is not gzip. The raw stream is therefore closed here before the
                // exception is rethrown.
                inputStream = new GZIPInputStream(byteSource);
            } catch (IOException e) {
                byteSource.close();
                throw e;
            }
        }
        try {
            return new String(ByteStreams.toByteArray(inputStream), "UTF-8");
        } finally {
            try {
                inputStream.close();
                // Closing the gzip stream already closes byteSource, so the second close has no
                // further effect.
                byteSource.close();
            } catch (Throwable e) {
                Log.d(TAG, "Error closing input streams, not good", e);
            }
        }
    }

    private void writeConversationToDisk(final String cid, final Iterable<Message> messages) throws Exception {
        Log.d(TAG, "Writing messages to disk for cid: " + cid);

        File cacheDir = getChatCacheDir(context);
        if (cacheDir == null) {
            return;
        }

        File file = new File(cacheDir, getJsonFilename(CHAT_MESSAGES_PREFIX + cid + ".json"));
        if (file.exists()) {
            file.delete();
        }
        writeFileToDisk(file, ChatHistoryUtil.toJSON(messages).toString());
    }

    @Override
    public void clear() {
        // initialized is not reset here. After clear, loadConversations keeps returning null until
        // storeConversations sets a new index.
        recentConversations = null;
        conversationLoader.invalidateAll();
        messageLoader.invalidateAll();
        try {
            clearLocalFileCache();
            Log.d(TAG, "Successfully wiped file cache");
        } catch (Throwable e) {
            Log.d(TAG, "Error clearing local file cache", e);
        }
    }

    private void clearLocalFileCache() throws Exception {
        File cacheDir = getChatCacheDir(context);
        // Deletes each file in the chat directory, which covers both the index file and every c_
        // message file.
        File[] files = cacheDir.listFiles();
        for (File file : files) {
            file.delete();
        }
    }
}
