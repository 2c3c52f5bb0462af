/*
 * Stand-in for the native library mych_faad: AudioPlayer's AAC decoder. Decoding is handed on to
 * Debian's libfaad2; the stream is ADTS, and the output is 16-bit PCM.
 */
#include <jni.h>
#include <string.h>
#include <neaacdec.h>

static NeAACDecHandle decoder;
static int started;

JNIEXPORT jint JNICALL
Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_initFaadDecode(JNIEnv *env, jobject thiz,
		jint sampleRate, jint channels)
{
	NeAACDecConfigurationPtr config;

	decoder = NeAACDecOpen();
	if (decoder == NULL)
		return -1;
	config = NeAACDecGetCurrentConfiguration(decoder);
	config->defSampleRate = sampleRate;
	config->outputFormat = FAAD_FMT_16BIT;
	NeAACDecSetConfiguration(decoder, config);
	started = 0;
	return 0;
}

/* Decodes one AAC frame at in+offset; returns the PCM bytes written to out, at most sizeOut. */
JNIEXPORT jint JNICALL
Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_decodeAacSample(JNIEnv *env, jobject thiz,
		jobject in, jint offset, jint sizeIn, jobject out, jint sizeOut)
{
	unsigned char *src = (unsigned char *) (*env)->GetDirectBufferAddress(env, in);
	unsigned char *dst = (unsigned char *) (*env)->GetDirectBufferAddress(env, out);
	NeAACDecFrameInfo info;
	unsigned long rate;
	unsigned char channels;
	void *pcm;
	size_t bytes;

	if (decoder == NULL || src == NULL || dst == NULL)
		return -1;
	src += offset;
	if (!started) {
		if (NeAACDecInit(decoder, src, sizeIn, &rate, &channels) < 0)
			return -1;
		started = 1;
	}
	pcm = NeAACDecDecode(decoder, &info, src, sizeIn);
	if (pcm == NULL || info.error != 0)
		return 0;
	bytes = info.samples * 2;
	if (bytes > (size_t) sizeOut)
		bytes = sizeOut;
	memcpy(dst, pcm, bytes);
	return (jint) bytes;
}

JNIEXPORT void JNICALL
Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_deinitFaadDecode(JNIEnv *env, jobject thiz)
{
	if (decoder != NULL) {
		NeAACDecClose(decoder);
		decoder = NULL;
	}
}
