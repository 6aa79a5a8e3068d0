/*
 * Encrypts and decrypts byte arrays with an RSA key pair kept in the Android KeyStore under one
 * fixed alias, and creates the pair on first use. Both public methods load the store through
 * loadKeyStore, take the private key or the certificate's public key, and run an
 * RSA/ECB/PKCS1Padding cipher. Failures in key lookup or in the cipher are logged and returned as
 * null. Because both methods are static synchronized, the check-then-generate step in loadKeyStore
 * does not run on two threads at once.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;

import javax.crypto.Cipher;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DataConvert;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

// AndroidのKeyStoreに保存したRSA鍵で暗号化・復号を行う
public abstract class KeyStoreHelper {
    // デコード処理
    public static synchronized byte[] decrypt(Context context, byte[] value) {
        OhqLog.logMethod("OHQKeyStore", "decrypt", DebugLog.eLogKind.S, DataConvert.bytesToHex(value));
        PrivateKey key = getPrivateKey(context);
        if (key == null) {
            return null;
        }
        byte[] decode;
        try {
            // The transformation must match the block mode and padding the key was generated with.
            // Input the key cannot decrypt makes doFinal throw, and the result is null.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            decode = cipher.doFinal(value);
        }
        catch(Exception e) {
            OhqLog.logMethodError("OHQKeyStore", "decrypt", DebugLog.eLogKind.E, e.toString());
            return null;
        }
        OhqLog.logMethod("OHQKeyStore", "decrypt", DebugLog.eLogKind.E);
        return decode;
    }

    // KeyStore APIから生成したRSAの公開鍵を使って暗号化する
    public static synchronized byte[] encrypt(Context context, byte[] b) {
        OhqLog.logMethod("OHQKeyStore", "encrypt", DebugLog.eLogKind.S);
        PublicKey key = getPublicKey2(context);
        if (key == null) {
            return null;
        }
        byte[] encode;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS#1 v1.5 padding a 1024-bit key accepts at most 128 - 11 = 117 plaintext
            // bytes, and output is 128 bytes; longer input throws and yields null.
            encode = cipher.doFinal(b);
        }
        catch (Exception e) {
            OhqLog.logMethodError("OHQKeyStore","encrypt", DebugLog.eLogKind.E, e.toString());
            return null;
        }
        OhqLog.logMethod("OHQKeyStore", "encrypt", DebugLog.eLogKind.E, DataConvert.bytesToHex(encode));
        return encode;
    }

    // 秘密鍵取得
    private static PrivateKey getPrivateKey(Context context) {
        KeyStore store = loadKeyStore(context);
        if (store == null) {
            OhqLog.logMethodError("OHQKeyStore", "getPrivateKey", DebugLog.eLogKind.E, "cannot make RSA key");
            return null;
        }
        try {
            // AndroidKeyStore entries take no password, so null is passed.
            return (PrivateKey) store.getKey("OHQKeyStore", null);
        }
        catch(Exception e) {
            OhqLog.logMethodError("OHQKeyStore","getPrivateKey", DebugLog.eLogKind.E, e.toString());
            return null;
        }
    }

    // 公開鍵もKeyStoreから証明書経由で取得する
    private static PublicKey getPublicKey2(Context context) {
        KeyStore store = loadKeyStore(context);
        if (store == null) {
            OhqLog.logMethodError("OHQKeyStore", "getPublicKey", DebugLog.eLogKind.E, "cannot make RSA key");
            return null;
        }
        try {
            // The public key comes from the certificate stored with the pair; a missing entry
            // gives a null certificate, and the catch turns the resulting exception into null.
            Certificate cert = store.getCertificate("OHQKeyStore");
            return cert.getPublicKey();
        }
        catch(Exception e) {
            OhqLog.logMethodError("OHQKeyStore","getPublicKey", DebugLog.eLogKind.E, e.toString());
            return null;
        }
    }

    // KeyStoreをロードし、鍵がなければRSA鍵ペアを生成する
    private static KeyStore loadKeyStore(Context context) {
        OhqLog.logMethod("OHQKeyStore","getRsaKey", DebugLog.eLogKind.S);
        KeyStore store;
        try {
            store = KeyStore.getInstance("AndroidKeyStore");
            store.load(null);
            // A pair is generated only when the alias is absent, so a changed parameter below has
            // no effect on a key that already exists.
            if (!store.containsAlias("OHQKeyStore")) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                generator.initialize(new KeyGenParameterSpec.Builder("OHQKeyStore", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setKeySize(1024)
                        .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build());
                generator.generateKeyPair();
            }
        }
        catch (Exception e) {
            OhqLog.logMethodError("OHQKeyStore","getRsaKey", DebugLog.eLogKind.E,  e.toString());
            return null;
        }
        OhqLog.logMethod("OHQKeyStore","getRsaKey", DebugLog.eLogKind.E);
        return store;
    }
}
