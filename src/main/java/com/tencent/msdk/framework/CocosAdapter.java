/*
 * Declares a public class with no fields, no constructor of its own and no methods.
 */
package com.tencent.msdk.framework;

public class CocosAdapter {
}
