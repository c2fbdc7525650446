/*
 * Saves and loads Serializable game objects as encrypted files in the app's private storage.
 * saveObject and loadObject hold App.lock so a read never overlaps a write. writeEncrypted and
 * readEncrypted must stay mirror images: the object is sealed with AES, and that SealedObject is
 * then serialized through a cipher stream with the same key. Reading therefore decrypts the stream
 * first and unseals the object second.
 */
package unnamed;

import android.app.backup.BackupManager;
import android.content.Context;

import com.brisaro.offlineblackjack.App;
import com.crashlytics.android.Crashlytics;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.SecretKeySpec;

public final class SecureStorage {

    /**
     * The same bytes serve both directions, so changing them makes earlier save files fail to
     * decrypt, and loadObject then returns null for them.
     */
    private static final byte[] key = "YOUR_16_BYTE_KEY".getBytes();

    private static final Lock lock = new ReentrantLock();

    /**
     * A null object returns before the file is opened, so an existing file stays as it is.
     * MODE_PRIVATE replaces the file's earlier contents, and any failure is printed and sent to
     * Crashlytics rather than thrown.
     */
    public static void saveObject(Context context, String path, Object obj) {
        if(obj == null) {
            return;
        }
        synchronized (App.lock) {
            try (FileOutputStream outputStream = context.openFileOutput(path, Context.MODE_PRIVATE)) {
                writeEncrypted((Serializable) obj, outputStream);
                outputStream.close();
                // Tells Android's backup that the save changed, so MyFileBackupAgent copies it.
                new BackupManager(context).dataChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
            }
        }
    }

    public static void writeEncrypted(Serializable obj,
                                      OutputStream os) throws IOException,
            InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        try {
            SecretKeySpec sks = new SecretKeySpec(key,
                    "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, sks);
            SealedObject sealedObject = new SealedObject(obj, cipher);
            CipherOutputStream cos = new CipherOutputStream(os, cipher);
            ObjectOutputStream outputStream = new ObjectOutputStream(cos);
            outputStream.writeObject(sealedObject);
            outputStream.close();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    /**
     * Returns null when the class is unknown or the block size or padding is bad. Other stream and
     * cipher errors are thrown to the caller.
     */
    public static Object readEncrypted(InputStream is)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        SecretKeySpec sks = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        CipherInputStream cipherInputStream = new CipherInputStream(is, cipher);
        ObjectInputStream inputStream = new ObjectInputStream(cipherInputStream);
        SealedObject sealedObject;
        try {
            sealedObject = (SealedObject) inputStream.readObject();
            inputStream.close();
            return sealedObject.getObject(cipher);
        } catch (ClassNotFoundException | IllegalBlockSizeException
                | BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the file does not exist or cannot be read or decrypted, so callers must
     * handle null. A missing file is only printed and is not sent to Crashlytics.
     */
    public static Object loadObject(Context context, String path) {
        Object obj = null;
        synchronized (App.lock) {
            try (FileInputStream inputStream = context.openFileInput(path)) {
                obj = readEncrypted(inputStream);
                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return obj;
    }
}
