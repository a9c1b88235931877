/*
 * Maps one byte array to another as a pluggable data-processing step.
 */
package sdk.core;

/**
 * 数据处理器
 */
public interface ByteTransform {
    byte[] transform(byte[] data);
}
