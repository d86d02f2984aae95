/*
 * Empty base type whose only effect is to make every subclass Serializable.
 */
package com.bralatec.core.modes.base;

import java.io.Serializable;

public class NdBaseMode implements Serializable{
}
