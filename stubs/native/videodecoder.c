/*
 * Stand-in for the native library videodecoder: H264Decoder's software H.264 decoder. Decoding is
 * handed on to Debian's libavcodec; the view calls (nativeSetView, nativeViewUpdate) draw nothing.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>

struct decoder {
	AVCodecContext *codec;
	AVPacket *packet;
	AVFrame *frame;
	int frame_ready;
};

static jfieldID context_field(JNIEnv *env, jobject thiz)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	return (*env)->GetFieldID(env, cls, "nativeContext_", "J");
}

static struct decoder *get_decoder(JNIEnv *env, jobject thiz)
{
	return (struct decoder *) (intptr_t) (*env)->GetLongField(env, thiz, context_field(env, thiz));
}

JNIEXPORT void JNICALL
Java_com_calmetia_media_H264Decoder_nativeInit(JNIEnv *env, jobject thiz, jint colorType)
{
	const AVCodec *h264 = avcodec_find_decoder(AV_CODEC_ID_H264);
	struct decoder *d = calloc(1, sizeof(*d));

	d->codec = avcodec_alloc_context3(h264);
	d->packet = av_packet_alloc();
	d->frame = av_frame_alloc();
	if (avcodec_open2(d->codec, h264, NULL) < 0) {
		avcodec_free_context(&d->codec);
		av_packet_free(&d->packet);
		av_frame_free(&d->frame);
		free(d);
		d = NULL;
	}
	(*env)->SetLongField(env, thiz, context_field(env, thiz), (jlong) (intptr_t) d);
}

JNIEXPORT jint JNICALL
Java_com_calmetia_media_H264Decoder_nativeSetView(JNIEnv *env, jobject thiz)
{
	return 0;
}

/* Decodes the NAL units in the buffer; isFrameReady then tells whether a picture came out. */
JNIEXPORT jint JNICALL
Java_com_calmetia_media_H264Decoder_consumeNalUnitsFromDirectBuffer(JNIEnv *env, jobject thiz,
		jobject nalBuffer, jint length, jlong pts)
{
	struct decoder *d = get_decoder(env, thiz);
	void *data = (*env)->GetDirectBufferAddress(env, nalBuffer);

	if (d == NULL || data == NULL || length <= 0)
		return 0;
	d->frame_ready = 0;
	if (av_new_packet(d->packet, length) < 0)
		return 0;
	memcpy(d->packet->data, data, length);
	d->packet->pts = pts;
	if (avcodec_send_packet(d->codec, d->packet) == 0) {
		while (avcodec_receive_frame(d->codec, d->frame) == 0)
			d->frame_ready = 1;
	}
	av_packet_unref(d->packet);
	return length;
}

JNIEXPORT jboolean JNICALL
Java_com_calmetia_media_H264Decoder_isFrameReady(JNIEnv *env, jobject thiz)
{
	struct decoder *d = get_decoder(env, thiz);

	return d != NULL && d->frame_ready ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_calmetia_media_H264Decoder_nativeViewUpdate(JNIEnv *env, jobject thiz)
{
}

JNIEXPORT void JNICALL
Java_com_calmetia_media_H264Decoder_nativeDestroy(JNIEnv *env, jobject thiz)
{
	struct decoder *d = get_decoder(env, thiz);

	if (d == NULL)
		return;
	avcodec_free_context(&d->codec);
	av_packet_free(&d->packet);
	av_frame_free(&d->frame);
	free(d);
	(*env)->SetLongField(env, thiz, context_field(env, thiz), 0);
}
