/*
 * Stand-in for the app's native "keys" library (System.loadLibrary("keys")): the JNI bodies of
 * com.sollavik.droid.phone.intune.activity.MainActivity's static native getters. It holds no keys.
 * Each getter reads a Java system property through System.getProperty and returns its Base64 text
 * (standard alphabet, with '=' padding), or "" when the property is unset:
 *   getCIDOauth2  <- "keys.clientId"
 *   getCSOauth2   <- "keys.clientSecret"
 *   getRURLOauth2 <- "keys.redirectUrl"
 * Build: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o libkeys.so stubs/keys/keys.c
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static const char BASE64_ALPHABET[] =
    "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

/* Encodes len bytes of in as Base64 into a new NUL-terminated buffer (caller frees); NULL on failure. */
static char *base64_encode(const unsigned char *in, size_t len) {
    size_t out_len = 4 * ((len + 2) / 3);
    char *out = malloc(out_len + 1);
    size_t i = 0, o = 0;
    if (out == NULL) {
        return NULL;
    }
    while (i + 2 < len) {
        unsigned long v = ((unsigned long) in[i] << 16) | ((unsigned long) in[i + 1] << 8) | in[i + 2];
        out[o++] = BASE64_ALPHABET[(v >> 18) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 12) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 6) & 0x3F];
        out[o++] = BASE64_ALPHABET[v & 0x3F];
        i += 3;
    }
    if (len - i == 1) {
        unsigned long v = (unsigned long) in[i] << 16;
        out[o++] = BASE64_ALPHABET[(v >> 18) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 12) & 0x3F];
        out[o++] = '=';
        out[o++] = '=';
    } else if (len - i == 2) {
        unsigned long v = ((unsigned long) in[i] << 16) | ((unsigned long) in[i + 1] << 8);
        out[o++] = BASE64_ALPHABET[(v >> 18) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 12) & 0x3F];
        out[o++] = BASE64_ALPHABET[(v >> 6) & 0x3F];
        out[o++] = '=';
    }
    out[o] = '\0';
    return out;
}

/*
 * Returns the Base64 text of the system property's UTF-8 bytes, "" when unset.
 * Returns NULL with a Java exception pending if a JNI call fails.
 */
static jstring base64_of_property(JNIEnv *env, const char *property) {
    jclass system_class;
    jmethodID get_property;
    jstring name;
    jstring value;
    jclass string_class;
    jmethodID get_bytes;
    jstring charset;
    jbyteArray bytes;
    jsize len;
    jbyte *data;
    char *encoded;
    jstring result;

    system_class = (*env)->FindClass(env, "java/lang/System");
    if (system_class == NULL) {
        return NULL;
    }
    get_property = (*env)->GetStaticMethodID(env, system_class, "getProperty",
                                             "(Ljava/lang/String;)Ljava/lang/String;");
    if (get_property == NULL) {
        return NULL;
    }
    name = (*env)->NewStringUTF(env, property);
    if (name == NULL) {
        return NULL;
    }
    value = (jstring) (*env)->CallStaticObjectMethod(env, system_class, get_property, name);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    if (value == NULL) {
        return (*env)->NewStringUTF(env, "");
    }

    /* The UTF-8 bytes of the value, taken through String.getBytes("UTF-8"). */
    string_class = (*env)->FindClass(env, "java/lang/String");
    if (string_class == NULL) {
        return NULL;
    }
    get_bytes = (*env)->GetMethodID(env, string_class, "getBytes", "(Ljava/lang/String;)[B");
    if (get_bytes == NULL) {
        return NULL;
    }
    charset = (*env)->NewStringUTF(env, "UTF-8");
    if (charset == NULL) {
        return NULL;
    }
    bytes = (jbyteArray) (*env)->CallObjectMethod(env, value, get_bytes, charset);
    if ((*env)->ExceptionCheck(env) || bytes == NULL) {
        return NULL;
    }
    len = (*env)->GetArrayLength(env, bytes);
    data = (*env)->GetByteArrayElements(env, bytes, NULL);
    if (data == NULL) {
        return NULL;
    }
    encoded = base64_encode((const unsigned char *) data, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    if (encoded == NULL) {
        jclass oom = (*env)->FindClass(env, "java/lang/OutOfMemoryError");
        if (oom != NULL) {
            (*env)->ThrowNew(env, oom, "keys: Base64 buffer");
        }
        return NULL;
    }
    /* Base64 output is plain ASCII, so NewStringUTF takes it as is. */
    result = (*env)->NewStringUTF(env, encoded);
    free(encoded);
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_sollavik_droid_phone_intune_activity_MainActivity_getCIDOauth2(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return base64_of_property(env, "keys.clientId");
}

JNIEXPORT jstring JNICALL
Java_com_sollavik_droid_phone_intune_activity_MainActivity_getCSOauth2(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return base64_of_property(env, "keys.clientSecret");
}

JNIEXPORT jstring JNICALL
Java_com_sollavik_droid_phone_intune_activity_MainActivity_getRURLOauth2(JNIEnv *env, jclass clazz) {
    (void) clazz;
    return base64_of_property(env, "keys.redirectUrl");
}
