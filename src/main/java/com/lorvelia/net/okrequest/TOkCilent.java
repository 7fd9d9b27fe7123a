/*
 * Declares an empty OkHttpClient subclass that adds no behavior of its own.
 */
package com.lorvelia.net.okrequest;

import okhttp3.OkHttpClient;

public class TOkCilent extends OkHttpClient{
}
