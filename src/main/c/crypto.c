/*
 * libhello-libs: the native side of com.cyroria.signatus.common.cryptoutils.Crypto.
 *
 * AES over OpenSSL's libcrypto with the key the caller passes; the library holds no key of its
 * own. A missing key, or one of a length AES does not take, gives null (no output at all).
 *
 * mode 0: AES-CBC with PKCS#7 padding, AES-128/192/256 by the key's length (16, 24 or 32 bytes).
 *         A random 16-byte IV is put in front of the ciphertext. The iv argument is not used.
 * mode 1: AES-256-GCM with a 32-byte key. A random 12-byte nonce is put in front of the
 *         ciphertext and the 16-byte tag after it. The iv argument is the additional
 *         authenticated data (may be null or empty); decryption fails unless it matches.
 * Any failure (wrong key, bad data, failed tag check) returns null.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

#define CBC_IV_LEN 16
#define GCM_NONCE_LEN 12
#define GCM_TAG_LEN 16

typedef struct {
    unsigned char *data;
    int len;
} buffer;

static void get_bytes(JNIEnv *env, jbyteArray array, buffer *out) {
    out->data = NULL;
    out->len = 0;
    if (array == NULL) {
        return;
    }
    out->len = (*env)->GetArrayLength(env, array);
    out->data = malloc(out->len > 0 ? out->len : 1);
    if (out->data != NULL && out->len > 0) {
        (*env)->GetByteArrayRegion(env, array, 0, out->len, (jbyte *) out->data);
    }
}

static void release(buffer *b) {
    if (b->data != NULL) {
        OPENSSL_cleanse(b->data, b->len);
        free(b->data);
    }
}

static const EVP_CIPHER *cbc_cipher(int key_len) {
    switch (key_len) {
        case 16: return EVP_aes_128_cbc();
        case 24: return EVP_aes_192_cbc();
        case 32: return EVP_aes_256_cbc();
        default: return NULL;
    }
}

/* Returns the output length, or -1. out must hold in_len + 48 bytes. */
static int cbc_encrypt(const buffer *key, const buffer *in, unsigned char *out) {
    const EVP_CIPHER *cipher = cbc_cipher(key->len);
    int len = 0, total = -1, fin = 0;
    EVP_CIPHER_CTX *ctx;
    if (cipher == NULL || RAND_bytes(out, CBC_IV_LEN) != 1 || (ctx = EVP_CIPHER_CTX_new()) == NULL) {
        return -1;
    }
    if (EVP_EncryptInit_ex(ctx, cipher, NULL, key->data, out) == 1
            && EVP_EncryptUpdate(ctx, out + CBC_IV_LEN, &len, in->data, in->len) == 1
            && EVP_EncryptFinal_ex(ctx, out + CBC_IV_LEN + len, &fin) == 1) {
        total = CBC_IV_LEN + len + fin;
    }
    EVP_CIPHER_CTX_free(ctx);
    return total;
}

static int cbc_decrypt(const buffer *key, const buffer *in, unsigned char *out) {
    const EVP_CIPHER *cipher = cbc_cipher(key->len);
    int len = 0, total = -1, fin = 0;
    EVP_CIPHER_CTX *ctx;
    if (cipher == NULL || in->len < CBC_IV_LEN + 16 || (ctx = EVP_CIPHER_CTX_new()) == NULL) {
        return -1;
    }
    if (EVP_DecryptInit_ex(ctx, cipher, NULL, key->data, in->data) == 1
            && EVP_DecryptUpdate(ctx, out, &len, in->data + CBC_IV_LEN, in->len - CBC_IV_LEN) == 1
            && EVP_DecryptFinal_ex(ctx, out + len, &fin) == 1) {
        total = len + fin;
    }
    EVP_CIPHER_CTX_free(ctx);
    return total;
}

