/*
 * Pixel kernels of com.normelia.core.Image2 that a Canvas can't do: the fisheye remap and the
 * box blur with a sharp band. Pixels are ARGB ints, row by row.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT void JNICALL Java_com_normelia_core_Image2_nativeFisheye(JNIEnv *env, jclass cls,
		jintArray array, jint width, jint height, jfloat strength)
{
	jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
	jint *source = malloc(sizeof(jint) * width * height);
	float cx = width / 2.0f, cy = height / 2.0f, radius = cx < cy ? cx : cy;
	int x, y;

	memcpy(source, pixels, sizeof(jint) * width * height);
	for (y = 0; y < height; y++) {
		for (x = 0; x < width; x++) {
			float dx = (x + 0.5f - cx) / radius, dy = (y + 0.5f - cy) / radius;
			float r = sqrtf(dx * dx + dy * dy);
			float scale;
			int sx, sy;

			if (r > 1) {
				pixels[y * width + x] = 0xff000000;
				continue;
			}
			/* a source radius of r^(1+strength) magnifies the centre and keeps the rim */
			scale = r > 0 ? powf(r, strength) : 0;
			sx = (int) (cx + dx * scale * radius);
			sy = (int) (cy + dy * scale * radius);
			sx = sx < 0 ? 0 : sx >= width ? width - 1 : sx;
			sy = sy < 0 ? 0 : sy >= height ? height - 1 : sy;
			pixels[y * width + x] = source[sy * width + sx];
		}
	}
	free(source);
	(*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}

/* Averages each channel over the window of 2 * radius + 1 pixels, step apart, along count pixels. */
static void box(const jint *in, jint *out, int count, int step, int radius)
{
	int i, k;

	for (i = 0; i < count; i++) {
		long sum[4] = { 0, 0, 0, 0 };
		int from = i - radius < 0 ? 0 : i - radius;
		int to = i + radius >= count ? count - 1 : i + radius;

		for (k = from; k <= to; k++) {
			unsigned int p = (unsigned int) in[k * step];
			sum[0] += p >> 24;
			sum[1] += (p >> 16) & 0xff;
			sum[2] += (p >> 8) & 0xff;
			sum[3] += p & 0xff;
		}
		k = to - from + 1;
		out[i * step] = (jint) ((sum[0] / k) << 24 | (sum[1] / k) << 16 | (sum[2] / k) << 8 | (sum[3] / k));
	}
}

JNIEXPORT void JNICALL Java_com_normelia_core_Image2_nativeBlur(JNIEnv *env, jclass cls,
		jintArray array, jint width, jint height, jint radius, jint sharpTop, jint sharpBottom)
{
	jint *pixels = (*env)->GetIntArrayElements(env, array, NULL);
	jint *rows = malloc(sizeof(jint) * width * height);
	jint *blurred = malloc(sizeof(jint) * width * height);
	int x, y;

	for (y = 0; y < height; y++)
		box(pixels + y * width, rows + y * width, width, 1, radius);
	for (x = 0; x < width; x++)
		box(rows + x, blurred + x, height, width, radius);
	for (y = 0; y < height; y++)
		if (y < sharpTop || y >= sharpBottom)
			memcpy(pixels + y * width, blurred + y * width, sizeof(jint) * width);
	free(rows);
	free(blurred);
	(*env)->ReleaseIntArrayElements(env, array, pixels, 0);
}
