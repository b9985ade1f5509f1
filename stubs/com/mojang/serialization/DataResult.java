// Stand-in for DataFixerUpper's DataResult: a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public record DataResult<R>(Optional<R> result, Optional<DataResult.Error> error) {
	/** The message of a failed result. */
	public record Error(String message) {
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(Optional.of(value), Optional.empty());
	}

	public static <R> DataResult<R> error(String message) {
		return new DataResult<>(Optional.empty(), Optional.of(new Error(message)));
	}

	public <U> DataResult<U> flatMap(Function<R, DataResult<U>> next) {
		return this.result.isPresent() ? next.apply(this.result.get()) : new DataResult<>(Optional.empty(), this.error);
	}
}
