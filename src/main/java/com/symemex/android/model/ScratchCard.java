/*
 * Empty class with no fields or methods.
 */
package com.symemex.android.model;

public class ScratchCard{
}
