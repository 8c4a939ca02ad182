/*
 * Converts a ParallaxWallpaperData into a ParallaxLayersData, throwing if the source, its id or
 * its layers are null.
 */
package com.brivirel.wallpapers.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ParallaxWallpaperDataKt {

	public static final ParallaxLayersData toParallaxLayersData(ParallaxWallpaperData $receiver) {
		
		Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");

		String id = $receiver.getId();
		Intrinsics.checkExpressionValueIsNotNull(id, "id");

		List<String> layers = $receiver.getLayers();
		Intrinsics.checkExpressionValueIsNotNull(layers, "layers");

		// Every converted result is marked not free.
		return new ParallaxLayersData(id, layers, false);
	}
}
