/*
 * Empty class with no fields or methods.
 */
package com.quararex.tt.model;

public class ReservedHolder {
}
