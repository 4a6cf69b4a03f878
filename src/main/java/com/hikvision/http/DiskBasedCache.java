/*
 * Keeps cached HTTP responses as one file per key, with an in-memory map of key to file size and a
 * running total used to keep disk use under 90% of the bound. initialize must run first so the map
 * reflects the files already on disk; get answers only keys in the map. Each file holds a magic
 * number, the key, the ETag, three timestamps, the headers and the body, with strings as
 * length-prefixed UTF-8, and put and get must write and read these fields in the same order. All
 * public methods are synchronized on the cache.
 */
package com.hikvision.http;

import com.hikvision.http.base.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A {@link Cache} keeping one file per entry in a directory, bounded in total size: the least
 * recently used entries are dropped first.
 */
public class DiskBasedCache implements Cache {

    /**
     * 5 MiB is 5,242,880 bytes; this is both the total bound and the largest length readBytes
     * accepts.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;

    /**
     * Written at the start of every file; files without it are treated as foreign and deleted.
     */
    private static final int CACHE_MAGIC = 0x20150306;

    /** key -> size of its file, in access order */
    private final Map<String, Long> entries = new LinkedHashMap<String, Long>(16, .75f, true);

    /**
     * The sum of the sizes in entries, kept in step only through putSize and removeSize.
     */
    private long totalSize = 0;

    private final File rootDirectory;

    private final int maxCacheSizeInBytes;

    public DiskBasedCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
        this.maxCacheSizeInBytes = DEFAULT_DISK_USAGE_BYTES;
    }

    @Override
    public synchronized void initialize() {
        // A missing directory is created and there is nothing to load.
        if (!rootDirectory.exists()) {
            rootDirectory.mkdirs();
            return;
        }
        File[] files = rootDirectory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                if (in.readInt() != CACHE_MAGIC) {
                    throw new IOException("not a cache file");
                }
                // Only the magic number and key are read here; the file length, headers included,
                // becomes the entry's size.
                putSize(readString(in), file.length());
            } catch (IOException e) {
                // Unreadable or foreign files are deleted so they neither take space nor get read
                // later.
                file.delete();
            } finally {
                closeQuietly(in);
            }
        }
    }

    @Override
    public synchronized Entry get(String key) {
        if (!entries.containsKey(key)) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(getFileForKey(key))));
            // The key stored in the file is checked because different keys can map to the same
            // file name.
            if (in.readInt() != CACHE_MAGIC || !key.equals(readString(in))) {
                throw new IOException("cache file of another key");
            }
            Entry entry = new Entry();
            // Fields are read in the order put writes them; changing one side without the other
            // makes every file unreadable.
            entry.etag = in.readBoolean() ? readString(in) : null;
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < headerCount; i++) {
                headers.put(readString(in), readString(in));
            }
            entry.responseHeaders = headers;
            entry.data = readBytes(in);
            return entry;
        } catch (IOException e) {
            // A file that cannot be read is deleted and its key forgotten, so the next get returns
            // null at once.
            remove(key);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Space is freed before writing, counting only the body length.
        pruneIfNeeded(entry.data.length);
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            writeString(out, key);
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                writeString(out, entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            out.writeInt(entry.responseHeaders.size());
            for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                writeString(out, header.getKey());
                writeString(out, header.getValue());
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
            // Closing here flushes the buffered bytes so file.length() below sees the full size;
            // nulling out keeps the catch from closing it twice.
            out.close();
            out = null;
            putSize(key, file.length());
        } catch (IOException e) {
            // A partial file is removed and its size dropped so entries and totalSize still match
            // the disk.
            closeQuietly(out);
            file.delete();
            removeSize(key);
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        Entry entry = get(key);
        if (entry != null) {
            // The entry is written back with softTtl 0, and ttl 0 as well when fullExpire is set.
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        getFileForKey(key).delete();
        removeSize(key);
    }

    @Override
    public synchronized void clear() {
        File[] files = rootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        entries.clear();
        totalSize = 0;
    }

    private File getFileForKey(String key) {
        // The name joins the hash codes of the two halves as decimal text: key "abcd" gives "ab" =
        // 3105 and "cd" = 3169, so the file is "31053169"; negative hashes add a minus sign.
        int firstHalfLength = key.length() / 2;
        String name = String.valueOf(key.substring(0, firstHalfLength).hashCode())
                + String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(rootDirectory, name);
    }

    /** Drops least recently used entries until the new data fits in 90% of the bound. */
    private void pruneIfNeeded(int neededSpace) {
        Iterator<Map.Entry<String, Long>> iterator = entries.entrySet().iterator();
        // The 90% target is 4,718,592 bytes; entries are taken from the front of the
        // access-ordered map, the least recently used first.
        while (totalSize + neededSpace > maxCacheSizeInBytes * 0.9f && iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            getFileForKey(entry.getKey()).delete();
            totalSize -= entry.getValue();
            iterator.remove();
        }
    }

    private void putSize(String key, long size) {
        // The old size is subtracted first so replacing a key does not count it twice; put then
        // places the key at the end of the order.
        removeSize(key);
        entries.put(key, size);
        totalSize += size;
    }

    private void removeSize(String key) {
        Long size = entries.remove(key);
        if (size != null) {
            totalSize -= size;
        }
    }

    private static void writeString(DataOutputStream out, String s) throws IOException {
        // Strings are stored as a byte count followed by their UTF-8 bytes, which readString
        // reverses.
        byte[] b = s.getBytes("UTF-8");
        out.writeInt(b.length);
        out.write(b);
    }

    private static String readString(DataInputStream in) throws IOException {
        return new String(readBytes(in), "UTF-8");
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        // A negative or oversized length means a damaged file; the IOException makes the caller
        // delete it instead of allocating a huge array.
        if (length < 0 || length > DEFAULT_DISK_USAGE_BYTES) {
            throw new IOException("bad length " + length);
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                // Errors on close are ignored; the data has already been read or given up by then.
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