static int gcm_encrypt(const buffer *key, const buffer *aad, const buffer *in, unsigned char *out) {
    int len = 0, total = -1, fin = 0;
    EVP_CIPHER_CTX *ctx;
    if (key->len != 32 || RAND_bytes(out, GCM_NONCE_LEN) != 1 || (ctx = EVP_CIPHER_CTX_new()) == NULL) {
        return -1;
    }
    if (EVP_EncryptInit_ex(ctx, EVP_aes_256_gcm(), NULL, NULL, NULL) == 1
            && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_IVLEN, GCM_NONCE_LEN, NULL) == 1
            && EVP_EncryptInit_ex(ctx, NULL, NULL, key->data, out) == 1
            && (aad->len == 0 || EVP_EncryptUpdate(ctx, NULL, &len, aad->data, aad->len) == 1)
            && EVP_EncryptUpdate(ctx, out + GCM_NONCE_LEN, &len, in->data, in->len) == 1
            && EVP_EncryptFinal_ex(ctx, out + GCM_NONCE_LEN + len, &fin) == 1
            && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_GET_TAG, GCM_TAG_LEN, out + GCM_NONCE_LEN + len + fin) == 1) {
        total = GCM_NONCE_LEN + len + fin + GCM_TAG_LEN;
    }
    EVP_CIPHER_CTX_free(ctx);
    return total;
}

static int gcm_decrypt(const buffer *key, const buffer *aad, const buffer *in, unsigned char *out) {
    int len = 0, total = -1, fin = 0;
    int body = in->len - GCM_NONCE_LEN - GCM_TAG_LEN;
    EVP_CIPHER_CTX *ctx;
    if (key->len != 32 || body < 0 || (ctx = EVP_CIPHER_CTX_new()) == NULL) {
        return -1;
    }
    if (EVP_DecryptInit_ex(ctx, EVP_aes_256_gcm(), NULL, NULL, NULL) == 1
            && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_IVLEN, GCM_NONCE_LEN, NULL) == 1
            && EVP_DecryptInit_ex(ctx, NULL, NULL, key->data, in->data) == 1
            && (aad->len == 0 || EVP_DecryptUpdate(ctx, NULL, &len, aad->data, aad->len) == 1)
            && EVP_DecryptUpdate(ctx, out, &len, in->data + GCM_NONCE_LEN, body) == 1
            && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_TAG, GCM_TAG_LEN, in->data + GCM_NONCE_LEN + body) == 1
            && EVP_DecryptFinal_ex(ctx, out + len, &fin) == 1) {
        total = len + fin;
    }
    EVP_CIPHER_CTX_free(ctx);
    return total;
}

static jbyteArray run(JNIEnv *env, jbyteArray data, jbyteArray key, jbyteArray iv, jint mode, int encrypt) {
    buffer in, k, aad;
    unsigned char *out;
    int out_len = -1;
    jbyteArray result = NULL;
    if (data == NULL || key == NULL || (mode != 0 && mode != 1)) {
        return NULL;
    }
    get_bytes(env, data, &in);
    get_bytes(env, key, &k);
    get_bytes(env, iv, &aad);
    out = malloc(in.len + 48);
    if (in.data != NULL && k.data != NULL && out != NULL) {
        if (mode == 0) {
            out_len = encrypt ? cbc_encrypt(&k, &in, out) : cbc_decrypt(&k, &in, out);
        } else {
            out_len = encrypt ? gcm_encrypt(&k, &aad, &in, out) : gcm_decrypt(&k, &aad, &in, out);
        }
    }
    if (out_len >= 0 && (result = (*env)->NewByteArray(env, out_len)) != NULL) {
        (*env)->SetByteArrayRegion(env, result, 0, out_len, (const jbyte *) out);
    }
    if (out != NULL) {
        OPENSSL_cleanse(out, in.len + 48);
        free(out);
    }
    release(&in);
    release(&k);
    release(&aad);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_cyroria_signatus_common_cryptoutils_Crypto_encrypt(
        JNIEnv *env, jclass clazz, jbyteArray data, jbyteArray key, jbyteArray iv, jint mode) {
    return run(env, data, key, iv, mode, 1);
}

JNIEXPORT jbyteArray JNICALL Java_com_cyroria_signatus_common_cryptoutils_Crypto_decrypt(
        JNIEnv *env, jclass clazz, jbyteArray data, jbyteArray key, jbyteArray iv, jint mode) {
    return run(env, data, key, iv, mode, 0);
}
