package com.brivirel.android.support;

import java.util.NoSuchElementException;
import java.util.Objects;

/**
 *
 * A container object which may or may not contain a non-null value.
 *
 * @param <T> the class of the values
 */
public final class OptionalValue<T> {

  /**
   * Common instance for {@code empty()}.
   */
  private static final OptionalValue<?> EMPTY = new OptionalValue<>();

  /**
   * If non-null, the value; if null, indicates no value is present
   */
  private final T value;

  /**
   * Constructs an empty instance.
   */
  private OptionalValue() {
    this.value = null;
  }

  /**
   * Returns an empty {@code OptionalValue} instance.  No value is present for this
   * OptionalValue.
   *
   * @param <T> the type of the non-existent value
   * @return an empty {@code OptionalValue}
   */
  public static<T> OptionalValue<T> empty() {
    // The unchecked cast is harmless because EMPTY holds null, so no T is ever read from it.
    @SuppressWarnings("unchecked")
    OptionalValue<T> t = (OptionalValue<T>) EMPTY;
    return t;
  }

  /**
   * Constructs an instance with the described value.
   *
   * @param value the non-{@code null} value to describe
   */
  private OptionalValue(T value) {
    // of(null) throws NullPointerException; use ofNullable for values that may be null.
    this.value = Objects.requireNonNull(value);
  }

  /**
   * Returns an {@code OptionalValue} with the specified present non-null value.
   *
   * @param <T> the class of the value
   * @param value the value to be present, which must be non-null
   * @return an {@code OptionalValue} with the value present
   */
  public static <T> OptionalValue<T> of(T value) {
    return new OptionalValue<>(value);
  }

  /**
   * Returns an {@code OptionalValue} describing the specified value, if
   * non-null, otherwise returns an empty {@code OptionalValue}.
   *
   * @param <T> the class of the value
   * @param value the possibly-null value to describe
   * @return an {@code OptionalValue} with a present value if the specified value
   * is non-null, otherwise an empty {@code OptionalValue}
   */
  public static <T> OptionalValue<T> ofNullable(T value) {
    return value == null ? empty() : of(value);
  }

  /**
   * Throws NoSuchElementException when empty; check isPresent first.
   */
  public T get() {
    if (value == null) {
      throw new NoSuchElementException("No value present");
    }
    return value;
  }

  public boolean isPresent() {
    return value != null;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof OptionalValue)) {
      return false;
    }

    OptionalValue<?> other = (OptionalValue<?>) obj;
    // Two empty instances are equal, and present values are compared with their own equals.
    return Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  @Override
  public String toString() {
    // For example, of("a") prints "Optional[a]" and empty() prints "Optional.empty".
    return value != null
        ? String.format("Optional[%s]", value)
        : "Optional.empty";
  }
}
