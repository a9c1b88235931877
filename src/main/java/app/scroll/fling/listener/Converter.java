/*
 * Single-method mapping from an input of type T to a result of type R.
 */
package app.scroll.fling.listener;

public interface Converter<T, R> {
  R apply(T t);

}
