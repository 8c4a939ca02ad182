package com.brivirel.wallpapers.data;

import b.e.b.s;

import java.util.List;

public final class ParallaxWallpaperDataKt {

	public static final ParallaxLayersData toParallaxLayersData(ParallaxWallpaperData $receiver) {
		
		s.b($receiver, "receiver$0");

		String id = $receiver.getId();
		s.a((Object) id, "id");

		List<String> layers = $receiver.getLayers();
		s.a(layers, "layers");

		// The source data carries no free flag, so every converted entry is marked not free.
		return new ParallaxLayersData(id, layers, false);
	}
}
