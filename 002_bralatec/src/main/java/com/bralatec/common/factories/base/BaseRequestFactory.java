/*
 * Empty class declaring no fields, constructors or methods.
 */
package com.bralatec.common.factories.base;

public class BaseRequestFactory {

}
