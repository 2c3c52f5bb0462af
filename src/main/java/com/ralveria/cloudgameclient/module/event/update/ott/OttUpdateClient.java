/*
 * Declares an empty class marked deprecated, with no fields or methods.
 */
package com.ralveria.cloudgameclient.module.event.update.ott;

@Deprecated
public class OttUpdateClient {
}
