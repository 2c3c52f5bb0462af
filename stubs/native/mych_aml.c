/*
 * Stand-in for the native library mych_aml: AMLDecoder, the Amlogic hardware video decoder, is a
 * device. This plain stand-in takes each sample and shows nothing.
 */
#include <jni.h>

JNIEXPORT void JNICALL
Java_com_ralveria_videodecoder_AMLDecoder_initDecoder(JNIEnv *env, jobject thiz)
{
}

/* Takes the sample; returns the bytes the buffer holds. */
JNIEXPORT jint JNICALL
Java_com_ralveria_videodecoder_AMLDecoder_decodeSample(JNIEnv *env, jobject thiz, jobject buf,
		jint offset, jint size)
{
	return (jint) (*env)->GetDirectBufferCapacity(env, buf);
}
