/*
 * Package-private class that declares no fields or methods.
 */
package com.quararex.tt.friend.dataprovider;

class ImageLoaderHelper
{
}
