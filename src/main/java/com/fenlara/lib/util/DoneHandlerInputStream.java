package com.fenlara.lib.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Once the wrapped stream has reported its end, every later read answers -1 without touching it
 * again, so a connection's stream is never read past its end.
 */
public class DoneHandlerInputStream extends FilterInputStream {

	private boolean done;

	public DoneHandlerInputStream(InputStream stream) {
		super(stream);
	}

	@Override
	public int read(byte[] buffer, int offset, int count) throws IOException {
		// Once done, the wrapped stream is never read again.
		if (!done) {
			int result = super.read(buffer, offset, count);
			if (result != -1) {
				return result;
			}
		}
		// Reached on the first -1 and on every call after it.
		done = true;
		return -1;
	}
}
