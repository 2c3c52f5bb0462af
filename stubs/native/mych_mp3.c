/*
 * Stand-in for the native library mych_mp3: AudioPlayer's MP3 decoder. Decoding is handed on to
 * Debian's libmpg123; the output is 16-bit stereo PCM.
 */
#include <jni.h>
#include <mpg123.h>

static mpg123_handle *decoder;

JNIEXPORT jint JNICALL
Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_initLameDecode(JNIEnv *env, jobject thiz)
{
	const long *rates;
	size_t count, i;
	int err;

	mpg123_init();
	decoder = mpg123_new(NULL, &err);
	if (decoder == NULL)
		return -1;
	mpg123_param(decoder, MPG123_ADD_FLAGS, MPG123_FORCE_STEREO | MPG123_QUIET, 0);
	mpg123_format_none(decoder);
	mpg123_rates(&rates, &count);
	for (i = 0; i < count; i++)
		mpg123_format(decoder, rates[i], MPG123_STEREO, MPG123_ENC_SIGNED_16);
	return mpg123_open_feed(decoder) == MPG123_OK ? 0 : -1;
}

/* Feeds sizeIn bytes of MP3 at in+offset; returns the PCM bytes written to out, at most sizeOut. */
JNIEXPORT jint JNICALL
Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_decodeSample2(JNIEnv *env, jobject thiz,
		jobject in, jint offset, jint sizeIn, jobject out, jint sizeOut)
{
	unsigned char *src = (unsigned char *) (*env)->GetDirectBufferAddress(env, in);
	unsigned char *dst = (unsigned char *) (*env)->GetDirectBufferAddress(env, out);
	size_t done = 0, total = 0;
	int ret;

	if (decoder == NULL || src == NULL || dst == NULL)
		return -1;
	ret = mpg123_decode(decoder, src + offset, sizeIn, dst, sizeOut, &done);
	total += done;
	while ((ret == MPG123_OK || ret == MPG123_NEW_FORMAT) && total < (size_t) sizeOut) {
		ret = mpg123_decode(decoder, NULL, 0, dst + total, sizeOut - total, &done);
		total += done;
		if (done == 0 && ret != MPG123_NEW_FORMAT)
			break;
	}
	return ret == MPG123_ERR ? -1 : (jint) total;
}

JNIEXPORT void JNICALL
Java_com_ralveria_cloudgameclient_decoder_AudioPlayer_deinitLameDecode(JNIEnv *env, jobject thiz)
{
	if (decoder != NULL) {
		mpg123_delete(decoder);
		decoder = NULL;
	}
}
