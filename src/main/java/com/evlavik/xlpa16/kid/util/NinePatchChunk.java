/*
 * Parses a compiled nine-patch chunk, as returned by Bitmap.getNinePatchChunk, into its padding
 * rect and its x-div, y-div and color arrays.
 */
package com.evlavik.xlpa16.kid.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
	public Rect rect = new Rect();
	public int[] xDivs;
	public int[] yDivs;
	public int[] colors;

	private static void validateCount(int count) {
		// Division counts must be even and nonzero, e.g. 2 or 4 pass while 0 or 3 throw.
		if (count == 0 || ((count & 1) != 0)) {
			throw new RuntimeException("invalid nine-patch: " + count);
		}
	}

	private static void readInts(int[] ints, ByteBuffer buffer) {
		for (int i = 0, count = ints.length; i < count; i++) {
			ints[i] = buffer.getInt();
		}
	}

	/**
	 * Returns null if the first byte of the chunk is 0.
	 *
	 * @param chunk
	 * @return NinePatchChunk
	 */
	public static NinePatchChunk parse(byte[] chunk) {
		// Fields are read in platform byte order, in the fixed sequence below, so moving any read
		// shifts every later field.
		ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
		if (buffer.get() == 0)
			return null;

		NinePatchChunk chunkObject = new NinePatchChunk();
		// Counts are signed bytes, so a value above 127 reads as negative and the array allocation
		// throws.
		chunkObject.xDivs = new int[buffer.get()];
		chunkObject.yDivs = new int[buffer.get()];

		int colorLen = buffer.get();
		chunkObject.colors = new int[colorLen];

		validateCount(chunkObject.xDivs.length);
		validateCount(chunkObject.yDivs.length);
		//unused fields
		buffer.getInt();
		buffer.getInt();

		chunkObject.rect.left = buffer.getInt();
		chunkObject.rect.right = buffer.getInt();
		chunkObject.rect.top = buffer.getInt();
		chunkObject.rect.bottom = buffer.getInt();

		// unused fields
		buffer.getInt();

		readInts(chunkObject.xDivs, buffer);
		readInts(chunkObject.yDivs, buffer);
		readInts(chunkObject.colors, buffer);

		return chunkObject;
	}
}
