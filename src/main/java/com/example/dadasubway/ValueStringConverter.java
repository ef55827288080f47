package com.example.dadasubway;

import com.c.download.p;
import com.c.download.q;

/**
 * Produces a value's string form by returning whatever its c() yields.
 */
public class ValueStringConverter implements q {

	@Override
	public String a(p value) {
		return value.c();
	}

}
