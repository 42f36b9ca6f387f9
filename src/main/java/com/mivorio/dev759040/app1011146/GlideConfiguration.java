package com.mivorio.dev759040.app1011146;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

	/**
	 * Stores DecodeFormat.PREFER_ARGB_8888 in the builder; no other setting is changed.
	 */
	public void a(GlideBuilder builder) {
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}
