package com.quararex.tt.ui;

/**
 * Declares no fields or methods.
 */
class Placeholder
{
}
