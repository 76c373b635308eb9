/*
 * Stores each value as a Java-serialized object in an app-private file whose file name is the
 * cache key, one object per file. put and get are synchronized on the store instance, so a read
 * and a write through the same instance never overlap. remove deletes the key's file, and
 * removeAll is not supported. Open, write and read failures are logged and reported as false or
 * null rather than thrown.
 */
package com.gi.cloud2do.dataaccess.cache;

import android.content.Context;

import com.gi.cloud2do.log.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class CacheObjectFileStoreImpl<T extends Serializable> implements Cache<T> {

    private static final String TAG = CacheObjectFileStoreImpl.class.getName();
    private Context context;

    public CacheObjectFileStoreImpl(final Context context) {
        this.context = context;
    }

    @Override
    public synchronized boolean put(final String key, final T obj) {
        FileOutputStream fos;

        try {
            // MODE_PRIVATE replaces any existing file for this key, so a put overwrites the
            // earlier value.
            fos = context.openFileOutput(key, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could not write object to file for key: " + key, e);
            return false;
        }

        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
        } catch (IOException e) {
            Log.e(TAG, "Error : " + key, e);
            return false;
        } finally {
            // Closing the object stream also closes the file stream it wraps; the else branch
            // closes the file stream directly only when the wrapper could not be created. Close
            // errors are swallowed.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.fillInStackTrace();
                }
            } else {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.fillInStackTrace();
                }
            }
        }
        // Reached only after writeObject and flush both succeeded.
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T get(final String key) {
        FileInputStream fos;
        try {
            // A key that was never written, or was removed, has no file, so it yields null here.
            fos = context.openFileInput(key);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "cach Could not read object from file for key: " + key, e);
            return null;
        }

        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(fos);
            // The cast to T is unchecked because of erasure, so a stored object of another type
            // only fails with ClassCastException where the caller uses it as T.
            return (T) ois.readObject();
        } catch (StreamCorruptedException e) {
            Log.e(TAG, "cache Stream corrupted for key: " + key, e);
            return null;
        } catch (IOException e) {
            Log.e(TAG, "cach Could not write file for key: " + key, e);
            return null;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "cach No such class for key: " + key, e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.fillInStackTrace();
                }
            } else {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.fillInStackTrace();
                }
            }
        }
    }

    @Override
    public void remove(final String key) {
        context.deleteFile(key);
    }

    @Override
    public void removeAll() {
        // Always throws, so any caller of removeAll on this store fails.
        throw new UnsupportedOperationException();
    }

}
