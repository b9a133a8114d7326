package com.seldalor.base_api.base;

/**
 * Marks the "base_assemble" module.
 */
public interface IBaseProvider {
}
