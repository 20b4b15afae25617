/*
 * Turns a map of report params into bytes with Java object serialisation and back, so the params
 * can be stored as a blob in the event database. serialize writes a HashMap copy and deserialize
 * reads it back as a map. On failure serialize gives an empty array and deserialize an empty map,
 * so neither returns null.
 */
package com.q1.sdk.utils;

import com.q1.common.util.ObjectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Java serialisation of report params, for storing them in the event database.
 */
public class SerializableUtils {

    public static byte[] serialize(Map<String, Object> params) {
        ObjectOutputStream out = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out = new ObjectOutputStream(bytes);
            // Copying into a HashMap fixes the type that is written, whatever map the caller
            // passed. Every value must be Serializable, or writeObject throws and the catch
            // returns an empty array.
            out.writeObject(new HashMap<>(params));
            // ObjectOutputStream buffers its block data, so the byte array is complete only after
            // this flush.
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            Q1LogUtils.e("serialize failed: " + e.getMessage());
            return new byte[0];
        } finally {
            ObjectUtils.closeQuietly(out);
        }
    }

    /** The stored params; an empty map when the bytes do not hold any. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> deserialize(byte[] data) {
        ObjectInputStream in = null;
        // The empty array from a failed serialize makes the stream constructor throw, which lands
        // in the catch and gives an empty map.
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(data));
            return (Map<String, Object>) in.readObject();
        } catch (Exception e) {
            Q1LogUtils.e("deserialize failed: " + e.getMessage());
            return new HashMap<>();
        } finally {
            ObjectUtils.closeQuietly(in);
        }
    }
}
