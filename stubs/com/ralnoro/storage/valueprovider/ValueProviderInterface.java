// Stand-in for the storage layer: provides the values a prompt offers.
package com.ralnoro.storage.valueprovider;

public interface ValueProviderInterface {
}
