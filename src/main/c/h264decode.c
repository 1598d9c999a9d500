/* JNI side of com.garletix.video.H264Decode: H.264 decoding by libavcodec.
   A handle is a slot of the table d plus 1; 0 names no decoder. */
#include <jni.h>
#include <libavcodec/avcodec.h>

#define SLOTS 16
#define F(r, n) JNIEXPORT r JNICALL Java_com_garletix_video_H264Decode_##n(JNIEnv *e, jclass k

static struct D { AVCodecContext *c; AVFrame *f; AVPacket *p; int res, w, h; } d[SLOTS];

static struct D *get(jint h)
{
	return h > 0 && h <= SLOTS && d[h - 1].c ? &d[h - 1] : NULL;
}

F(jint, Create))
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	int h = 0;
	(*e)->MonitorEnter(e, k);
	for (int i = 0; i < SLOTS; i++)
		if (!d[i].c)
		{
			AVCodecContext *c = avcodec_alloc_context3(codec);
			if (c && avcodec_open2(c, codec, NULL) == 0)
			{
				d[i] = (struct D){ c, av_frame_alloc(), av_packet_alloc() };
				h = i + 1;
			}
			else
				avcodec_free_context(&c);
			break;
		}
	(*e)->MonitorExit(e, k);
	return h;
}

F(void, Destroy), jint h)
{
	struct D *s;
	(*e)->MonitorEnter(e, k);
	if ((s = get(h)))
	{
		av_frame_free(&s->f);
		av_packet_free(&s->p);
		avcodec_free_context(&s->c);
	}
	(*e)->MonitorExit(e, k);
}

/* Writes a picture as I420 into out and returns its size; 0 for no picture yet, < 0 on error. */
F(jint, DecodeOneFrame), jint h, jbyteArray in, jint size, jbyteArray out)
{
	struct D *s = get(h);
	if (!s)
		return -1;
	s->res = 0;
	jbyte *data = (*e)->GetByteArrayElements(e, in, NULL);
	s->p->data = (uint8_t *)data;
	s->p->size = size;
	int r = avcodec_send_packet(s->c, s->p);
	(*e)->ReleaseByteArrayElements(e, in, data, JNI_ABORT);
	if (r == 0)
		r = avcodec_receive_frame(s->c, s->f);
	if (r < 0)
		return r == AVERROR(EAGAIN) ? 0 : r;
	int o = 0, w = s->w = s->f->width, ht = s->h = s->f->height;
	for (int pl = 0; pl < 3; pl++)
	{
		int n = pl ? (w + 1) / 2 : w, rows = pl ? (ht + 1) / 2 : ht;
		for (int y = 0; y < rows && !(*e)->ExceptionCheck(e); y++, o += n)
			(*e)->SetByteArrayRegion(e, out, o, n, (jbyte *)s->f->data[pl] + y * s->f->linesize[pl]);
	}
	s->res = 1;
	return o;
}

F(jint, GetResult), jint h)
{
	return get(h) ? get(h)->res : 0;
}

F(jint, GetWidth), jint h)
{
	return get(h) ? get(h)->w : 0;
}

F(jint, GetHeight), jint h)
{
	return get(h) ? get(h)->h : 0;
}
