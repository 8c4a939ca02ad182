/*
 * Immutable value holding an id, a list of layer strings and a free flag, with equality, hashing
 * and text built from all three fields.
 */
package com.brivirel.wallpapers.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ParallaxLayersData {

	private final String id;

	private final List<String> layers;

	private final boolean free;

	/**
	 * Rejects a null id or layers list with an exception before any field is set.
	 */
	public ParallaxLayersData(String id, List<String> layers, boolean isFree) {
		
		Intrinsics.checkParameterIsNotNull(id, "id");
		Intrinsics.checkParameterIsNotNull(layers, "layers");

		this.id = id;
		this.layers = layers;
		this.free = isFree;
	}

	public final List<String> getLayers() {
		return layers;
	}

	public final boolean isFree() {
		return free;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof ParallaxLayersData)) {
			return false;
		}
		ParallaxLayersData dst = (ParallaxLayersData) other;
		return Intrinsics.areEqual(id, dst.id)
				&& Intrinsics.areEqual(layers, dst.layers) && free == dst.free;
	}

	@Override
	public int hashCode() {
		// Combines the field hashes with multiplier 31: id hash h, layers hash L and free true
		// give (31*h + L)*31 + 1.
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (layers != null ? layers.hashCode() : 0);
		result = 31 * result + (free ? 1 : 0);
		return result;
	}

	@Override
	public String toString() {
		return "ParallaxLayersData(id=" + id + ", layers=" + layers + ", isFree=" + free + ")";
	}
}
