/*
 * Declares an empty public class with no fields or methods.
 */
package com.evdabex.ecg.record;

import com.evdabex.common.PublicApi;

@PublicApi
public class FileUtils {
}
