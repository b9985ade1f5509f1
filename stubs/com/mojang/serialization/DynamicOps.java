// Stand-in for DataFixerUpper's DynamicOps: how values of one format (here NBT) are made and read.
package com.mojang.serialization;

import java.util.Map;

public interface DynamicOps<T> {
	T createBoolean(boolean value);

	DataResult<Boolean> getBooleanValue(T input);

	T createMap(Map<String, T> map);

	DataResult<T> get(T input, String key);
}
