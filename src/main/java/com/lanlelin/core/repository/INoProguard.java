/*
 * Implemented by models that callers test with isAvailable before use.
 */
package com.lanlelin.core.repository;

/**
 * A model kept whole by the obfuscator, that tells whether it holds usable data.
 */
public interface INoProguard {

  boolean isAvailable();

}
