/*
 * An empty class with no fields or methods, adding nothing beyond Object.
 */
package com.lorvelia.zxtyg.entity;

public class SuperGroup {
}
